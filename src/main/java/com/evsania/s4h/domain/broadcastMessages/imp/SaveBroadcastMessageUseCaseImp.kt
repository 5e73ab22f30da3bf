/*
 * Stores a broadcast message by passing it straight to the DAO's save call. This code does no
 * handling of its own for duplicate ids.
 */
package com.evsania.s4h.domain.broadcastMessages.imp

import com.evsania.s4h.data.db.dao.BroadcastMessagesDao
import com.evsania.s4h.data.db.model.BroadcastMessage
import com.evsania.s4h.domain.broadcastMessages.SaveBroadcastMessageUseCase
import javax.inject.Inject

class SaveBroadcastMessageUseCaseImp @Inject constructor(
    private val broadcastMessagesDao: BroadcastMessagesDao
): SaveBroadcastMessageUseCase {

    override operator fun invoke(broadcastMessage: BroadcastMessage) {
        broadcastMessagesDao.save(broadcastMessage)
    }
}
