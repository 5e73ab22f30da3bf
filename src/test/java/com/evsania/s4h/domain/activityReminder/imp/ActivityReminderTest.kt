/*
 * Creates a ten-minute activity with a description through the home screen's tile and the activity
 * form, then checks the reminder it schedules and what the server's overdue push changes. The
 * reminder work is found in the test work manager by its tag. Afterwards the home screen shows the
 * reminder view, and a notification with the reminder text appears. After the push, both the
 * notifications and the views switch to the overdue ones.
 */
package com.evsania.s4h.domain.activityReminder.imp

import android.app.Application
import android.app.NotificationManager
import android.view.View
import android.widget.EditText
import androidx.test.core.app.ApplicationProvider
import com.evsania.s4h.R
import com.evsania.s4h.activities.ControlActivity
import com.evsania.s4h.push
import com.evsania.s4h.registerDevice
import com.evsania.s4h.runDelayed
import com.evsania.s4h.startBackend
import com.evsania.s4h.startMain
import com.evsania.s4h.startNext
import com.evsania.s4h.testWorkManager
import com.evsania.s4h.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ActivityReminderTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    /**
     * Reads each notification's text extra; a notification without text yields the string null
     * rather than failing.
     */
    private fun notices() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
        .map { it.extras.getCharSequence("android.text").toString() }

    @Test
    fun `a reminder fires five minutes before a text activity ends, and the server's overdue notice replaces it`() {
        val workManager = testWorkManager()
        val server = startBackend()
        val home = startMain(registerDevice(server, "paul.pro@northwind.example", "Pro-Pass-2", "7700900102"))
        home.findViewById<View>(R.id.tile_top_right).performClick()
        val create = startNext(ControlActivity::class.java)
        create.findViewById<EditText>(R.id.duration_minutes).setText("10")
        create.findViewById<EditText>(R.id.description).setText("Visiting the north depot alone")
        create.findViewById<View>(R.id.send_button).performClick()
        waitFor { create.isFinishing }

        val reminder = workManager.runDelayed(ActivityRemindWorker.activityRemindTag)
        // Ten minutes is 600000 ms, and ending five minutes early gives 300000 ms; the lower bound
        // leaves ten seconds for the time spent between sending and scheduling.
        assertTrue(reminder.initialDelayMillis in 290_000L..300_000L)
        waitFor { home.findViewById<View>(R.id.activity_remind_view).visibility == View.VISIBLE }
        assertTrue(app.getString(R.string.ipan_activity_message) in notices())

        // What the server pushes once the activity has overrun.
        push("PSSet,AORM:1")
        waitFor { app.getString(R.string.overrun_activity_message) in notices() }
        // The overdue notice replaces the reminder notice rather than joining it.
        assertTrue(app.getString(R.string.ipan_activity_message) !in notices())
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.overrun_activity_notification).visibility)
        assertEquals(View.GONE, home.findViewById<View>(R.id.activity_remind_view).visibility)
    }
}
