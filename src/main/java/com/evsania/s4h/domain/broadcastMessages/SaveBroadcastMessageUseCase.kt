/*
 * Contract for storing one broadcast message.
 */
package com.evsania.s4h.domain.broadcastMessages

import com.evsania.s4h.data.db.model.BroadcastMessage

interface SaveBroadcastMessageUseCase {
    operator fun invoke(broadcastMessage: BroadcastMessage)
}
