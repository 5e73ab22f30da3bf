/*
 * Priority as a name and an integer value, read from the Name and Value keys.
 */
package com.evsania.s4h.data.network.models

import com.google.gson.annotations.SerializedName

data class PriorityDTO(
    @SerializedName("Name")
    val name: String,

    @SerializedName("Value")
    val value: Int
)
