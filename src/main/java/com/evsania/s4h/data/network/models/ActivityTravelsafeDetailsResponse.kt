/*
 * Travel details as received: keys StartPoint and EndPoint fill startPosition and endPosition, and
 * method arrives as a TravelsafeMethod.
 */
package com.evsania.s4h.data.network.models

import com.google.gson.annotations.SerializedName

data class ActivityTravelsafeDetailsResponse(
    @SerializedName(value = "StartPoint", alternate = ["startPoint"])
    val startPosition: TravelsafeLocation,
    @SerializedName(value = "EndPoint", alternate = ["endPoint"])
    val endPosition: TravelsafeLocation,
    @SerializedName(value = "Method", alternate = ["method"])
    val method: TravelsafeMethod,
)
