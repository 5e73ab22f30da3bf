package com.evsania.s4h.data.network.models

import android.content.Context
import android.os.BatteryManager
import java.text.DateFormat
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * SimpleDateFormat is not thread-safe, so these shared instances must not be used concurrently.
 */
val TIME_STAMP_FORMAT: DateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.ROOT)

/**
 * Reads the server's seven fraction digits (tenths of a microsecond) as milliseconds: only the first
 * three are kept, so ".5000000" is half a second.
 */
private class SevenDigitFractionParser(pattern: String, locale: Locale) : SimpleDateFormat(pattern, locale) {
    override fun parse(source: String, pos: ParsePosition): Date? =
        super.parse(source.replaceFirst(Regex("(\\.\\d{3})\\d{4}"), "$1"), pos)
}

val ACTIVITY_TIME_PARSER: DateFormat = SevenDigitFractionParser("yyyy-MM-dd'T'HH:mm:ss.SSSSSSSZ", Locale.ROOT)// 2017-03-23T09:09:59.0000000+00:00
/**
 * padEnd(7, 'S') gives seven fraction digits like ACTIVITY_TIME_PARSER, but this parser uses the
 * device locale.
 */
val ACTIVITY_EXPIRATION_TIME_PARSER: DateFormat = SevenDigitFractionParser(
        "yyyy-MM-dd'T'HH:mm:ss." + "".padEnd(7, 'S') + "Z", Locale.getDefault())

// Battery charge in percent, 0 when the battery service is unavailable
fun getBatteryLevel(context: Context): Int {
    val bm = context.getSystemService(Context.BATTERY_SERVICE) as? BatteryManager

    return bm?.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY) ?: 0
}
