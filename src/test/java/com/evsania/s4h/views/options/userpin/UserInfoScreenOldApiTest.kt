/*
 * Switches the app to its old API after registration, then checks that the user info screen shows
 * the PIN it gets from the local backend. The PIN prompt is declined first.
 */
package com.evsania.s4h.views.options.userpin

import android.app.AlertDialog
import android.content.DialogInterface
import android.widget.TextView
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
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class UserInfoScreenOldApiTest {
    @Test
    fun onTheOldApiTheUserInfoAsksTheServerForThePin() {
        val server = startBackend()
        val main = registerDevice(server, "lena.lite@northwind.example", "Lite-Pass-1", "7700900101")
        // Called between registration and the main screen, so registration runs as usual and
        // everything after it uses the old API.
        useOldApi()
        val options = openOptions(startMain(main))

        options.tap(Feature.UserInfoFeature)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        val info = startNext(OptionsActivity::class.java)
        // Lena's PIN as requestpin.ashx answers it.
        waitFor { info.findViewById<TextView>(R.id.pin).text.toString() == "1234" }
        server.stop()
    }
}
