/*
 * Holds a serializable location with coordinates, date and an optional name and description,
 * passed between components as an Intent extra under one fixed key.
 */
package com.evsania.s4h.views.travelsafe

import android.content.Intent
import android.os.Build
import java.io.Serializable
import java.util.Date

class LocationDescription(
    val latitude: Double,
    val longitude: Double,
    val date: Date,
    var name: String? = null,
    var description: String? = null,
) : Serializable {

    fun putToIntent(intent: Intent) {
        intent.putExtra(DATA_KEY, this)
    }

    companion object {
        private const val DATA_KEY = "com.evsania.s4h.views.travelsafe.LocationDescription"

        /**
         * Uses the typed getter on API 33 and above and a safe cast below it, so a missing or
         * foreign extra yields null.
         */
        fun fromIntent(intent: Intent): LocationDescription? {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getSerializableExtra(DATA_KEY, LocationDescription::class.java)
            } else {
                @Suppress("DEPRECATION")
                intent.getSerializableExtra(DATA_KEY) as? LocationDescription
            }
        }
    }
}
