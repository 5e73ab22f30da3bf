/*
 * Shows a system notification with the message title and description. It then records the message
 * id as the last broadcast id in two settings groups.
 */
package com.evsania.s4h.domain.broadcastMessages.imp

import android.content.Context
import com.evsania.s4h.data.db.model.BroadcastMessage
import com.evsania.s4h.dispatch.SettingsManager
import com.evsania.s4h.domain.broadcastMessages.NotifyBroadcastMessagesUseCase
import com.evsania.s4h.utils.NotificationUtils
import javax.inject.Inject

class NotifyBroadcastMessageUseCaseImp @Inject constructor(
    private val context: Context,
    private val settingsManager: SettingsManager
): NotifyBroadcastMessagesUseCase {

    override fun notify(broadcastMessage: BroadcastMessage) {
        NotificationUtils.showBroadcastMessageNotification(context, broadcastMessage.title, broadcastMessage.description)
        // The same id is written to both remoteActionSettings and
        // checkInTimerRemoteActionSettings, so both groups hold the same last broadcast id
        // afterwards.
        settingsManager.remoteActionSettings().setLastBroadcastMessageId(broadcastMessage.id)
        settingsManager.checkInTimerRemoteActionSettings().setLastBroadcastMessageId(broadcastMessage.id)
    }
}
