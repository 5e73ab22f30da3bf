/*
 * Runs the check-in reminder scenario as a one-time WorkManager job after a delay. doWork opens
 * the Toothpick scopes, injects the scenario and then calls start. The companion builds the
 * delayed request under its own tag, distinct from the plain activity reminder tag.
 */
package com.evsania.s4h.domain.activityReminder.imp

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkRequest
import androidx.work.WorkerParameters
import com.evsania.s4h.domain.activityReminder.CheckInActivityRemindScenario
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import toothpick.Toothpick

class CheckInActivityRemindWorker(
    context: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(context, workerParams) {

    /**
     * Set by Toothpick.inject in doWork. Reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var activityRemindScenario: CheckInActivityRemindScenario

    override suspend fun doWork(): Result {
        val scope = Toothpick.openScopes("AppScope", "remoteControlScope")
        // This must run before start below, because the scenario field is lateinit.
        Toothpick.inject(this, scope)

        activityRemindScenario.start()
        // Success is returned whether or not a reminder was shown, so no retry is scheduled.
        return Result.success()
    }

    companion object {

        /**
         * This differs from the plain reminder tag, so check-in jobs can be queried or cancelled
         * on their own.
         */
        const val activityRemindTag = "checkInActivityRemindTag"

        /**
         * delay is in milliseconds. For example, 30000 delays the first run by at least thirty
         * seconds.
         */
        fun buildWorkRequestWithDelay(delay: Long): WorkRequest {
            return OneTimeWorkRequest.Builder(CheckInActivityRemindWorker::class.java)
                .addTag(activityRemindTag)
                .setInitialDelay(delay, TimeUnit.MILLISECONDS)
                .build()
        }
    }
}
