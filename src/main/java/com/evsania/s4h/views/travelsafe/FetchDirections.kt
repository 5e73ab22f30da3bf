/*
 * Requests a route between two places from the Google Directions API on an IO coroutine and
 * reports the first leg's duration in whole minutes. It reports null when no route comes back or
 * anything throws, and it calls the callback on the main dispatcher.
 */
package com.evsania.s4h.views.travelsafe

import com.google.maps.DirectionsApi
import com.google.maps.GeoApiContext
import com.google.maps.model.TravelMode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

fun fetchDirections(
    origin: String,
    destination: String,
    mode : String,
    apiKey: String,
    callback: (Double?) -> Unit
) {
    // The function returns at once, and the result arrives later through callback.
    CoroutineScope(Dispatchers.IO).launch {
        try {
            // A fresh context is built for each call, and any mode string other than the four
            // listed becomes TravelMode.UNKNOWN.
            val context = GeoApiContext.Builder()
                .apiKey(apiKey)
                .build()

            // Convert mode to TravelMode enum using when statement
            val travelMode = when (mode) {
                "transit" -> TravelMode.TRANSIT
                "walking" -> TravelMode.WALKING
                "cycling" -> TravelMode.BICYCLING
                "driving" -> TravelMode.DRIVING
                else -> TravelMode.UNKNOWN
            }

            val result = try {
                DirectionsApi.newRequest(context)
                    .mode(travelMode) // Use the converted enum
                    .origin(origin)
                    .destination(destination)
                    .await()
            } finally {
                // Shutdown runs whether await succeeds or throws, and a thrown error still reaches
                // the outer catch.
                context.shutdown()
            }

            if (result.routes.isNotEmpty()) {
                // Only the first route's first leg counts; 754 seconds divides to 12, giving 12.0,
                // so partial minutes are dropped.
                val duration = result.routes[0].legs[0].duration
                withContext(Dispatchers.Main) {
                    callback((duration.inSeconds / 60).toDouble()) // Convert to minutes
                }
            } else {
                withContext(Dispatchers.Main) {
                    callback(null)
                }
            }
        } catch (e: Exception) {
            // Any failure in building, requesting or reading the duration ends here as null.
            e.printStackTrace()
            withContext(Dispatchers.Main) {
                callback(null)
            }
        }
    }
}
