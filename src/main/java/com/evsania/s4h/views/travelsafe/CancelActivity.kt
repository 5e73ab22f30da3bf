/*
 * Runs the cancel use case and shows its returned data as a toast only on success.
 */
package com.evsania.s4h.views.travelsafe

import com.evsania.s4h.data.Result

internal suspend fun CreateJourneyScreen<*>.cancelActivity() {
    val result = cancelActivityUseCase()
    if (result is Result.Success) {
        view()!!.showToast(result.data)
    }
}
