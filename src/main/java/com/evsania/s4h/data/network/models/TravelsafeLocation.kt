package com.evsania.s4h.data.network.models

import com.google.gson.annotations.SerializedName

/**
 * Response DTO for the Travel:safe application "Location" data object.
 */
data class TravelsafeLocation(
    @SerializedName(value = "address", alternate = ["Address"])
    val address: String,
    @SerializedName(value = "latitude", alternate = ["Latitude"])
    val latitude: Double,
    @SerializedName(value = "longitude", alternate = ["Longitude"])
    val longitude: Double,
)
