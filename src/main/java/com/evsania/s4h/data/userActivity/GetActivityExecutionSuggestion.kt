/*
 * Declares a flow of results that suggests whether a user activity should be created, updated or
 * cancelled.
 */
package com.evsania.s4h.data.userActivity

import com.evsania.s4h.data.Result
import kotlinx.coroutines.flow.Flow

interface GetActivityExecutionSuggestion {
    val flow: Flow<Result<ActivitySuggestion>>

    sealed class ActivitySuggestion {
        object Create : ActivitySuggestion()
        object Update : ActivitySuggestion()
        object Cancel : ActivitySuggestion()
    }
}
