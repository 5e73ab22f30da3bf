/*
 * Shows the stored lastHours and lastMinutes as the view's duration, switching to the main
 * dispatcher first.
 */
package com.evsania.s4h.views.travelsafe

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun CreateJourneyScreen<*>.setDurationAfterRequest() {
    withContext(Dispatchers.Main) {
        view()!!.setDuration(lastHours, lastMinutes)
    }
}
