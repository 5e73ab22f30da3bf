package com.evsania.s4h.service

import android.app.Application
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import com.evsania.s4h.calledNumber
import com.evsania.s4h.dispatch.SettingsManager
import com.evsania.s4h.gpsFix
import com.evsania.s4h.registerDevice
import com.evsania.s4h.startBackend
import com.evsania.s4h.startProtectionService
import com.evsania.s4h.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OldApiAlarmTest {
    /** On the old API the alarm goes to the alarm server as its alarm message with the position, then the alarm number is called. */
    @Test
    fun oldApiAlarm() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val server = startBackend()
        registerDevice(server, "lena.lite@northwind.example", "Lite-Pass-1", "7700900101")
        // Behind the licence check: the state an old-API verification leaves when it passes (the old
        // API in use, the push id sent to the alarm server), with no licence expiry granted.
        val settings = SettingsManager.instance(app)
        settings.setUseNewApi(false)
        settings.saveFirebaseIdSentToServer("push-token")
        val service = startProtectionService()

        // What the alarm button calls once its countdown ends.
        (service.get().onBind(Intent()) as EvsaniaServiceInterface).alarmStart(SendPosition.Type.Alarm)
        gpsFix()

        waitFor { server.positions().isNotEmpty() }
        assertTrue(server.messages().single { it.kind == "raw" && it.text.startsWith("ANDPSNALRM,") }.text.contains("\$GPRMC"))
        // The message carries degrees and minutes to two places.
        assertEquals(51.5, server.positions().single().latitude, 0.001)
        assertEquals(-0.12, server.positions().single().longitude, 0.001)
        assertEquals("+447700900001", calledNumber())
    }
}
