/*
 * Checks the whole alarm cycle on the Lite home screen with the protection service running. A held
 * touch on the alarm button runs its countdown on the main looper, and the backend then records
 * the alarm. The voice call goes to Twilio, which is shadowed here, and a phone call follows whose
 * states are driven through the shadow telephony manager. The status lines are checked after the
 * call ends, and after a further wait the alarm button is back.
 */
package com.evsania.s4h.service

import android.app.Application
import android.content.Context
import android.os.SystemClock
import android.telephony.TelephonyManager
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.evsania.s4h.R
import com.evsania.s4h.calledNumber
import com.evsania.s4h.openMainScreen
import com.evsania.s4h.raisedAlarm
import com.evsania.s4h.registerDevice
import com.evsania.s4h.startBackend
import com.evsania.s4h.startProtectionService
import com.evsania.s4h.waitFor
import com.twilio.voice.Call
import com.twilio.voice.ConnectOptions
import com.twilio.voice.Voice
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/**
 * The alarm button on the Lite home screen, on the new API: held through its countdown, it raises
 * the alarm with the device's position, shows the steps, reaches the voice call and stops.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [AlarmCycleTest.TwilioVoice::class], instrumentedPackages = ["com.twilio.voice"])
class AlarmCycleTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    /** Twilio's voice service can't be had: the call into it is recorded and no call comes back. */
    @Implements(Voice::class)
    class TwilioVoice {
        companion object {
            /**
             * Holds the options from the last connect call, and the test waits for it to be set.
             */
            var options: ConnectOptions? = null

            @JvmStatic
            @Implementation
            fun connect(context: Context, options: ConnectOptions, listener: Call.Listener): Call? {
                this.options = options
                return null
            }
        }
    }

    @Test
    fun alarmButton() {
        val server = startBackend()
        val main = openMainScreen(registerDevice(server, "lena.lite@northwind.example", "Lite-Pass-1", "7700900101"))
        val service = startProtectionService()
        // setup() takes the activity through its lifecycle to resumed, after the service has
        // started.
        val activity = main.setup().get()

        val now = SystemClock.uptimeMillis()
        // Only ACTION_DOWN is sent, so the button stays pressed through the countdown.
        activity.findViewById<View>(R.id.alarm_button).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS)
        assertNull(activity.findViewById(R.id.alarm_cancel_button))
        // Together with the 2900 ms before, this places the cancel button's appearance between
        // 2900 and 3100 ms after the press.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS)
        assertNotNull(activity.findViewById(R.id.alarm_cancel_button))

        val alarm = raisedAlarm(server, service.get())
        assertEquals(listOf("Alarm", 51.5, -0.12), listOf(alarm.trigger, alarm.latitude, alarm.longitude))
        waitFor { TwilioVoice.options != null }
        // The access token passed to Twilio must be the text of the last voip-token message the
        // server logged.
        assertEquals(server.messages().last { it.kind == "voip-token" }.text, TwilioVoice.options!!.accessToken)
        assertEquals("alarmline", TwilioVoice.options!!.params["To"])

        // Without Twilio's call the alarm calls the alarm number; the phone's part: the call is made and ends.
        assertEquals("+447700900001", calledNumber())
        val telephony = shadowOf(app.getSystemService(TelephonyManager::class.java))
        telephony.setCallState(TelephonyManager.CALL_STATE_OFFHOOK)
        telephony.setCallState(TelephonyManager.CALL_STATE_IDLE)
        waitFor { activity.findViewById<TextView>(R.id.alarm_voice_status)?.text == app.getString(R.string.alarm_call_finished) }
        assertEquals(app.getString(R.string.alarm_position_received), activity.findViewById<TextView>(R.id.alarm_gps_status).text)
        assertEquals(app.getString(R.string.alarm_sent), activity.findViewById<TextView>(R.id.alarm_message_status).text)

        // Four more seconds of main-looper time let the alarm view return to its idle state with
        // the alarm button.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.alarmButtonView).visibility)
    }
}
