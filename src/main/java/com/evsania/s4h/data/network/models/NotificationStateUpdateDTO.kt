/*
 * Request body that sets one person's integer status on one notification, using lowercase JSON
 * keys and an identity block borrowed from another request type.
 */
package com.evsania.s4h.data.network.models

import com.google.gson.annotations.SerializedName

data class NotificationStateUpdateDTO(
    @SerializedName("identity") val identity: UpdateAppVersionInformationRequestBody.Dto.Identity,
    @SerializedName("notificationId") val notificationId: String,
    @SerializedName("personId") val personId: String,
    @SerializedName("status") val status: Int
)
