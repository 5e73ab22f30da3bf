package com.evsania.s4h.views

/**
 * Activity cancellation business logic.
 */
internal suspend fun LiteIdleScreen<*>.cancelActivityResult() =
        cancelActivityUseCase()
