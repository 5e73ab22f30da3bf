/*
 * Loads every stored message from the DAO and maps each one to a UI model. It returns Empty when
 * nothing is stored and Data otherwise.
 */
package com.evsania.s4h.domain.broadcastMessages.imp

import com.evsania.s4h.data.db.dao.BroadcastMessagesDao
import com.evsania.s4h.domain.broadcastMessages.GetAllBroadcastMessagesUseCase
import com.evsania.s4h.domain.broadcastMessages.GetAllBroadcastMessagesUseCase.BroadcastMessageResult
import javax.inject.Inject

class GetAllBroadcastMessagesUseCaseImp @Inject constructor(
    private val broadcastMessagesDao: BroadcastMessagesDao,
    private val broadcastMessageConverter: BroadcastMessageConverter
) : GetAllBroadcastMessagesUseCase {

    override fun invoke(): BroadcastMessageResult {
        return broadcastMessagesDao.getAllMessages().let { messages ->
            if (messages.isEmpty()) {
                BroadcastMessageResult.Empty
            } else {
                // Every message is mapped first. Then only the last 10 in DAO order are kept and
                // their order is reversed. With 15 messages, items 15 down to 6 are returned.
                messages
                    .map { broadcastMessageConverter.mapFromDbToUi(it) }
                    .takeLast(maxVisibleMessagesQuantity)
                    .asReversed()
                    .let {
                        BroadcastMessageResult.Data(it)
                    }
            }
        }
    }

    companion object {
        /**
         * HasNotReadBroadcastMessagesUseCaseImp also uses this value, so the unread check covers
         * the same window of messages.
         */
        const val maxVisibleMessagesQuantity = 10
    }
}
