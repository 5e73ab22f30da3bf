/*
 * Opens a notification's detail screen in the Compose host, picks the 30-minute reminder, and
 * forces the work queued under the unique name delayed_notification to run at once through the
 * test work manager driver. It then expects exactly one posted notification on
 * ScheduleNotificationWorker's channel. That notification must carry the stored notification's
 * title and a content intent that reopens the same detail route.
 */
package com.evsania.s4h.utils.notification

import android.app.Application
import android.app.NotificationManager
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkManager
import com.evsania.s4h.R
import com.evsania.s4h.navigation.ComposeHostActivity
import com.evsania.s4h.navigation.Screen
import com.evsania.s4h.registerDevice
import com.evsania.s4h.startBackend
import com.evsania.s4h.testWorkManager
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ScheduleNotificationWorkerTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun remindLaterShowsTheNotificationAgainWhenItsTimeComes() {
        registerDevice(startBackend(), "paul.pro@northwind.example", "Pro-Pass-2", "7700900102")
        val driver = testWorkManager()
        val detail = Screen.createNotificationDetailRoute("a3f0c1d2-0003-4e7a-9b11-5c2d8e4f0003")
        ActivityScenario.launch<ComposeHostActivity>(ComposeHostActivity.newIntent(app, detail))
        // The button may be missing from the first composition; the wait allows up to 15 000 ms
        // for a node with its text.
        compose.waitUntil(15_000) { compose.onAllNodes(hasText(app.getString(R.string.remind_me_button))).fetchSemanticsNodes().isNotEmpty() }

        compose.onNodeWithText(app.getString(R.string.remind_me_button)).performClick()
        compose.onNodeWithText(app.getString(R.string.reminder_30_minutes)).performClick()
        // single() fails unless exactly one work item is queued under delayed_notification, which
        // ties the run to the reminder just chosen.
        driver.setInitialDelayMet(WorkManager.getInstance(app).getWorkInfosForUniqueWork("delayed_notification").get().single().id)

        val reminder = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single { it.channelId == ScheduleNotificationWorker.CHANNEL_ID }
        assertEquals("New lone working policy", reminder.extras.getCharSequence("android.title"))
        // The pending intent's saved intent must carry the detail route as its start_destination
        // extra, so tapping the reminder returns to the same notification.
        assertEquals(detail, shadowOf(reminder.contentIntent).savedIntent.getStringExtra("start_destination"))
    }
}
