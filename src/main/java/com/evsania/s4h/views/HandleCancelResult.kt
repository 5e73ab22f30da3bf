package com.evsania.s4h.views

import com.evsania.s4h.data.Result

/**
 * Activity cancellation result handling.
 */
internal suspend fun LiteIdleScreen<*>.handleCancelResult() {
    val result = cancelActivityUseCase()
    // Only success shows a toast, and its data must be a String or the cast throws.
    when (result) {
        is Result.Success -> (view() as LiteIdleView).showToast(result.data as String)
        else -> {}
    }
}
