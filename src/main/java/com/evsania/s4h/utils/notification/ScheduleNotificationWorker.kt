/*
 * Background work that posts a reminder notification from its input data. doWork reads an id, a
 * title and a text, and only when all three are present does it register the reminder channel and
 * then build and post the notification. Tapping the notification opens ComposeHostActivity at the
 * notification-detail route for that id. The companion keys are the names callers must use in the
 * work's input data. The channel is created before the notification is posted.
 */
package com.evsania.s4h.utils.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context

import androidx.core.app.NotificationCompat
import androidx.work.Worker
import androidx.work.WorkerParameters

import com.evsania.s4h.R
import com.evsania.s4h.navigation.ComposeHostActivity
import com.evsania.s4h.navigation.Screen

class ScheduleNotificationWorker(
    appContext: Context,
    workerParams: WorkerParameters
) : Worker(appContext, workerParams) {

    override fun doWork(): Result {
        val id = inputData.getString(KEY_NOTIFICATION_ID)
        val title = inputData.getString(KEY_TITLE)
        val text = inputData.getString(KEY_TEXT)

        if (id != null && title != null && text != null) {
            createChannel()
            showNotification(id, title, text)
            return Result.success()
        }
        // A missing value fails the work without posting anything.
        return Result.failure()
    }

    private fun createChannel() {
        val channel = NotificationChannel(
            CHANNEL_ID,
            "Reminders",
            NotificationManager.IMPORTANCE_DEFAULT
        ).apply {
            description = "Channel for reminder notifications"
        }
        val notificationManager =
            applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.createNotificationChannel(channel)
    }

    private fun showNotification(id: String, title: String, text: String) {
        val detailIntent = ComposeHostActivity.newIntent(
            applicationContext,
            Screen.createNotificationDetailRoute(id)
        )
        // The request code and FLAG_UPDATE_CURRENT are fixed, so each new reminder updates the
        // same pending intent to the latest detail route instead of adding another.
        val pendingIntent = PendingIntent.getActivity(
            applicationContext,
            5,
            detailIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val notification = NotificationCompat.Builder(applicationContext, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(title)
            .setContentText(text)
            .setAutoCancel(true)
            .setContentIntent(pendingIntent)
            .build()

        val notificationManager =
            applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The fixed notification id makes a new reminder replace one still on screen rather than
        // stack beside it.
        notificationManager.notify(NOTIFICATION_ID, notification)
    }

    companion object {
        const val CHANNEL_ID = "reminder_channel"
        const val KEY_NOTIFICATION_ID = "KEY_NOTIFICATION_ID"
        const val KEY_TITLE = "KEY_TITLE"
        const val KEY_TEXT = "KEY_TEXT"
        const val NOTIFICATION_ID = 101
    }
}
