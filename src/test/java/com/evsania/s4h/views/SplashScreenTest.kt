/*
 * Walks a registered Pro phone from SplashActivity through StartupActivity to the main screen.
 * Each activity is built from the intent the previous one started. The final intent must target
 * EvsaNiaActivity and must spawn a MainScreen controller. The test also checks the count of
 * unacknowledged notices that the settings hold afterwards.
 */
package com.evsania.s4h.views

import android.app.Application
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import com.evsania.s4h.activities.EvsaNiaActivity
import com.evsania.s4h.activities.SplashActivity
import com.evsania.s4h.activities.StartupActivity
import com.evsania.s4h.dispatch.SettingsManager
import com.evsania.s4h.registerDevice
import com.evsania.s4h.startBackend
import com.evsania.s4h.waitFor
import com.welrotec.mdtlib.views.ViewControllerLifecycle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SplashScreenTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun aRegisteredPhoneStartsThroughTheSplashConfigurationToTheMainScreen() {
        registerDevice(startBackend(), "paul.pro@northwind.example", "Pro-Pass-2", "7700900102")

        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val startup = Robolectric.buildActivity(StartupActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        var main: Intent? = null
        // The next intent is polled for rather than read once, and it is kept in main as soon as
        // it appears.
        waitFor { shadowOf(startup).nextStartedActivity?.also { main = it } != null }

        assertEquals(EvsaNiaActivity::class.java.name, main!!.component!!.className)
        // spawnVC receives only the intent, with null in its other arguments. Its result must be a
        // MainScreen, so the intent itself has to carry that controller.
        assertTrue(ViewControllerLifecycle.spawnVC<Any>(null, main, null).get() is MainScreen)
        // Paul's one notice, sent and not yet acknowledged, as the splash screen counted it.
        assertEquals(1, SettingsManager.instance(app).notAcknowledgedCount)
    }
}
