/*
 * Room entity for one row of the addresses table, keyed by a string id, with optional title,
 * subtitle and coordinates.
 */
package com.evsania.s4h.views.travelsafe.persistence

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

@Entity(tableName = "addresses")
data class Address(
    var title: String?,
    var subtitle: String?,
    @PrimaryKey val id : String,
    var lat: Double?,
    var lng: Double?,
    @Ignore val isSectionHeader: Boolean = false,
    val persisted : Boolean = false
) {
    constructor(title: String?, subtitle: String?, id: String, lat: Double?, lng: Double?, persisted: Boolean) :
            this(title, subtitle, id, lat, lng, false, persisted)
}
