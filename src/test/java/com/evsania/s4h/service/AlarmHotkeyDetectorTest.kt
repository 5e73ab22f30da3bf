package com.evsania.s4h.service

import android.app.Application
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import com.evsania.s4h.dispatch.DiscreetAlarmSettings
import com.evsania.s4h.dispatch.SettingsManager
import com.evsania.s4h.raisedAlarm
import com.evsania.s4h.registerDevice
import com.evsania.s4h.startBackend
import com.evsania.s4h.startProtectionService
import com.evsania.s4h.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class AlarmHotkeyDetectorTest {
    /** Pressing the power button the set number of times in quick succession raises a PTT alarm. */
    @Test
    fun hotkey() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val server = startBackend()
        registerDevice(server, "lena.lite@northwind.example", "Lite-Pass-1", "7700900101")
        // As the hotkey settings screen stores the user's choice.
        SettingsManager.instance(app).discreetAlarmSettings().apply {
            setHotkeyEnabled(true)
            setAlarmType(DiscreetAlarmSettings.AlarmType.POWER_BUTTON)
        }
        val service = startProtectionService()

        // Each press of the power button switches the screen off or on.
        fun press(times: Int) = repeat(times) {
            app.sendBroadcast(Intent(if (it % 2 == 0) Intent.ACTION_SCREEN_OFF else Intent.ACTION_SCREEN_ON))
            ShadowLooper.idleMainLooper()
        }
        press(SettingsManager.instance(app).discreetAlarmSettings().hotkeyPresses.get())

        assertEquals("PttAlarm", raisedAlarm(server, service.get()).trigger)

        // Once the alarm is stopped, one more press alone raises none.
        val api = service.get().onBind(Intent()) as EvsaniaServiceInterface
        api.alarmStop()
        waitFor { !api.isAlarmActivated }
        press(1)
        assertFalse(api.isAlarmActivated)
    }
}
