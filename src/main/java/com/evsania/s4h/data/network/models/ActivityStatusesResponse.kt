/*
 * Wraps the list of activities read from key Activities or activities.
 */
package com.evsania.s4h.data.network.models

import com.google.gson.annotations.SerializedName

data class ActivityStatusesResponse(
    @SerializedName(value = "Activities", alternate = ["activities"])
    val activities: List<ActivityStatusResponseV2>
)
