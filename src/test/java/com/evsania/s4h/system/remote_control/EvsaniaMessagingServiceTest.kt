package com.evsania.s4h.system.remote_control

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.evsania.s4h.dispatch.SettingsManager
import com.evsania.s4h.push
import com.evsania.s4h.registerDevice
import com.evsania.s4h.startBackend
import com.evsania.s4h.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Remote control by push: settings change as the command says and each change is confirmed. */
@RunWith(RobolectricTestRunner::class)
class EvsaniaMessagingServiceTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    /** The config dump (CONF) also reads settings that were never set, such as the wellbeing id. */
    @Test
    fun settingsChangeAndAreConfirmed() {
        val server = startBackend()
        registerDevice(server, "lena.lite@northwind.example", "Lite-Pass-1", "7700900101")
        val settings = SettingsManager.instance(app)
        fun raw() = server.messages().filter { it.kind == "raw" }.map { it.text }

        push("PSSet,ALNO:+447700900999,TKFE:1,CONF:1")

        assertEquals("+447700900999", settings.alarmCallNumber())
        assertTrue(settings.positionSenderSettings().isSending)
        waitFor { raw().size == 3 }
        assertTrue(raw().contains("ANDPSConf,OLD:(ALNO:+447700900001),NEW:(ALNO:+447700900999)"))
        assertTrue(raw().contains("ANDPSConf,OLD:(TKFE:0),NEW:(TKFE:1)"))
        assertTrue(raw().any { it.startsWith("ANDPSConfig,") && it.contains("ALNO:+447700900999") && it.contains("TKFE:1") })
    }
}
