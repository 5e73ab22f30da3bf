package com.evsania.s4h.domain.activityReminder.imp

import android.content.Context
import androidx.annotation.VisibleForTesting
import androidx.work.WorkManager
import androidx.work.WorkRequest
import com.evsania.s4h.dispatch.SettingsManager
import com.evsania.s4h.domain.activityReminder.CheckInExpiryActivityObserver
import com.evsania.s4h.utils.NotificationUtils
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach

/**
 * The flow is collected on Dispatchers.IO in this class's own scope.
 */
class CheckInExpiryActivityObserverImp @Inject constructor(
    private val workManager: WorkManager,
    private val settingsManager: SettingsManager,
    private val context: Context
) : CoroutineScope by CoroutineScope(Dispatchers.IO), CheckInExpiryActivityObserver {

    companion object {
         const val activityRemindTime = 300000L // (5 min) how long before check in activity end remind should be shown
    }

    override fun observe() {
        val expiryDateFlow = settingsManager
            .checkInTimerActivitySettings()
            .expiryDateFlow

        // Each new expiry value replaces the pending reminder. Example: an expiry 20 min away
        // leaves 1,200,000 ms, which gives a 900,000 ms delay. Values 5 min away or less, or
        // already past (negative), are dropped before the cancel step, so the earlier reminder
        // stays.
        expiryDateFlow
            .map { howLongBeforeActivityEnd(it) }
            // filter activity time is missed, so if user activity expire in less than activityRemindTime
            .filter { it > activityRemindTime }
            //calculate based on expire time what is delay of creating work
            .map { calculateDelay(it) }
            .map { CheckInActivityRemindWorker.buildWorkRequestWithDelay(it) }
            //cancel old work and create new
            .onEach { cancelOldCheckInReminds() }
            .onEach { createNewRemind(it) }
            .launchIn(this)
    }

    override fun unsubscribe() {
        // Cancels the whole scope, so a later observe() launches nothing that runs.
        cancel()
    }

    @VisibleForTesting
    internal fun howLongBeforeActivityEnd(activityExpireTime: Long) : Long {
        val timeNow = System.currentTimeMillis()
        // time from now in millis until activity end
        return activityExpireTime - timeNow
    }

    /**
     * Runs before createNewRemind, so clearing by tag leaves only the request enqueued next.
     */
    private fun cancelOldCheckInReminds() {
        settingsManager.checkInTimerActivitySettings().hideActivityRemind()
        NotificationUtils.removeCheckInIpanNotification(context)
        workManager.cancelAllWorkByTag("checkInActivityRemindTag")
    }

    private fun createNewRemind(workRequest: WorkRequest) {
        workManager.enqueue(workRequest)
    }

    @VisibleForTesting
    internal fun calculateDelay(howLongBeforeActivityEnd: Long) : Long {
        // delay before reminder should be shown before activity end
        return howLongBeforeActivityEnd - activityRemindTime
    }
}
