/*
 * Forwards a chosen end-day option string unchanged to the view model as a one-argument callback.
 */
package com.evsania.s4h.screens

import com.evsania.s4h.viewmodels.CheckInTimerViewModel

internal class EndDayOptionHandler(private val viewModel: CheckInTimerViewModel) : (String) -> Unit {
    override fun invoke(option: String) {
        viewModel.onEndDayOptionSelection(option)
    }
}
