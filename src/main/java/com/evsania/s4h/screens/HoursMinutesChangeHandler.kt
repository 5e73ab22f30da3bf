/*
 * Splits one two-number callback into two view-model updates, always setting hours before minutes.
 */
package com.evsania.s4h.screens

import com.evsania.s4h.viewmodels.CheckInTimerViewModel

internal class HoursMinutesChangeHandler(private val viewModel: CheckInTimerViewModel) : (Int, Int) -> Unit {
    override fun invoke(hours: Int, minutes: Int) {
        viewModel.onHoursChange(hours)
        viewModel.onMinutesChange(minutes)
    }
}
