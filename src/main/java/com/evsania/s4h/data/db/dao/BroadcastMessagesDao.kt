/*
 * Wraps an ORMLite DAO for BroadcastMessage rows keyed by a String id, fetched from DatabaseHelper
 * when each instance is built. save inserts or replaces a row, while update changes only a row
 * that already exists.
 */
package com.evsania.s4h.data.db.dao

import com.j256.ormlite.dao.Dao
import com.evsania.s4h.data.db.DatabaseHelper
import com.evsania.s4h.data.db.model.BroadcastMessage

class BroadcastMessagesDao {

    private val dao: Dao<BroadcastMessage, String> = DatabaseHelper.getDao(
        BroadcastMessage::class.java
    )

    fun getAllMessages(): List<BroadcastMessage> = dao.queryForAll()

    fun update(broadcastMessage: BroadcastMessage) {
        dao.update(broadcastMessage)
    }

    fun save(broadcastMessage: BroadcastMessage) {
        dao.createOrUpdate(broadcastMessage)
    }

    // Null when no row has this id.
    fun getMessageById(id: String): BroadcastMessage? = dao.queryForId(id)
}
