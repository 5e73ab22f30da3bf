/*
 * Runs two welfare checks end to end on a registered device. Each push is confirmed to the server
 * as delivered and reopens the main screen. The first check is answered safe through the PIN
 * dialog, and the second is answered not safe with a single tap.
 */
package com.evsania.s4h.apiclient

import android.app.Application
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import com.evsania.s4h.R
import com.evsania.s4h.activities.EvsaNiaActivity
import com.evsania.s4h.messages
import com.evsania.s4h.push
import com.evsania.s4h.registerDevice
import com.evsania.s4h.startBackend
import com.evsania.s4h.startMain
import com.evsania.s4h.startNext
import com.evsania.s4h.waitFor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class WelfareCheckTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun `a welfare check is confirmed as delivered and answered OK with the PIN, then not OK`() {
        val server = startBackend()
        startMain(registerDevice(server, "lena.lite@northwind.example", "Lite-Pass-1", "7700900101"))

        // The text after WLFC: is what the main screen shows as the question.
        push("PSSet,WLFC:Are you safe at the north depot?")
        // The delivery confirmation reaches the server before any answer is given.
        waitFor { server.messages("welfare").isNotEmpty() }
        var home: EvsaNiaActivity = startNext(EvsaNiaActivity::class.java)
        assertEquals("Are you safe at the north depot?", home.findViewById<TextView>(R.id.welfare_check_message).text)
        home.findViewById<View>(R.id.button_welfare_check_positive).performClick()
        ShadowLooper.idleMainLooper()
        // The positive button opens a PIN dialog as the latest fragment, and its view exists only
        // after the looper has idled.
        val pin = (home as FragmentActivity).supportFragmentManager.fragments.last().requireView()
        pin.findViewById<EditText>(R.id.pinEditText).setText("1234")
        pin.findViewById<View>(R.id.okButton).performClick()
        // The two messages are the delivery and the safe answer, after which the notification
        // panel must be hidden.
        waitFor { server.messages("welfare").size == 2 }
        assertEquals(View.GONE, home.findViewById<View>(R.id.welfare_check_notification).visibility)

        push("PSSet,WLFC:Still safe?")
        // The second push adds only its delivery confirmation and asks for the main screen again,
        // so a fresh activity is taken.
        waitFor { server.messages("welfare").size == 3 }
        home = startNext(EvsaNiaActivity::class.java)
        // The negative answer is sent without a PIN.
        home.findViewById<View>(R.id.button_welfare_check_negative).performClick()
        waitFor { server.messages("welfare").size == 4 }
        // Delivery messages have empty text, which leaves a trailing space after their kind.
        assertEquals(listOf("welfare-delivered ", "welfare-answer safe", "welfare-delivered ", "welfare-answer not safe"),
            server.messages("welfare"))
    }
}
