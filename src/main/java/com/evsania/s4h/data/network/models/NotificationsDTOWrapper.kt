/*
 * Matches a JSON envelope whose MassNotifications key holds a list of notifications.
 */
package com.evsania.s4h.data.network.models

import com.google.gson.annotations.SerializedName

data class NotificationsDTOWrapper(
    @SerializedName("MassNotifications")
    val notifications: List<NotificationDTO>
)
