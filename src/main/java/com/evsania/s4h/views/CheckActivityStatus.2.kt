package com.evsania.s4h.views

import com.evsania.api.error.ServerException
import com.evsania.s4h.data.userActivity.ActivityStatusWorker
import com.evsania.s4h.dispatch.SettingsManager

import kotlinx.coroutines.delay

/**
 * Check current activity status on server.
 */
internal suspend fun <ContextType> LiteIdleScreen<ContextType>.checkActivityStatus(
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
        // Only connection failures enqueue the background status worker, and only when requested;
        // other server errors are swallowed without retry.
        if (startActivityStatusWorker && exception is ServerException.Connection) {
            ActivityStatusWorker.enqueueWork(workManager)
        }
    }
}
