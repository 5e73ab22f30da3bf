/*
 * Holds one place entry that Gson fills from the JSON keys name, formatted_address and place_id.
 */
package com.evsania.s4h.views.travelsafe

import com.google.gson.annotations.SerializedName

data class PlaceResult(
    @SerializedName("name")
    val name: String?,
    @SerializedName("formatted_address")
    val address: String,
    @SerializedName("place_id")
    val placeId: String
)
