/*
 * Shows that a welfare check pushed to a registered device is later switched off by the work
 * queued under the unique name WelfareCheckRemover. The test work manager driver marks that work's
 * initial delay as met, so it runs without waiting, and the test then waits for the stored flag to
 * turn false.
 */
package com.evsania.s4h.system.remote_control

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkManager
import com.evsania.s4h.dispatch.SettingsManager
import com.evsania.s4h.push
import com.evsania.s4h.registerDevice
import com.evsania.s4h.startBackend
import com.evsania.s4h.testWorkManager
import com.evsania.s4h.waitFor
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WelfareCheckRemoverTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun anUnansweredWelfareCheckIsTakenDownAfterItsDelay() {
        registerDevice(startBackend(), "paul.pro@northwind.example", "Pro-Pass-2", "7700900102")
        val driver = testWorkManager()
        val remoteActions = SettingsManager.instance(app).remoteActionSettings()
        push("PSSet,WLFC:Are you safe?")
        assertTrue(remoteActions.welfareCheckEnabled())

        // single() fails if the unique name holds no work or more than one item.
        driver.setInitialDelayMet(WorkManager.getInstance(app).getWorkInfosForUniqueWork("WelfareCheckRemover").get().single().id)

        waitFor { !remoteActions.welfareCheckEnabled() }
    }
}
