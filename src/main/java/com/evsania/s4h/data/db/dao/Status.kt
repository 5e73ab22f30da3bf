/*
 * Lifecycle states of a push activity, each with a text label.
 */
package com.evsania.s4h.data.db.dao

enum class Status(val status: String) {
    OnHold(""),
    OnDeclined("Declined"),
    OnAccepted("Accepted"),
    OnCanceled("Canceled")
}
