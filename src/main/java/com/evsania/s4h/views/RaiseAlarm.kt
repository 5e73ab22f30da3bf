package com.evsania.s4h.views

/**
 * Alarm raise business logic.
 */
internal suspend fun LiteIdleScreen<*>.raiseAlarm() {
    // Declared to return Unit, so nothing from the use case is passed on.
    raiseAlarmUseCase()
}
