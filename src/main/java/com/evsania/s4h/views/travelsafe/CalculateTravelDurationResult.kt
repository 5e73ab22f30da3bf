/*
 * Pushes the screen's stored lastHours and lastMinutes into its view on the main dispatcher.
 */
package com.evsania.s4h.views.travelsafe

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun CreateJourneyScreen<*>.setDurationAfterResponse() {
    withContext(Dispatchers.Main) {
        view()!!.setDuration(lastHours, lastMinutes)
    }
}
