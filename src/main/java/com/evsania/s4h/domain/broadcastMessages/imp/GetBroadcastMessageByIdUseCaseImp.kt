package com.evsania.s4h.domain.broadcastMessages.imp

import com.evsania.s4h.data.db.dao.BroadcastMessagesDao
import com.evsania.s4h.data.db.model.BroadcastMessage
import com.evsania.s4h.domain.broadcastMessages.GetBroadcastMessageByIdUseCase
import javax.inject.Inject

class GetBroadcastMessageByIdUseCaseImp @Inject constructor(
    private val broadcastMessagesDao: BroadcastMessagesDao
): GetBroadcastMessageByIdUseCase {

    /**
     * The DAO result is passed straight through: null for an unknown id.
     */
    override fun invoke(id: String): BroadcastMessage? {
        return broadcastMessagesDao.getMessageById(id)
    }
}
