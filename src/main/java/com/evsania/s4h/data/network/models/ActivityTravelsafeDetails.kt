/*
 * Outgoing travel details: lower-camel keys with capitalized alternates, and method as a plain Int
 * rather than an object.
 */
package com.evsania.s4h.data.network.models

import com.google.gson.annotations.SerializedName

data class ActivityTravelsafeDetails(
    @SerializedName(value = "startPosition", alternate = ["StartPosition"])
    val startPosition: TravelsafeLocation,
    @SerializedName(value = "endPosition", alternate = ["EndPosition"])
    val endPosition: TravelsafeLocation,
    @SerializedName(value = "method", alternate = ["Method"])
    val method: Int,
)
