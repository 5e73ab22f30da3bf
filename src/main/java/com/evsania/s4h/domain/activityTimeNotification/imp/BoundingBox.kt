/*
 * Builds a latitude/longitude rectangle from a center and half-widths, and tests whether a point
 * falls inside it.
 */
package com.evsania.s4h.domain.activityTimeNotification.imp

class BoundingBox(centerLat: Double, centerLng: Double, latRadius: Double, lngRadius: Double) {
    private val north: Double
    private val south: Double
    private val east: Double
    private val west: Double

    /**
     * Both edges count as inside. For example, center lat 10 with latRadius 2 accepts lat 8.0
     * through 12.0.
     */
    fun contains(lat: Double, lng: Double): Boolean =
            lat in south..north && lng in west..east

    init {
        this.north = centerLat + latRadius
        this.south = centerLat - latRadius
        this.east = centerLng + lngRadius
        this.west = centerLng - lngRadius
    }
}
