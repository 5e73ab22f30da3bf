/*
 * Works out the countdown from a picked clock time. The time falls today, or on the next day when
 * the view model's end-day option is "Tomorrow", and the hours and minutes are then sent to the
 * view model.
 */
package com.evsania.s4h.screens

import com.evsania.s4h.viewmodels.CheckInTimerViewModel
import java.time.Duration
import java.time.LocalDateTime

// Turns the chosen end time into the remaining hours and minutes from now.
internal class TimeSelectionHandler(private val viewModel: CheckInTimerViewModel) : (Int, Int) -> Unit {
    override fun invoke(hour: Int, minute: Int) {
        val now = LocalDateTime.now()
        val today = LocalDateTime.now()
        val base = if (viewModel.selectedEndDayOption.value == "Tomorrow") today.plusDays(1) else today
        val target = base.withHour(hour).withMinute(minute)
        val duration = Duration.between(now, target)
        // A time already passed clamps to zero, e.g. 08:00 picked at 09:00 gives 0h 0m.
        val safe = if (duration.isNegative || duration.isZero) Duration.ZERO else duration
        val totalMinutes = safe.toMinutes().toInt()
        val h = totalMinutes / 60
        val m = totalMinutes % 60
        viewModel.onHoursChange(h)
        viewModel.onMinutesChange(m)
    }
}
