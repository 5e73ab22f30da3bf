package com.evsania.s4h.utils

import java.util.Calendar
import java.util.Date

/**
 * How far back a date lies, in calendar days of the device's time zone.
 */
enum class HowLong {
    Today,
    Yesterday,
    OnThisWeek,
    MoreOneWeekAgo
}

/**
 * Today for today and any later date, Yesterday for the day before, OnThisWeek for two to six days
 * back, and MoreOneWeekAgo for anything older.
 */
fun Date.howLongAgo(): HowLong {
    val day = startOfDay(this)
    val today = startOfDay(Date())
    val yesterday = (today.clone() as Calendar).apply { add(Calendar.DAY_OF_YEAR, -1) }
    val sixDaysAgo = (today.clone() as Calendar).apply { add(Calendar.DAY_OF_YEAR, -6) }
    return when {
        !day.before(today) -> HowLong.Today
        !day.before(yesterday) -> HowLong.Yesterday
        !day.before(sixDaysAgo) -> HowLong.OnThisWeek
        else -> HowLong.MoreOneWeekAgo
    }
}

private fun startOfDay(date: Date): Calendar = Calendar.getInstance().apply {
    time = date
    set(Calendar.HOUR_OF_DAY, 0)
    set(Calendar.MINUTE, 0)
    set(Calendar.SECOND, 0)
    set(Calendar.MILLISECOND, 0)
}
