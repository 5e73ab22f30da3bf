package com.evsania.s4h.data.network.models

import com.google.gson.annotations.SerializedName

/**
 * Response DTO for the Travel:safe application "Method" data object.
 */
data class TravelsafeMethod(
    @SerializedName(value = "value", alternate = ["Value"])
    val value: Int,
    @SerializedName(value = "name", alternate = ["Name"])
    val name: String,
)
