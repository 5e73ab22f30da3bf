/*
 * Reply whose CheckedIn JSON key gives the checked-in state.
 */
package com.evsania.s4h.data.network.models

import com.google.gson.annotations.SerializedName

data class CheckInOutStatusResponse(
    @SerializedName("CheckedIn")
    val checkedIn: Boolean
)
