/*
 * Handles one raw incoming broadcast string. It parses the string, and for a valid message it
 * vibrates, saves the message, shows a notification and reports receipt by the message id.
 */
package com.evsania.s4h.domain.broadcastMessages.imp

import com.evsania.s4h.di.VibrationService
import com.evsania.s4h.domain.broadcastMessages.BroadcastMessageReceivedRequestUseCase
import com.evsania.s4h.domain.broadcastMessages.NotifyBroadcastMessagesUseCase
import com.evsania.s4h.domain.broadcastMessages.PushBroadcastMessagesScenario
import com.evsania.s4h.domain.broadcastMessages.SaveBroadcastMessageUseCase
import javax.inject.Inject

class PushBroadcastMessageScenarioImp @Inject constructor(
    private val vibrationService: VibrationService,
    private val saveBroadcastMessageUseCase: SaveBroadcastMessageUseCase,
    private val notifyBroadcastMessagesUseCase: NotifyBroadcastMessagesUseCase,
    private val broadcastMessagesReceivedRequestUseCase: BroadcastMessageReceivedRequestUseCase
) : PushBroadcastMessagesScenario {

    override fun start(string: String) {
        // A string with fewer than three "~"-separated parts parses to null. In that case none of
        // the steps run: no vibration, no save and no report.
        BroadcastMessagesParser.parse(string)?.let { broadcastMessage ->
            vibrationService.vibrate()
            // Saving comes before notifying and reporting, so the message is already stored if
            // either of those later steps throws.
            saveBroadcastMessageUseCase(broadcastMessage)
            notifyBroadcastMessagesUseCase.notify(broadcastMessage)
            broadcastMessagesReceivedRequestUseCase.sent(broadcastMessage.id)
        }
    }
}
