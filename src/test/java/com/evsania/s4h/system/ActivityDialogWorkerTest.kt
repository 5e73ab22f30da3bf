/*
 * Shows that an accepted scheduled activity leads to a reminder. The activity is stored in the
 * push-activity DAO, and creating the service schedules work tagged activityDialogTask. Running
 * the reminder's work stores a REMINDER dialog task for the activity and starts EvsaNiaActivity.
 */
package com.evsania.s4h.system

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkManager
import com.evsania.s4h.activities.EvsaNiaActivity
import com.evsania.s4h.data.db.dao.PushActivityDaoSingleton
import com.evsania.s4h.data.db.dao.PushActivityEntity
import com.evsania.s4h.data.db.dao.Status
import com.evsania.s4h.dispatch.DialogSettings
import com.evsania.s4h.dispatch.SettingsManager
import com.evsania.s4h.registerDevice
import com.evsania.s4h.service.EvsaniaService
import com.evsania.s4h.startBackend
import com.evsania.s4h.testWorkManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class ActivityDialogWorkerTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun anAcceptedScheduledActivityBringsUpItsReminderDialog() {
        registerDevice(startBackend(), "paul.pro@northwind.example", "Pro-Pass-2", "7700900102")
        // The returned driver lets the test mark a work's delay as met instead of waiting for it.
        val driver = testWorkManager()
        // A scheduled activity the user accepted, starting in half an hour.
        PushActivityDaoSingleton.getInstance().add(PushActivityEntity("act-7", "Site visit",
            Date(System.currentTimeMillis() + 30 * 60_000L), 60, 15, "North gate", status = Status.OnAccepted))
        // Creating the service reads the stored activity and schedules its dialog work.
        Robolectric.buildService(EvsaniaService::class.java).create()

        val reminder = WorkManager.getInstance(app).getWorkInfosByTag("activityDialogTask").get()
            .single { it.initialDelayMillis < 30 * 60_000L - 600_000L }
        // Marking the delay as met runs the reminder at once.
        driver.setInitialDelayMet(reminder.id)

        // The worker saves its task in the dialog settings, and the task's notificationId is the
        // activity's id "act-7".
        val task = SettingsManager.instance(app).dialogSettings().activityDialogTask
        assertEquals("act-7", task.notificationId)
        assertEquals(DialogSettings.ActivityDialogType.REMINDER, task.activityDialogType)
        // The dialog is shown by starting EvsaNiaActivity, which is checked through the next
        // started activity.
        assertEquals(EvsaNiaActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }
}
