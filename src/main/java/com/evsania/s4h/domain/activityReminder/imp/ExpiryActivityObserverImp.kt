/*
 * Schedules one reminder five minutes before the current activity expires. Each new expiry time
 * from the settings flow becomes a delay. Any earlier reminder's flag, notification and tagged
 * work are then cleared, and a delayed work request is enqueued. Collection runs on the object's
 * own IO scope until unsubscribe cancels it.
 */
package com.evsania.s4h.domain.activityReminder.imp

import android.content.Context
import androidx.work.WorkManager
import androidx.work.WorkRequest
import com.evsania.s4h.dispatch.SettingsManager
import com.evsania.s4h.domain.activityReminder.ExpiryActivityObserver
import com.evsania.s4h.utils.NotificationUtils
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach

class ExpiryActivityObserverImp @Inject constructor(
    private val workManager: WorkManager,
    private val settingsManager: SettingsManager,
    private val context: Context,
) : CoroutineScope by CoroutineScope(Dispatchers.IO),
    ExpiryActivityObserver {

    /**
     * Example: an expiry 20 minutes away gives 1,200,000 ms left and a 900,000 ms delay. An expiry
     * less than five minutes away is dropped before the cancel step, so an existing reminder stays
     * in place.
     */
    override fun observe() {
        settingsManager.activitySettings().expiryDateFlow
            .map { activityExpireTime -> howLongBeforeActivityEnd(activityExpireTime) }
            // A reminder is only scheduled if the activity ends after the remind window
            .filter { it > activityRemindTime }
            .map { timeBeforeActivityEnd -> calculateDelay(timeBeforeActivityEnd) }
            .map { delay -> ActivityRemindWorker.buildWorkRequestWithDelay(delay) }
            .onEach { cancelOldReminds() }
            .onEach { workRequest -> createNewRemind(workRequest) }
            .launchIn(this)
    }

    /**
     * Cancels the shared scope. A later observe on this instance launches into a cancelled scope
     * and collects nothing.
     */
    override fun unsubscribe() {
        cancel()
    }

    private fun howLongBeforeActivityEnd(activityExpireTime: Long): Long {
        // This is negative when the expiry has already passed, and the filter then drops it.
        return activityExpireTime - System.currentTimeMillis()
    }

    private fun cancelOldReminds() {
        settingsManager.activitySettings().hideActivityRemind()
        NotificationUtils.removeIpanNotification(context)
        workManager.cancelAllWorkByTag("activityRemindTag")
    }

    private fun createNewRemind(workRequest: WorkRequest) {
        workManager.enqueue(workRequest)
    }

    private fun calculateDelay(timeBeforeActivityEnd: Long): Long {
        return timeBeforeActivityEnd - activityRemindTime
    }

    companion object {
        const val activityRemindTime = 5L * 60L * 1000L
    }
}
