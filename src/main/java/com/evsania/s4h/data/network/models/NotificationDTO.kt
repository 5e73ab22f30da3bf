/*
 * Holds one notification as parsed from JSON, with each field taken from a capitalized key. The id
 * also satisfies InfiniteListDTO, and status stays null unless it is set.
 */
package com.evsania.s4h.data.network.models

import com.google.gson.annotations.SerializedName

data class NotificationDTO(
    @SerializedName("Id")
    override val id: String,

    @SerializedName("TenantId")
    val tenantId: String,

    @SerializedName("DetailedMessage")
    val detailedMessage: String,

    @SerializedName("Subject")
    val subject: String,

    @SerializedName("SummaryMessage")
    val summaryMessage: String,

    @SerializedName("SentDate")
    val sentDate: String,

    @SerializedName("Status")
    var status: StatusDTO? = null

) : InfiniteListDTO
