/*
 * Contract for reporting, by message id, that a broadcast message arrived.
 */
package com.evsania.s4h.domain.broadcastMessages

interface BroadcastMessageReceivedRequestUseCase {
    fun sent(messageId: String)
}
