/*
 * Declares a flow of activity status results, where each status is either Active or NotFound.
 */
package com.evsania.s4h.data.userActivity

import com.evsania.s4h.data.Result
import kotlinx.coroutines.flow.Flow

interface GetActivityStatusUseCase {
    val flow : Flow<Result<ActivityStatus>>

    sealed class ActivityStatus {
        object Active : ActivityStatus()
        object NotFound : ActivityStatus()

    }
}
