/*
 * Wraps the view model's check-in call as a no-argument function object.
 */
package com.evsania.s4h.screens

import com.evsania.s4h.viewmodels.CheckInTimerViewModel

internal class CheckInAction(private val viewModel: CheckInTimerViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.onCheckIn()
    }
}
