package com.evsania.s4h.data.network.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * A setting the server sends as a name with its numeric value; the value is what is stored.
 */
@Keep
class NamedValue(
    @SerializedName("Name")
    val name: String,
    @SerializedName("Value")
    val value: Int
)
