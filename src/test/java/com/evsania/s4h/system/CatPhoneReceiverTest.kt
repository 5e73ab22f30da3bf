package com.evsania.s4h.system

import android.app.Application
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import com.evsania.s4h.dispatch.SettingsManager
import com.evsania.s4h.raisedAlarm
import com.evsania.s4h.registerDevice
import com.evsania.s4h.startBackend
import com.evsania.s4h.startProtectionService
import com.evsania.s4h.views.PttButtonScreen.PttMode
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class CatPhoneReceiverTest {
    /** Holding the PTT key of a Cat phone, set to raise the alarm, raises a PTT alarm. */
    @Test
    fun pttKey() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val server = startBackend()
        registerDevice(server, "lena.lite@northwind.example", "Lite-Pass-1", "7700900101")
        val settings = SettingsManager.instance(app)
        // Nothing in the app sets the Cat phone flag; the receiver is listened for only where it is set.
        settings.setCatDevice(true)
        // As the PTT button screen stores the user's choice.
        settings.setPttMode(PttMode.RAISE_ALARM.value)
        val service = startProtectionService()

        // The phone's part: the key goes down and stays down for the Lite hold of one second.
        app.sendBroadcast(Intent(CatPhoneReceiver.CAT_PHONE_DOWN_ACTION))
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)

        assertEquals("PttAlarm", raisedAlarm(server, service.get()).trigger)
    }
}
