/*
 * Runs a welfare check end to end on a Lite account. A push message carrying the check goes
 * straight to the messaging service, and the main screen answers the check positively. A code is
 * then typed into the PIN dialog. The protection service is started before the push, and a GPS fix
 * is supplied after the code. Finally the backend must hold exactly one alarm, and its trigger
 * must be Duress.
 */
package com.evsania.s4h.views

import android.view.View
import android.widget.EditText
import com.evsania.s4h.R
import com.evsania.s4h.fingerprint.ConfirmationDialog
import com.evsania.s4h.gpsFix
import com.evsania.s4h.openMainScreen
import com.evsania.s4h.registerDevice
import com.evsania.s4h.startBackend
import com.evsania.s4h.startProtectionService
import com.evsania.s4h.system.remote_control.EvsaniaMessagingService
import com.evsania.s4h.waitFor
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class DuressTest {
    /** Answering a welfare check with the duress code instead of the PIN raises a duress alarm. */
    @Test
    fun duressCode() {
        val server = startBackend()
        val main = openMainScreen(registerDevice(server, "lena.lite@northwind.example", "Lite-Pass-1", "7700900101"))
        startProtectionService()
        // The push server's part: a welfare check reaches the app.
        Robolectric.buildService(EvsaniaMessagingService::class.java).create().get()
            .onMessageReceived(RemoteMessage.Builder("evsania").addData("message", "PSSet,WLFC:Are you safe?").build())
        // Runs the main looper's queued work, so whatever the push posted is handled before the
        // activity is built and shown.
        ShadowLooper.idleMainLooper()
        val activity = main.setup().get()

        activity.findViewById<View>(R.id.button_welfare_check_positive).performClick()
        ShadowLooper.idleMainLooper()
        val pin = (activity.supportFragmentManager.findFragmentByTag(ConfirmationDialog.FRAGMENT_TAG) as ConfirmationDialog).requireView()
        // 0000 is typed as the answer, and the test expects the app to treat it as the duress code
        // rather than the PIN.
        pin.findViewById<EditText>(R.id.pinEditText).setText("0000")
        pin.findViewById<View>(R.id.okButton).performClick()
        gpsFix()

        waitFor { server.alarms().isNotEmpty() }
        // single() also fails if more than one alarm arrived, so the duress answer must raise
        // exactly one.
        assertEquals("Duress", server.alarms().single().trigger)
    }
}
