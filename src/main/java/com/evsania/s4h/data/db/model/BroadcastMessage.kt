/*
 * Maps one broadcast message to an ORMLite table row keyed by id, with a stored receive date and
 * read flag; every field has a default, so the class can be built with no arguments.
 */
package com.evsania.s4h.data.db.model

import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

import java.io.Serializable
import java.util.Date

@DatabaseTable(tableName = BroadcastMessage.TABLE)
data class BroadcastMessage(
    @DatabaseField(id = true)
    val id: String = "",
    @DatabaseField
    val title: String = "",
    @DatabaseField
    val description: String = "",
    @DatabaseField(dataType = DataType.DATE)
    val receivedData: Date = Date(System.currentTimeMillis()),
    @DatabaseField
    val readStatus: Boolean = false
) : Serializable {
    companion object {
        /**
         * Used by the table annotation above, so queries can refer to this same table name.
         */
        const val TABLE = "broadcastMessage"
    }
}
