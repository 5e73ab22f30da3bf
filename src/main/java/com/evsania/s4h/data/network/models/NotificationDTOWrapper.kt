/*
 * Matches a JSON envelope whose MassNotification key holds one notification.
 */
package com.evsania.s4h.data.network.models

import com.google.gson.annotations.SerializedName

data class NotificationDTOWrapper(
    @SerializedName("MassNotification")
    val notification: NotificationDTO
)
