package com.evsania.s4h.domain.broadcastMessages

import com.evsania.s4h.data.db.model.BroadcastMessage

interface GetBroadcastMessageByIdUseCase {
    /**
     * Null when no message has this id.
     */
    operator fun invoke(id: String): BroadcastMessage?
}
