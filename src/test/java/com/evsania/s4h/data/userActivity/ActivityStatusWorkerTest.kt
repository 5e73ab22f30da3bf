package com.evsania.s4h.data.userActivity

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkManager
import com.evsania.s4h.data.network.NetClient
import com.evsania.s4h.data.network.models.ACTIVITY_EXPIRATION_TIME_PARSER
import com.evsania.s4h.dispatch.ActivitySettings
import com.evsania.s4h.dispatch.SettingsManager
import com.evsania.s4h.registerDevice
import com.evsania.s4h.startBackend
import com.evsania.s4h.testWorkManager
import com.evsania.s4h.waitFor
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class ActivityStatusWorkerTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun onceConnectedTheWorkerTakesTheActivityStatusFromTheServer() {
        registerDevice(startBackend(), "lena.lite@northwind.example", "Lite-Pass-1", "7700900101")
        val driver = testWorkManager()
        val settings = SettingsManager.instance(app)
        // An activity the server holds that the phone has not heard of, as a log-activity call makes one.
        runBlocking { NetClient.activityStart(settings.shortPhoneNumber(), settings.countryId, Date(), app, null, 30, "Logged by phone", false, 0) }

        // What the options screen does after a log-activity call.
        ActivityStatusWorker.enqueueWork(WorkManager.getInstance(app))
        driver.setAllConstraintsMet(WorkManager.getInstance(app).getWorkInfosForUniqueWork("ActivityStatusWorker").get().single().id)

        waitFor { settings.activitySettings().activityStatus() == ActivitySettings.ActivityStatus.RUNNING }
        // The server's times carry seven fraction digits, ten-millionths of a second.
        assertEquals(Date(1766048400500), ACTIVITY_EXPIRATION_TIME_PARSER.parse("2025-12-18T09:00:00.5000000+0000"))
    }
}
