/*
 * Checks that a boot-completed broadcast, on a device registered against the test backend with
 * both location permissions granted, starts AutostartService, and that this service, once run,
 * goes on to start EvsaniaService. Robolectric only records service starts, so each recorded
 * intent is taken from the queue and its service is built and started by hand.
 */
package com.evsania.s4h.system

import android.Manifest
import android.app.Application
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import com.evsania.s4h.registerDevice
import com.evsania.s4h.service.AutostartService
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

@RunWith(RobolectricTestRunner::class)
class AutostarterTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun aBootStartsProtectionForARegisteredDevice() {
        val server = startBackend()
        registerDevice(server, "paul.pro@northwind.example", "Pro-Pass-2", "7700900102")
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)

        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        ShadowLooper.idleMainLooper()
        val autostart = shadowOf(app).nextStartedService
        assertEquals(AutostartService::class.java.name, autostart.component!!.className)
        // startCommand(0, 1) calls onStartCommand with no flags and start id 1; without it the
        // recorded intent is never acted on and nothing further starts.
        Robolectric.buildService(AutostartService::class.java, autostart).create().startCommand(0, 1)

        // Verification against the server, then the protection service a second later.
        var started: Intent? = null
        // Each pass moves the paused main looper one second ahead, so work posted with a delay
        // comes due, and then pops the next started service; also keeps the intent before the null
        // check ends the wait.
        waitFor { ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); shadowOf(app).nextStartedService?.also { started = it } != null }
        assertEquals(EvsaniaService::class.java.name, started!!.component!!.className)
    }
}
