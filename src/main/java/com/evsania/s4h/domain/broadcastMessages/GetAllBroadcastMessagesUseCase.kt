/*
 * Contract for loading broadcast messages as UI models, returned as Data or Empty.
 */
package com.evsania.s4h.domain.broadcastMessages

import com.evsania.s4h.views.models.BroadcastMessageUi

interface GetAllBroadcastMessagesUseCase {
    operator fun invoke(): BroadcastMessageResult

    /**
     * The implementation returns Empty when no messages are stored, so Data never holds an empty
     * list.
     */
    sealed class BroadcastMessageResult {
        data class Data(val data: List<BroadcastMessageUi>): BroadcastMessageResult()
        object Empty: BroadcastMessageResult()
    }
}
