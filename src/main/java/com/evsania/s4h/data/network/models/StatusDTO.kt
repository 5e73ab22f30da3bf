/*
 * Lists delivery statuses with numeric codes spaced by ten and the display name the server sends
 * for each. Gson reads and writes it through StatusDTOTypeAdapter, which matches by code first and
 * by name second.
 */
package com.evsania.s4h.data.network.models

import com.google.gson.annotations.JsonAdapter

/**
 * Delivery status IDs.
 */
@JsonAdapter(StatusDTOTypeAdapter::class)
enum class StatusDTO(val rawValue: Int) {
    CREATED(0),
    PENDING(10),
    SENT(20),
    FAILED(30),
    DELIVERED(40),
    READ(50),
    ACKNOWLEDGED(60);

    /**
     * String name matching the server response "Name" field.
     */
    val statusName: String
        get() = when (this) {
            CREATED -> "Created"
            PENDING -> "Pending"
            SENT -> "Sent"
            FAILED -> "Failed"
            DELIVERED -> "Delivered"
            READ -> "Read"
            ACKNOWLEDGED -> "Acknowledged"
        }

    companion object {
        /**
         * Returns null for any unlisted code, such as 15.
         */
        fun fromRawValue(value: Int): StatusDTO? {
            return entries.find { it.rawValue == value }
        }

        fun fromStatusName(name: String): StatusDTO? {
            // Case is ignored, so "delivered" gives DELIVERED.
            return entries.find { it.statusName.equals(name, ignoreCase = true) }
        }
    }
}
