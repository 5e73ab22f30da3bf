/*
 * Runs a one-off background job that starts only while the device has a network connection. The
 * job injects GetActivityStatusUseCase and collects its status flow, logging each Success, Error
 * or in-progress value. enqueueWork schedules the job under one unique name. doWork fills the
 * injected field before it reads the flow, and that order must hold.
 */
package com.evsania.s4h.data.userActivity

import android.content.Context

import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.ListenableWorker
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters

import com.evsania.debug.Logger
import com.evsania.s4h.di.module.UserActivityModule

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import toothpick.Toothpick

class ActivityStatusWorker(context: Context, workerParams: WorkerParameters) : CoroutineWorker(context, workerParams) {

    companion object {
        const val LogTag = "ActivityStatusWorker"

        private const val WorkName = "ActivityStatusWorker"

        fun enqueueWork(workManager: WorkManager) {
            Logger.d(LogTag, "start ActivityStatusWorker")
            val constraints = Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
            val startAppRequest = OneTimeWorkRequest.Builder(ActivityStatusWorker::class.java).setConstraints(constraints).build()
            // KEEP drops this request while work under the same name is still pending or running,
            // so repeated calls never run two checks at once.
            workManager.enqueueUniqueWork(WorkName,  ExistingWorkPolicy.KEEP, startAppRequest)
        }
    }

    @Inject
    lateinit var getActivityStatusUseCase: GetActivityStatusUseCase

    override suspend fun doWork(): ListenableWorker.Result {
        Logger.d(LogTag, "doWork()")
        // Opens AppScope with the ActivityStatusWorker scope beneath it and installs
        // UserActivityModule. The lateinit field stays unset until this call returns.
        Toothpick.inject(this,
            Toothpick.openScopes("AppScope", "ActivityStatusWorker").installModules(UserActivityModule())
        )
        withContext(Dispatchers.Main) {
            // collect suspends until the flow completes, so the job keeps running that long. An
            // exception from the flow propagates out of doWork.
            getActivityStatusUseCase.flow.collect {
                val stateMsg = if (it is com.evsania.s4h.data.Result.Success) {
                    val message = when (it.data) {
                        is GetActivityStatusUseCase.ActivityStatus.Active -> "in activity"
                        is GetActivityStatusUseCase.ActivityStatus.NotFound -> "no activity"
                    }
                    "Success: $message"
                } else if (it is com.evsania.s4h.data.Result.Error) {
                    "Error: ${it.message}"
                } else {
                    "InProgress"
                }

                Logger.d(LogTag, "Got Result: $stateMsg")
            }
        }
        // Success is returned whatever the flow emitted, including Error values, because those are
        // only logged.
        return ListenableWorker.Result.success()
    }

}
