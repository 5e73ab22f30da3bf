/*
 * Opens the PTT button screen through OptionsActivity on a Pro account. It selects the
 * predefined-activity mode, enters a duration of 0 hours 45 minutes with a description, and
 * confirms. It then checks that the screen is finishing and that the mode, description and
 * duration were written to SettingsManager.
 */
package com.evsania.s4h.views

import android.app.Application
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.evsania.s4h.R
import com.evsania.s4h.activities.OptionsActivity
import com.evsania.s4h.dispatch.SettingsManager
import com.evsania.s4h.registerDevice
import com.evsania.s4h.startBackend
import com.evsania.s4h.startMain
import com.evsania.s4h.startNext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class PttButtonScreenTest {
    @Test
    fun thePttButtonSetToAPresetTextActivityIsKept() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val server = startBackend()
        val home = startMain(registerDevice(server, "paul.pro@northwind.example", "Pro-Pass-2", "7700900102"))

        // The screen a PTT tile opens (or the options on a Cat phone).
        OptionsActivity.startWithController(home, PttButtonScreen())
        val screen = startNext(OptionsActivity::class.java)
        val modes = screen.findViewById<Spinner>(R.id.ptt_mode_sp)
        // Looks for the spinner position whose item equals the mode's value instead of assuming a
        // fixed index. first() throws if no item matches.
        modes.setSelection((0 until modes.count).first { modes.getItemAtPosition(it) == PttButtonScreen.PttMode.PREDEFINED_ACTIVITY.value })
        // Runs the work the new selection posted before the duration and description fields are
        // filled.
        ShadowLooper.idleMainLooper()
        screen.findViewById<EditText>(R.id.duration_hours).setText("0")
        screen.findViewById<EditText>(R.id.duration_minutes).setText("45")
        screen.findViewById<TextView>(R.id.description).text = "Meter reading, block C"
        screen.findViewById<View>(R.id.confirm_button).performClick()

        assertTrue(screen.isFinishing)
        val settings = SettingsManager.instance(app)
        val activity = settings.activitySettings()
        // 0 hours and 45 minutes are expected back as a preset duration of 45, so the stored value
        // counts minutes.
        assertEquals(listOf(PttButtonScreen.PttMode.PREDEFINED_ACTIVITY.value, "Meter reading, block C", 45),
                listOf(settings.pttMode(), activity.presetDescription, activity.presetDuration))
        server.stop()
    }
}
