/*
 * Turns a stored broadcast message into its UI model. The id, title and description are copied as
 * they are. The received date becomes a display string whose form depends on how long ago it was.
 * The boolean read flag becomes a ReadStatus value. The date patterns and the yesterday label come
 * from string resources through ResourceManager, so their wording and format are set by resources,
 * not in code.
 */
package com.evsania.s4h.domain.broadcastMessages.imp

import com.evsania.s4h.R
import com.evsania.s4h.data.db.model.BroadcastMessage
import com.evsania.s4h.di.ResourceManager
import com.evsania.s4h.utils.HowLong
import com.evsania.s4h.utils.howLongAgo
import com.evsania.s4h.views.models.BroadcastMessageUi
import java.text.SimpleDateFormat
import java.util.Date
import javax.inject.Inject

class BroadcastMessageConverter @Inject constructor(
    private val resourceManager: ResourceManager
) {

    fun mapFromDbToUi(broadcastMessage: BroadcastMessage): BroadcastMessageUi {
        return BroadcastMessageUi(
            id = broadcastMessage.id,
            title = broadcastMessage.title,
            description = broadcastMessage.description,
            receivedDate = mapDateFormat(broadcastMessage.receivedData),
            readStatus = mapReadStatus(broadcastMessage.readStatus)
        )
    }

    private fun mapDateFormat(date: Date): String {
        return when (date.howLongAgo()) {
            HowLong.Today -> SimpleDateFormat(resourceManager.getString(R.string.broadcast_message_today_format)).format(date)
            // Yesterday shows only a fixed resource string, and the date itself is not formatted.
            HowLong.Yesterday -> resourceManager.getString(R.string.broadcast_message_yesterday_format)
            HowLong.OnThisWeek -> SimpleDateFormat(resourceManager.getString(R.string.broadcast_message_on_this_week_format)).format(date)
            HowLong.MoreOneWeekAgo -> SimpleDateFormat(resourceManager.getString(R.string.broadcast_message_more_one_week_format)).format(date)
        }
    }

    /**
     * True maps to READ and false to NOT_READ.
     */
    private fun mapReadStatus(status: Boolean): BroadcastMessageUi.ReadStatus {
        return if (status) BroadcastMessageUi.ReadStatus.READ else BroadcastMessageUi.ReadStatus.NOT_READ
    }
}
