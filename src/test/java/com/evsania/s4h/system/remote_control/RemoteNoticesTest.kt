/*
 * Pushes a welfare check with its message to a registered device and checks the result in four
 * places: the stored remote action settings, an EvsaNiaActivity start, a welfare-delivered message
 * at the backend, and a confirmation text.
 */
package com.evsania.s4h.system.remote_control

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.evsania.s4h.activities.EvsaNiaActivity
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
import org.robolectric.Shadows.shadowOf

/** Remote control by push: a notice is stored and brought up, its delivery and the change confirmed. */
@RunWith(RobolectricTestRunner::class)
class RemoteNoticesTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun aWelfareCheckIsShownAndConfirmed() {
        val server = startBackend()
        registerDevice(server, "paul.pro@northwind.example", "Pro-Pass-2", "7700900102")

        push("PSSet,WLFC:Are you safe?")

        val remoteActions = SettingsManager.instance(app).remoteActionSettings()
        assertTrue(remoteActions.welfareCheckEnabled())
        assertEquals("Are you safe?", remoteActions.welfareCheckMessage())
        // nextStartedActivity pops the recorded start, so only the first activity started since
        // the push is checked.
        assertEquals(EvsaNiaActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        waitFor { server.messages().any { it.kind == "welfare-delivered" } }
        // Both OLD and NEW hold the pushed message in the expected text, so it is matched whole.
        waitFor { server.messages().any { it.text == "ANDPSConf,OLD:(WLFC:Are you safe?),NEW:(WLFC:Are you safe?)" } }
    }
}
