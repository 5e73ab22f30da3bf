/*
 * Builds the body for starting or extending an activity. The outer class wraps one ActivitySet,
 * which derives its identity, timestamps, command code, location and battery reading when
 * constructed, from the caller's values and the given Context.
 */
package com.evsania.s4h.data.network.models

import android.content.Context
import com.evsania.domain.Location
import java.util.Date

class ActivitySetRequest(
    private val activitySet: ActivitySet
) {
    class ActivitySet(
        phoneNumber: String,
        countryId: String,
        commandType: CommandType,
        startTime: Date,
        context: Context,
        loc: Location?,
        private val duration: Int,
        private val activityDescription: String?,
        private val isWelfareCheckActive: Boolean,
        private val welfareCheckDuration: Int,
        private val activityTravelsafeDetails: ActivityTravelsafeDetails? = null
    ) {
        private val identity = IdentityStruct(phoneNumber, countryId)

        private val messageCreatedAt = TIME_STAMP_FORMAT.format(startTime)

        private val activityCommandType = commandType.code

        /**
         * Same string as messageCreatedAt, so both carry startTime rather than the current time.
         */
        private val activityStart = messageCreatedAt

        private val location = if (loc != null) {
            LocationStruct(loc)
        } else {
            null
        }

        private val battery = getBatteryLevel(context)
    }

    /**
     * The value sent is code, not the enum's name or ordinal: START gives 1, EXTEND gives 2.
     */
    enum class CommandType(val code: Int) {
        START(1),
        EXTEND(2)
    }
}
