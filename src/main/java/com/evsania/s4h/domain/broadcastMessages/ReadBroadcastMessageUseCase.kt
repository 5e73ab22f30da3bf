/*
 * Contract for marking the broadcast message with a given id as read.
 */
package com.evsania.s4h.domain.broadcastMessages

interface ReadBroadcastMessageUseCase {
    operator fun invoke(id: String)
}
