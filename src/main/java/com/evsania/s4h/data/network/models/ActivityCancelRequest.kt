/*
 * Builds a cancel body: the wrapper holds one ActivityCancel, whose identity, timestamp and
 * optional location are all fixed at construction.
 */
package com.evsania.s4h.data.network.models

import com.evsania.domain.Location
import java.util.Date

class ActivityCancelRequest(
    private val activityCancel: ActivityCancel
) {
    class ActivityCancel(
        phoneNumber: String,
        countryId: String,
        loc: Location?
    ) {
        private val identity = IdentityStruct(phoneNumber, countryId)

        /**
         * Stamps the moment of construction, not a caller-supplied time.
         */
        private val timestamp = TIME_STAMP_FORMAT.format(Date())

        private val location = if (loc != null) {
            LocationStruct(loc)
        } else {
            null
        }
    }
}
