package com.evsania.s4h.data.network.models

import com.google.gson.annotations.SerializedName

data class UnreadMessagesDTO(
    @SerializedName("Unread") val count: Int,
    @SerializedName("StatusGroups") val statusGroups: StatusGroupDTO,
) {
    data class StatusGroupDTO(
        @SerializedName("0") val created: List<String>? = null,
        @SerializedName("10") val pending: List<String>? = null,
        @SerializedName("20") val sent: List<String>? = null,
        @SerializedName("30") val failed: List<String>? = null,
        @SerializedName("40") val delivered: List<String>? = null,
        @SerializedName("50") val read: List<String>? = null,
        @SerializedName("60") val acknowledged: List<String>? = null,
    ) {
        /**
         * Counts ids in every group except acknowledged ("60"); missing groups count as empty, so
         * 2 sent plus 1 read gives 3.
         */
        fun getNotAcknowledgedNotificationsCount(): Int =
            (created.orEmpty() + pending.orEmpty() + sent.orEmpty() + failed.orEmpty() + delivered.orEmpty() + read.orEmpty()).size

        /**
         * Null groups are skipped, and ids come in status-code order from 0 to 60.
         */
        fun getAllStates(): List<String> =
            listOfNotNull(created, pending, sent, failed, delivered, read, acknowledged).flatten()
    }
}
