/*
 * Copies the latitude, longitude and fix time from a domain Location when constructed, formatting
 * the time with TIME_STAMP_FORMAT.
 */
package com.evsania.s4h.data.network.models

import com.evsania.domain.Location

class LocationStruct(location: Location) {

    val latitude: Double = location.lat()

    val longitude: Double = location.lon()

    val gpsGenerated: String = TIME_STAMP_FORMAT.format(location.date())
}
