/*
 * Builds the body for updating an activity's description: the wrapper holds one Description, which
 * records identity, the current time, a battery reading from the Context and an optional location
 * when constructed.
 */
package com.evsania.s4h.data.network.models

import android.content.Context
import com.evsania.domain.Location
import java.util.Date

class ActivityUpdateRequest(
    private val description: Description
) {
    class Description(
        phoneNumber: String,
        countryId: String,
        context: Context,
        loc: Location?,
        private val description: String?
    ) {
        private val identity = IdentityStruct(phoneNumber, countryId)

        private val timestamp = TIME_STAMP_FORMAT.format(Date())

        private val battery = getBatteryLevel(context)

        private val location = if (loc != null) {
            LocationStruct(loc)
        } else {
            null
        }
    }
}
