/*
 * Calls the activity API once each time the flow is collected and emits one result. A true return
 * gives Active, false gives NotFound, and a ServerException gives a localized connection error
 * message.
 */
package com.evsania.s4h.data.userActivity

import com.evsania.api.error.ServerException
import com.evsania.s4h.R
import com.evsania.s4h.apiclient.ActivityApi
import com.evsania.s4h.data.userActivity.GetActivityStatusUseCase.ActivityStatus
import com.evsania.s4h.data.Result
import com.evsania.s4h.di.ResourceManager
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class GetActivityStatusUseCasImp @Inject constructor(
    private val activityApi: ActivityApi,
    private val resourceManager: ResourceManager,
) : GetActivityStatusUseCase {
    override val flow: Flow<Result<ActivityStatus>> = flow {
        // Only ServerException becomes Result.Error, and any other exception from the call
        // propagates to the collector.
        val result = try {
            val result = activityApi.activityStatus()
            if (result) {
                Result.Success(ActivityStatus.Active)
            } else {
                Result.Success(ActivityStatus.NotFound)
            }
        } catch (e: ServerException) {
            Result.Error(resourceManager.getString(R.string.activity_connection_error))
        }
        emit(result)
    }
}
