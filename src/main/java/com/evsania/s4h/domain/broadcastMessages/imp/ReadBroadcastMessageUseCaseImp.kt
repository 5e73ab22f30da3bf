package com.evsania.s4h.domain.broadcastMessages.imp

import com.evsania.s4h.data.db.dao.BroadcastMessagesDao
import com.evsania.s4h.domain.broadcastMessages.ReadBroadcastMessageUseCase
import javax.inject.Inject

class ReadBroadcastMessageUseCaseImp @Inject constructor(
    private val broadcastMessagesDao: BroadcastMessagesDao
): ReadBroadcastMessageUseCase {

    override fun invoke(id: String) {
        // Reads the message, copies it with readStatus set to true, and writes it back. All other
        // fields stay as stored. An unknown id changes nothing.
        broadcastMessagesDao.getMessageById(id)
            ?.copy(readStatus = true)
            ?.let { broadcastMessagesDao.update(it) }
    }
}
