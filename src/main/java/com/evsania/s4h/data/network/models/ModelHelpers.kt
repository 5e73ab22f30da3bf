package com.evsania.s4h.data.network.models

import android.content.Context
import android.os.BatteryManager
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * SimpleDateFormat is not thread-safe, so these shared instances must not be used concurrently.
 */
val TIME_STAMP_FORMAT: DateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.ROOT)

val ACTIVITY_TIME_PARSER: DateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSSSZ", Locale.ROOT)// 2017-03-23T09:09:59.0000000+00:00
/**
 * padEnd(7, 'S') gives seven fraction digits like ACTIVITY_TIME_PARSER, but this parser uses the
 * device locale.
 */
val ACTIVITY_EXPIRATION_TIME_PARSER: DateFormat = SimpleDateFormat(
        "yyyy-MM-dd'T'HH:mm:ss." + "".padEnd(7, 'S') + "Z", Locale.getDefault())

// Battery charge in percent, 0 when the battery service is unavailable
fun getBatteryLevel(context: Context): Int {
    val bm = context.getSystemService(Context.BATTERY_SERVICE) as? BatteryManager

    return bm?.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY) ?: 0
}
