/*
 * Contract for announcing one broadcast message to the user.
 */
package com.evsania.s4h.domain.broadcastMessages

import com.evsania.s4h.data.db.model.BroadcastMessage

interface NotifyBroadcastMessagesUseCase {
    fun notify(broadcastMessage: BroadcastMessage)
}
