/*
 * Builds a check-in or check-out request. Dto takes identity, operation type, location and
 * optional timer lengths in minutes, and computes its fields at construction, formatting the
 * timers through getDuration.
 */
package com.evsania.s4h.data.network.models

import android.content.Context
import androidx.annotation.Keep
import com.evsania.domain.Location
import java.util.Date

@Keep
class CheckInOutRequest(
    val dto: Dto
) {
    @Keep
    class Dto(
        phoneNumber: String,
        countryId: String,
        type: OperationType,
        location: Location,
        context: Context,
        duration: Int? = null,
        welfareCheckInterval: Int? = null
    ) {
        val identity = IdentityStruct(phoneNumber, countryId)
        val timestamp = TIME_STAMP_FORMAT.format(Date())
        val operation = type.code
        val location = LocationStruct(location)
        val battery = getBatteryLevel(context)
        val customCheckInTime = getDuration(duration)
        val customWelfareCheckTime = getDuration(welfareCheckInterval)
    }

    @Keep
    enum class OperationType(val code: Int) {
        CHECK_IN(1),
        CHECK_OUT(2)
    }
}

/**
 * Formats minutes as hours:minutes:0 without zero padding; for example, 135 gives "2:15:0". Null,
 * zero or negative input gives null.
 */
fun getDuration(totalMinutes: Int?): String? =
    totalMinutes?.let { if (it > 0) "${it / 60}:${it % 60}:0" else null }
