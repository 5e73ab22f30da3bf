/*
 * Holds one place's title, subtitle, id and optional, mutable coordinates.
 */
package com.evsania.s4h.views.travelsafe

/**
 * Either coordinate may be null, independently of the other.
 */
class Address(
    var title: String,
    var subtitle: String,
    var id: String,
    var lat: Double?,
    var lng: Double?
)
