package com.evsania.s4h.data.network.models

import com.google.gson.annotations.SerializedName

/**
 * DTO for mass notification push data.
 */
data class PushMassNotificationDTO(
    @SerializedName("massNotificationId")
    val massNotificationId: String,
    @SerializedName("subject")
    val subject: String,
    @SerializedName("summaryMessage")
    val summaryMessage: String
)
