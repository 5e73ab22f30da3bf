/*
 * Asks the activity API for the current activity status, waiting five seconds first when the
 * settings report the new API. Any ServerException is caught. If the caller passed true and the
 * exception is a connection failure, ActivityStatusWorker is enqueued on the screen's work
 * manager. One variant extends IdleScreen and the other extends LiteIdleScreen.
 */
package com.evsania.s4h.views

import com.evsania.api.error.ServerException
import com.evsania.s4h.data.userActivity.ActivityStatusWorker
import com.evsania.s4h.dispatch.SettingsManager

import kotlinx.coroutines.delay

internal suspend fun IdleScreen<*>.checkActivityStatus(settings: SettingsManager, startActivityStatusWorker: Boolean) {
    try {
        if (settings.useNewApi()) {
            delay(5000)
        }
        activityApi.activityStatus()
    } catch (exc: ServerException) {
        // Other ServerException subtypes end here with no action, while exceptions of any other
        // type propagate to the caller.
        if (startActivityStatusWorker and (exc is ServerException.Connection)) {
            ActivityStatusWorker.enqueueWork(workManager)
        }
    }
}

/**
 * Check current activity status on server.
 */
internal suspend fun LiteIdleScreen<*>.checkActivityStatusBody(
    settings: SettingsManager,
    startActivityStatusWorker: Boolean
) {
    if (settings.useNewApi()) {
        // wait 5 seconds before querying the new API
        delay(5000L)
    }

    try {
        activityApi.activityStatus()
    } catch (exception: ServerException) {
        if (startActivityStatusWorker && exception is ServerException.Connection) {
            ActivityStatusWorker.enqueueWork(workManager)
        }
    }
}
