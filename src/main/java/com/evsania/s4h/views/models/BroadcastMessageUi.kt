/*
 * Holds one broadcast message for display, with a read state whose typeface shows unread messages
 * in bold.
 */
package com.evsania.s4h.views.models

import android.graphics.Typeface

data class BroadcastMessageUi(
    val id: String,
    val title: String,
    val description: String,
    val receivedDate: String,
    var readStatus: ReadStatus = ReadStatus.NOT_READ
) {
    enum class ReadStatus(val typeface: Typeface) {
        READ(Typeface.DEFAULT), NOT_READ(Typeface.DEFAULT_BOLD)
    }
}
