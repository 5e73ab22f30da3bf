/*
 * Passes the selected welfare option string straight to the view model as a one-argument callback.
 */
package com.evsania.s4h.screens

import com.evsania.s4h.viewmodels.CheckInTimerViewModel

internal class WelfareOptionHandler(private val viewModel: CheckInTimerViewModel) : (String) -> Unit {
    override fun invoke(option: String) {
        viewModel.onWelfareOptionSelection(option)
    }
}
