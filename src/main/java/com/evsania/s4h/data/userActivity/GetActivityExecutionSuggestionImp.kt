/*
 * Turns each activity status result into a suggestion result by combining it with the check-in
 * setting. Success values go to getFlowCollector, which reads the setting and picks a suggestion.
 * Errors keep their message and progress passes through unchanged, with only the result type
 * switched to the suggestion type. The status flow is collected again each time this flow is
 * collected.
 */
package com.evsania.s4h.data.userActivity

import com.evsania.s4h.data.Result
import com.evsania.s4h.data.userActivity.GetActivityExecutionSuggestion.ActivitySuggestion
import com.evsania.s4h.data.userActivity.GetActivityStatusUseCase.ActivityStatus
import com.evsania.s4h.dispatch.SettingsManager
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.flow

class GetActivityExecutionSuggestionImp @Inject constructor(
    getActivityStatusUseCase: GetActivityStatusUseCase,
    private val settingsManager: SettingsManager,
) : GetActivityExecutionSuggestion {

    /**
     * flatMapConcat collects one inner flow at a time, so suggestions come out in the same order
     * as their statuses.
     */
    override val flow: Flow<Result<ActivitySuggestion>> = getActivityStatusUseCase.flow.flatMapConcat {
        flow {
            when (val result = it) {
                is Result.Success -> getFlowCollector(this, result)
                is Result.Error -> emit(Result.Error(result.message))
                Result.InProgress -> emit(Result.InProgress)
            }
        }
    }

    private suspend fun getFlowCollector(
        collector: FlowCollector<Result<ActivitySuggestion>>,
        success: Result.Success<ActivityStatus>,
    ) {
        val checkInIsActivated = settingsManager.isCheckInActivated()
        // Only three of the four pairs of setting and status emit. With check-in off and status
        // NotFound, nothing is emitted for that status.
        when {
            checkInIsActivated && success.data == ActivityStatus.Active -> {
                // update
                collector.emit(Result.Success(ActivitySuggestion.Update))
            }
            checkInIsActivated && success.data == ActivityStatus.NotFound -> {
                // create
                collector.emit(Result.Success(ActivitySuggestion.Create))
            }
            !checkInIsActivated && success.data == ActivityStatus.Active -> {
                // delete
                collector.emit(Result.Success(ActivitySuggestion.Cancel))
            }
        }
    }
}
