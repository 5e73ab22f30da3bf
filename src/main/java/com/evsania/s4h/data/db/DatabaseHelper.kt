/*
 * Singleton ORMLite helper for the app's SQLite file at schema version 1. onCreate builds tables
 * for two entity classes, and onUpgrade rebuilds them.
 */
package com.evsania.s4h.data.db

import android.database.sqlite.SQLiteDatabase
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper
import com.j256.ormlite.support.ConnectionSource
import com.j256.ormlite.table.TableUtils
import com.evsania.s4h.EvsaNiaApplication
import com.evsania.s4h.data.db.dao.PushActivityEntity
import com.evsania.s4h.data.db.model.BroadcastMessage

object DatabaseHelper : OrmLiteSqliteOpenHelper(EvsaNiaApplication.getInstance(), "tess.db", null, 1) {
    override fun onCreate(database: SQLiteDatabase, connectionSource: ConnectionSource) {
        // Using the if-not-exists form lets onCreate be re-run from onUpgrade without failing on a
        // table that already exists.
        TableUtils.createTableIfNotExists(connectionSource, PushActivityEntity::class.java)
        TableUtils.createTableIfNotExists(connectionSource, BroadcastMessage::class.java)
    }

    override fun onUpgrade(database: SQLiteDatabase, connectionSource: ConnectionSource, oldVersion: Int, newVersion: Int) {
        // The true flag ignores drop errors. Both tables are recreated empty, so stored rows are
        // lost on any version change.
        TableUtils.dropTable<PushActivityEntity, Any>(connectionSource, PushActivityEntity::class.java, true)
        TableUtils.dropTable<BroadcastMessage, Any>(connectionSource, BroadcastMessage::class.java, true)
        onCreate(database, connectionSource)
    }
}
