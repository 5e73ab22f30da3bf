/*
 * Reports whether any of the last maxVisibleMessagesQuantity stored messages is unread.
 */
package com.evsania.s4h.domain.broadcastMessages.imp

import com.evsania.s4h.data.db.dao.BroadcastMessagesDao
import com.evsania.s4h.domain.broadcastMessages.HasNotReadBroadcastMessagesUseCase
import javax.inject.Inject

class HasNotReadBroadcastMessagesUseCaseImp @Inject constructor(
    private val broadcastMessagesDao: BroadcastMessagesDao
): HasNotReadBroadcastMessagesUseCase {

    override fun invoke(): Boolean {
        // Older messages are ignored, so an unread message 11th from the end does not count. An
        // empty store gives false.
        return broadcastMessagesDao.getAllMessages().takeLast(GetAllBroadcastMessagesUseCaseImp.maxVisibleMessagesQuantity).any { broadcastMessage ->
            broadcastMessage.readStatus.not()
        }
    }
}
