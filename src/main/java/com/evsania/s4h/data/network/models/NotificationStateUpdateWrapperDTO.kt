/*
 * Nests the state update under a single dto key.
 */
package com.evsania.s4h.data.network.models

import com.google.gson.annotations.SerializedName

data class NotificationStateUpdateWrapperDTO(
    @SerializedName("dto")
    val dto: NotificationStateUpdateDTO
)
