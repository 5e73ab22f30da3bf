/*
 * Feeds a scripted accelerometer to a registered phone to show that hard shaking raises no alarm
 * under the default hot-key setting, and raises exactly one PttAlarm once the options screen
 * switches the hot-key type. The first burst runs while the server is watched for a quiet period;
 * then the hot-key option is opened, the second spinner entry is confirmed, and a second burst
 * with later timestamps is sent.
 */
package com.evsania.s4h.service

import android.view.View
import android.widget.Spinner
import com.evsania.s4h.R
import com.evsania.s4h.accelerometer
import com.evsania.s4h.activities.OptionsActivity
import com.evsania.s4h.domain.features.imp.Feature
import com.evsania.s4h.gpsFix
import com.evsania.s4h.openOptions
import com.evsania.s4h.registerDevice
import com.evsania.s4h.startBackend
import com.evsania.s4h.startMain
import com.evsania.s4h.startNext
import com.evsania.s4h.tap
import com.evsania.s4h.waitFor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowSettings

@RunWith(RobolectricTestRunner::class)
class AlarmShakeDetectorTest {
    @Test
    fun aShakeRaisesTheAlarmOnlyOnceShakingIsChosen() {
        ShadowSettings.setCanDrawOverlays(true)
        // The returned function takes timestamped readings; it is created before the backend and
        // the home screen, so the sensor is in place before they start.
        val accelerometer = accelerometer()
        val server = startBackend()
        val options = openOptions(startMain(registerDevice(server, "lena.lite@northwind.example", "Lite-Pass-1", "7700900101")))
        gpsFix()
        // The phone shaken hard (4 g and 1 g in turn) for 3.5 s.
        accelerometer((1..70).map { it * 50L to if (it % 2 == 0) 39.2f else 9.8f })
        // 100 rounds of 20 ms give about 2 s of real time with the main looper drained. Only after
        // that wait does the empty alarm list show that no alarm was raised.
        repeat(100) { ShadowLooper.idleMainLooper(); Thread.sleep(20) }
        assertEquals(0, server.alarms().size)

        options.tap(Feature.HotKeyButton)
        val screen = startNext(OptionsActivity::class.java)
        // The test takes index 1 of the type spinner as the shaking choice; the click on confirm
        // stores it.
        screen.findViewById<Spinner>(R.id.type_spinner).setSelection(1)
        screen.findViewById<View>(R.id.confirm).performClick()
        // Timestamps go on from 71 × 50 = 3550 ms, so the second burst comes after the first
        // instead of reusing its times.
        accelerometer((71..140).map { it * 50L to if (it % 2 == 0) 39.2f else 9.8f })
        waitFor { server.alarms().isNotEmpty() }
        assertEquals("PttAlarm", server.alarms().single().trigger)
        server.stop()
    }
}
