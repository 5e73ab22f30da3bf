/*
 * On the old API, checks what confirming the hotkey settings screen sends to the backend. With the
 * first type selected and the seek bar at zero, the app must send two raw messages about the power
 * button.
 */
package com.evsania.s4h.domain.hotkeyButton

import android.view.View
import android.widget.SeekBar
import android.widget.Spinner
import com.evsania.s4h.R
import com.evsania.s4h.activities.OptionsActivity
import com.evsania.s4h.domain.features.imp.Feature
import com.evsania.s4h.openOptions
import com.evsania.s4h.registerDevice
import com.evsania.s4h.startBackend
import com.evsania.s4h.startMain
import com.evsania.s4h.startNext
import com.evsania.s4h.tap
import com.evsania.s4h.useOldApi
import com.evsania.s4h.waitFor
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowSettings

@RunWith(RobolectricTestRunner::class)
class HotkeyButtonInteractorTest {
    @Test
    fun onTheOldApiTheHotkeySettingsAreReportedToTheServer() {
        ShadowSettings.setCanDrawOverlays(true)
        val server = startBackend()
        val main = registerDevice(server, "lena.lite@northwind.example", "Lite-Pass-1", "7700900101")
        // The switch to the old API comes after registration and before the main screen opens.
        useOldApi()
        val options = openOptions(startMain(main))

        options.tap(Feature.HotKeyButton)
        val screen = startNext(OptionsActivity::class.java)
        screen.findViewById<Spinner>(R.id.type_spinner).setSelection(0)
        screen.findViewById<SeekBar>(R.id.hotkey_presses_progress).progress = 0
        screen.findViewById<View>(R.id.confirm).performClick()

        val reported = listOf("ANDPS,PowerButton,On", "ANDPS,PowerButton(8 -> 4)")
        // containsAll ignores order and any other raw messages; only the texts of messages of kind
        // raw are compared.
        waitFor { server.messages().filter { it.kind == "raw" }.map { it.text }.containsAll(reported) }
        server.stop()
    }
}
