/*
 * Keeps a notification up to date with the seconds left before a check-in timer activity expires.
 * create() collects the status and expiry flows on the main dispatcher. While the status is
 * RUNNING, a Handler loop refreshes the notification every second; otherwise the loop stops and
 * the notification is removed. When the countdown reaches zero it writes OVERRUN to settings, and
 * that status change in turn stops the loop. destroy() stops both loops, removes the notification
 * and cancels the scope, so collectors launched after it never run.
 */
package com.evsania.s4h.domain.activityTimeNotification.imp

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.evsania.s4h.activities.StartupActivity
import com.evsania.s4h.apiclient.ActivityApi
import com.evsania.s4h.dispatch.ActivitySettings
import com.evsania.s4h.dispatch.SettingsManager
import com.evsania.s4h.domain.activityTimeNotification.CheckInTimerActivityTimeNotificator
import com.evsania.s4h.utils.NotificationUtils
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class CheckInTimerActivityTimeNotificatorImp @Inject constructor(
    private val settingsManager: SettingsManager,
    private val context: Context
) : CheckInTimerActivityTimeNotificator, CoroutineScope by CoroutineScope(Dispatchers.Main) {

    @Inject
    lateinit var activityApi: ActivityApi

    private val timer = Timer()

    private val overdueTimer = OverdueTimer()

    override fun create() {
        // Every status emission stops the overdue loop.
        settingsManager.checkInTimerActivitySettings().activityStatusFlow.onEach {
            overdueTimer.destroyTimer()
        }.launchIn(this)

        // The block re-runs when either flow emits. A new expiry while RUNNING calls startTimer
        // again, which does nothing if the timer is already started; the next tick reads the new
        // expiry anyway.
        combine(settingsManager.checkInTimerActivitySettings().activityStatusFlow,
            settingsManager.checkInTimerActivitySettings().expiryDateFlow
        ) { status, _ ->
            if (status == ActivitySettings.ActivityStatus.RUNNING) {
                timer.startTimer()
            } else {
                // The loop is stopped before the notification is removed, so no pending tick can
                // post it again.
                timer.destroyTimer()
                NotificationUtils.removeCheckInTimerActivityRemainingTimeNotification(context)
            }
        }.launchIn(this)
    }

    override fun destroy() {
        timer.destroyTimer()
        overdueTimer.destroyTimer()
        NotificationUtils.removeCheckInTimerActivityRemainingTimeNotification(context)
        // Cancelling the scope ends both flow collectors.
        this.cancel()
    }

    inner class Timer {
        /**
         * Tapping the notification opens StartupActivity in a fresh task.
         */
        val notificationIntent = Intent(context, StartupActivity::class.java)
            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)

        val pendingIntent = PendingIntent.getActivity(
            context,
            0,
            notificationIntent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )

        private val handler = Handler(Looper.getMainLooper())
        /**
         * Prevents posting the runnable twice, which would make the notification tick twice per
         * second.
         */
        private var isStarted = false

        private fun durationRemaining(): Long {
            // Integer division truncates: 90,500 ms left gives 90, and 999 ms left already gives
            // 0. A past expiry is clamped to 0.
            return ((settingsManager.checkInTimerActivitySettings().expires()
                .time - System.currentTimeMillis()) / 1_000).let {
                if (it < 0) 0L else it
            }.also {
                // Each call that reaches zero writes OVERRUN, which the combined flow sees as not
                // RUNNING.
                if (it == 0L) {
                    settingsManager.checkInTimerActivitySettings()
                        .setActivityStatus(ActivitySettings.ActivityStatus.OVERRUN)
                }
            }
        }

        /**
         * The runnable re-posts itself only while showTimer returns true; a false result ends the
         * loop.
         */
        private val runnable: Runnable = object : Runnable {
            override fun run() {
                if (showTimer()) {
                    handler.postDelayed(this, 1000)
                }
            }
        }

        // timer notification
        fun showTimer(): Boolean {
            val duration = durationRemaining()
            // The duration is never negative, so this branch means exactly zero seconds left.
            if (duration <= 0) {
                // Resets isStarted, so a later startTimer can restart the loop.
                destroyTimer()
                NotificationUtils.removeCheckInTimerActivityRemainingTimeNotification(context)
                return false
            }
            NotificationUtils.showCheckInTimerActivityRemainingTimeNotification(
                context,
                duration,
                pendingIntent
            )
            return true
        }

        fun startTimer() {
            if (!isStarted) {
                // A delay of 0 queues the first tick on the main looper right away.
                handler.postDelayed(runnable, 0)
                isStarted = true
            }
        }

        fun destroyTimer() {
            if (isStarted) {
                handler.removeCallbacks(runnable)
                isStarted = false
            }
        }
    }

    /**
     * Uses the same start/stop guard as Timer; its runnable only re-posts itself each second until
     * destroyTimer removes it.
     */
    inner class OverdueTimer {
        private val handler = Handler(Looper.getMainLooper())
        private var isStarted = false
        private val runnable: Runnable = object : Runnable {
            override fun run() {
                handler.postDelayed(this, 1000)
            }
        }

        fun startTimer() {
            if (!isStarted) {
                handler.postDelayed(runnable, 0)
                isStarted = true
            }
        }

        fun destroyTimer() {
            if (isStarted) {
                handler.removeCallbacks(runnable)
                isStarted = false
            }
        }
    }
}
