/*
 * Pushes one settings command carrying three remote codes to a registered device and checks that
 * each one becomes a separate EvsaniaService start with its own action, in order. The position
 * request is then run inside a built service, and the test passes once the backend holds a
 * position of kind request.
 */
package com.evsania.s4h.system.remote_control

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.evsania.s4h.deviceAt
import com.evsania.s4h.push
import com.evsania.s4h.registerDevice
import com.evsania.s4h.service.EvsaniaService
import com.evsania.s4h.startBackend
import com.evsania.s4h.waitFor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** Remote control by push: alarm, position and verification requests reach the protection service. */
@RunWith(RobolectricTestRunner::class)
class RemoteActionsTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun actionsReachTheProtectionService() {
        val server = startBackend()
        registerDevice(server, "paul.pro@northwind.example", "Pro-Pass-2", "7700900102")

        push("PSSet,CCAC:1,CCMP:1,EXVP:1")
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS) // verification waits 5 s on the new API

        // generateSequence stops at the first null, so this drains every recorded service start;
        // the expected order matches the order of CCAC, CCMP and EXVP in the pushed command.
        val started = generateSequence { shadowOf(app).nextStartedService }.toList()
        assertEquals(listOf(EvsaniaService.ACTION_REMOTE_ALARM, EvsaniaService.ACTION_REMOTE_SEND_POSITION,
            EvsaniaService.ACTION_REMOTE_VERIFICATION), started.map { it.action })
        // The requested position (CCMP) reaches the server.
        val gps = deviceAt(51.5, -0.12)
        Robolectric.buildService(EvsaniaService::class.java, started[1]).create().startCommand(0, 1)
        // The function deviceAt returned is called on every pass of the condition, until a
        // request-kind position reaches the server.
        waitFor { gps(); server.positions().any { it.kind == "request" } }
    }
}
