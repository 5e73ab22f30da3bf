/*
 * Runs the activity reminder scenario as a one-time WorkManager job after a delay. doWork opens
 * the Toothpick scopes, injects the scenario field and then calls start. The companion builds the
 * tagged, delayed request that schedules this worker.
 */
package com.evsania.s4h.domain.activityReminder.imp

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkRequest
import androidx.work.WorkerParameters
import com.evsania.s4h.domain.activityReminder.ActivityRemindScenario
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import toothpick.Toothpick

class ActivityRemindWorker(
    context: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(context, workerParams) {

    /**
     * Filled by Toothpick.inject in doWork. Reading it before that throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var activityRemindScenario: ActivityRemindScenario

    override suspend fun doWork(): Result {
        val scope = Toothpick.openScopes("AppScope", "remoteControlScope")
        // Injection must come before the start call below, because the field is lateinit.
        Toothpick.inject(this, scope)

        activityRemindScenario.start()
        // Reports success even when the scenario skips the reminder, so WorkManager does not
        // retry.
        return Result.success()
    }

    companion object {

        /**
         * Added to every request built here, so pending reminder jobs can be found or cancelled by
         * tag.
         */
        const val activityRemindTag = "activityRemindTag"

        /**
         * delay is in milliseconds. For example, 60000 means the worker runs no sooner than one
         * minute after the request is enqueued.
         */
        fun buildWorkRequestWithDelay(delay: Long): WorkRequest {
            return OneTimeWorkRequest.Builder(ActivityRemindWorker::class.java)
                .addTag(activityRemindTag)
                .setInitialDelay(delay, TimeUnit.MILLISECONDS)
                .build()
        }
    }
}
