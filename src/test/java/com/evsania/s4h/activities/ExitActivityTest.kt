/*
 * Drives a registered device through the options list to the exit feature, and checks that the app
 * reports itself as off and closes.
 */
package com.evsania.s4h.activities

import android.app.Application
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import com.evsania.s4h.domain.features.imp.Feature
import com.evsania.s4h.openOptions
import com.evsania.s4h.registerDevice
import com.evsania.s4h.service.SendingExitMessageService
import com.evsania.s4h.startBackend
import com.evsania.s4h.startMain
import com.evsania.s4h.startNext
import com.evsania.s4h.tap
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ExitActivityTest {
    @Test
    fun exitReportsAppOffAndClosesTheApp() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val server = startBackend()
        val options = openOptions(startMain(registerDevice(server, "lena.lite@northwind.example", "Lite-Pass-1", "7700900101")))

        options.tap(Feature.ExitButtonFeature)
        // Drains every service the tap started, and the list becomes the assertion message if the
        // exit-message service is absent.
        val started = generateSequence { shadowOf(app).nextStartedService }.map { it.component!!.className }.toList()
        assertTrue(started.toString(), SendingExitMessageService::class.java.name in started)
        val exit = startNext(ExitActivity::class.java)
        // The exit screen must clear the task and already be finishing once it is set up.
        assertTrue(exit.intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        assertTrue(exit.isFinishing)
        server.stop()
    }
}
