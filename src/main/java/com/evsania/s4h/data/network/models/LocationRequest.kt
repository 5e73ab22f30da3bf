/*
 * Builds the location report body, and the inner object gathers all of its data when constructed.
 */
package com.evsania.s4h.data.network.models

import android.content.Context
import com.evsania.domain.Location
import com.evsania.s4h.service.RouterInfo
import java.util.Date

class LocationRequest(val location: LocationInner) {

    /**
     * Each value is read at construction: identity, creation timestamp, battery level, the
     * location type's code, the position, and the Wi-Fi SSID and BSSID.
     */
    class LocationInner(phoneNumber: String, countryId: String, location: Location, context: Context, wifi: RouterInfo, type: LocationType) {

        val identity = IdentityStruct(phoneNumber, countryId)

        /**
         * Formatted with the shared TIME_STAMP_FORMAT when the object is built, not when it is
         * sent.
         */
        val messageCreatedAt: String = TIME_STAMP_FORMAT.format(Date())

        val battery: Int = getBatteryLevel(context)

        /**
         * Only the numeric code is kept, so AUTOMATIC becomes 2.
         */
        val locationType: Int = type.code

        val location = LocationStruct(location)

        val wifi = WiFiStruct(wifi.getSSID(), wifi.getBSSID())
    }

    enum class LocationType(val code: Int) {
        MANUAL(1),
        AUTOMATIC(2),
        REQUEST(3)
    }
}
