/*
 * Immutable data class of id, title, subtitle, timestamp and StatusDTO; equality compares all five
 * fields.
 */
package com.evsania.s4h.components.notifications

import com.evsania.s4h.data.network.models.StatusDTO
import java.time.LocalDateTime

data class ListItem(
    val id: String,
    val title: String,
    val subtitle: String,
    val datetime: LocalDateTime,
    val status: StatusDTO
)
