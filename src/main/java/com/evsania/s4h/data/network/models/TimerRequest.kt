/*
 * Describes a timer command for the server, which starts, extends, cancels or edits a standard
 * activity or check-in timer. Timer turns its constructor inputs into wire fields once, when it is
 * built: enums become their codes, a location is wrapped only when present, and the battery level
 * comes from getBatteryLevel with the passed context.
 */
package com.evsania.s4h.data.network.models

import android.content.Context
import com.evsania.domain.Location
import java.util.Date

/**
 * Timer request payload.
 */
class TimerRequest(
    val timer: Timer,
) {
    /**
     * Kind of timer.
     */
    enum class Type(val code: Int) {
        STANDARD_ACTIVITY(1),
        CHECK_IN_TIMER(2),
    }

    /**
     * Command type for timer operations.
     */
    enum class CommandType(val code: Int) {
        START(1),
        EXTEND(2),
        CANCEL(3),
        EDIT(4),
    }

    class Timer(
        phoneNumber: String,
        countryId: String,
        context: Context,
        type: Type,
        val description: String?,
        val duration: Int?,
        location: Location?,
        commandType: CommandType,
        val welfareCheck: WelfareCheck,
    ) {
        val identity: IdentityStruct = IdentityStruct(phoneNumber, countryId)
        /**
         * Both timestamps come from separate Date() calls when the Timer is built, so they record
         * that moment rather than the send time.
         */
        val timestamp: String = TIME_STAMP_FORMAT.format(Date())
        val battery: Int = getBatteryLevel(context)
        val signal: Int = 0
        val type: Int = type.code
        val commandType: Int = commandType.code
        val location: LocationStruct? = location?.let { LocationStruct(it)
        }
        val messageCreated: String = TIME_STAMP_FORMAT.format(Date())
    }

    /**
     * Welfare Check configuration object.
     */
    class WelfareCheck(
        val enabled: Boolean = false,
        val frequency: Int? = null,
    )
}
