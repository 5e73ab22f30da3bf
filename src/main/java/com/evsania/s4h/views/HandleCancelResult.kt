package com.evsania.s4h.views

import com.evsania.s4h.data.Result

/**
 * Activity cancellation result handling.
 */
internal suspend fun LiteIdleScreen<*>.handleCancelResult() {
    val result = cancelActivityUseCase()
    // Only success shows a toast.
    when (result) {
        is Result.Success -> view()!!.showToast(result.data)
        else -> {}
    }
}
