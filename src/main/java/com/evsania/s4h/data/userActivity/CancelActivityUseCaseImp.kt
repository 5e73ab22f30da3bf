/*
 * Cancels the current activity on the server, then resets the locally stored activity settings,
 * and reports the outcome as a localized message.
 */
package com.evsania.s4h.data.userActivity

import com.evsania.api.error.ServerException
import com.evsania.s4h.R
import com.evsania.s4h.apiclient.ActivityApi
import com.evsania.s4h.data.Result
import com.evsania.s4h.di.ResourceManager
import com.evsania.s4h.dispatch.SettingsManager

import javax.inject.Inject

class CancelActivityUseCaseImp @Inject constructor(
    private val activityApi: ActivityApi,
  private val settingsManager: SettingsManager,
  private val resourceManager: ResourceManager
) : CancelActivityUseCase {

    override suspend operator fun invoke() : Result<String> {
        return try {
                // The local reset runs only after this call returns. A ServerException here leaves
                // local state untouched and yields the connection-error message.
                activityApi.activityCancel()
            try {
                settingsManager.activitySettings().resetActivity()
                Result.Success(resourceManager.getString(R.string.activity_cancelled))
            } catch (error: ServerException) {
                Result.Error(resourceManager.getString(R.string.activity_connection_error))
            }
        } catch (error: ServerException) {
            // Only ServerException becomes an Error, and any other exception escapes invoke.
            Result.Error(resourceManager.getString(R.string.activity_connection_error))
        }
    }
}
