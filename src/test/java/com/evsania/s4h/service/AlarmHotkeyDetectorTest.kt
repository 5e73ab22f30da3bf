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
import org.junit.Assert.assertEquals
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
        repeat(SettingsManager.instance(app).discreetAlarmSettings().hotkeyPresses.get()) {
            app.sendBroadcast(Intent(if (it % 2 == 0) Intent.ACTION_SCREEN_OFF else Intent.ACTION_SCREEN_ON))
            ShadowLooper.idleMainLooper()
        }

        assertEquals("PttAlarm", raisedAlarm(server, service.get()).trigger)
    }
}
