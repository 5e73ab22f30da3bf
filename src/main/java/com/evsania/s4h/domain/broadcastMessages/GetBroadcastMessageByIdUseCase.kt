package com.evsania.s4h.domain.broadcastMessages

import com.evsania.s4h.data.db.model.BroadcastMessage

interface GetBroadcastMessageByIdUseCase {
    /**
     * The return type is non-null, so callers do no null check.
     */
    operator fun invoke(id: String): BroadcastMessage
}
