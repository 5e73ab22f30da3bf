/*
 * Triggers the screen's alarm use case and ignores whatever it returns.
 */
package com.evsania.s4h.views.travelsafe

internal suspend fun CreateJourneyScreen<*>.raiseAlarm() {
    raiseAlarmUseCase()
}
