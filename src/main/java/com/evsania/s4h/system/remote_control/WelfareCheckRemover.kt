/*
 * Clears the welfare-check remote action through a one-time WorkManager job that runs after a
 * delay. Each enqueue stamps its request with an in-memory counter. When the job runs, it posts a
 * check of that stamp before resetting both remote action settings.
 */
package com.evsania.s4h.system.remote_control

import android.content.Context
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.welrotec.mdtlib.concurrency.CTHandler
import com.evsania.debug.Logger
import com.evsania.s4h.dispatch.SettingsManager
import java.util.concurrent.TimeUnit
import kotlin.jvm.JvmStatic

class WelfareCheckRemover(private val context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {

    companion object {
        /**
         * The delay is in seconds, so removal runs six minutes after the latest enqueue.
         */
        private const val REMOVAL_DELAY: Long = 360
        private const val WORK_NAME = "WelfareCheckRemover"
        private const val ENQUEUE_COUNT_KEY = "enqueue_count"
        private const val LOG_TAG = "WelfareCheckRemover"
        private var enqueueCount: Long = 0

        @JvmStatic
        fun enqueueWork(workManager: WorkManager)
        {
            // The first call stamps 1 and a second stamps 2. Only the run carrying 2 passes the
            // check in doWork while the counter reads 2.
            ++enqueueCount
            val data = Data.Builder()
                .putLong(ENQUEUE_COUNT_KEY, enqueueCount)
                .build()
            val workRequest = OneTimeWorkRequest.Builder(WelfareCheckRemover::class.java)
                .setInitialDelay(REMOVAL_DELAY, TimeUnit.SECONDS)
                .setInputData(data)
                .build()
            // REPLACE cancels a pending earlier request, so each call restarts the delay.
            workManager.enqueueUniqueWork(WORK_NAME, ExistingWorkPolicy.REPLACE, workRequest)
            Logger.d(LOG_TAG, "work enqueued")
        }
    }

    override fun doWork(): Result {
        val id = inputData.getLong(ENQUEUE_COUNT_KEY, 0)
        CTHandler.post {
            // Only the run from the latest enqueue acts; the counter lives in memory only, so it
            // starts again at 0 with the process, and at 0 no newer enqueue exists in this process.
            if (enqueueCount == 0L || id == enqueueCount) {
                Logger.d(LOG_TAG, "remove welfare check")
                SettingsManager.instance(context).remoteActionSettings()
                    .setAction(EvsaniaRemoteAction("WLFC", false, ""))
                SettingsManager.instance(context).checkInTimerRemoteActionSettings()
                    .setAction(EvsaniaRemoteAction("WLFC", false, ""))
            }
        }
        // Returns success once the block is posted, without waiting for the settings to change.
        return Result.success()
    }
}
