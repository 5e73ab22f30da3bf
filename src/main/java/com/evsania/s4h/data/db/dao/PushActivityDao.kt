/*
 * Reads and writes push activity rows through an ORMLite DAO keyed by notification id. Reads are
 * filtered in memory after loading the whole table. Cleanup methods delete matching rows one at a
 * time.
 */
package com.evsania.s4h.data.db.dao

import com.j256.ormlite.dao.Dao
import com.evsania.s4h.data.db.DatabaseHelper

class PushActivityDao {
    private val dao : Dao<PushActivityEntity, String> = DatabaseHelper.getDao(PushActivityEntity::class.java)

    fun add(activityEntity: PushActivityEntity) = dao.createOrUpdate(activityEntity)
    fun update(activityEntity: PushActivityEntity) = dao.update(activityEntity)
    fun getById(id: String) = dao.queryForId(id)
    fun delete(activityEntity: PushActivityEntity) = dao.delete(activityEntity)
    /**
     * Canceled rows stay in the table but are left out of this list.
     */
    fun queryForAll(): List<PushActivityEntity> = dao.queryForAll().filter { it.status != Status.OnCanceled }
    fun getAllAccepted(): List<PushActivityEntity> = dao.queryForAll().filter { it.status == Status.OnAccepted }
    /**
     * Rows of any status count as expired once their start time is at or before now. A canceled
     * entity from parseCanceled has an epoch start date, so it always qualifies.
     */
    private fun getAllExpired(): List<PushActivityEntity>{
        val dateNow = System.currentTimeMillis()
        val allAcceptedActivities = dao.queryForAll()
        val expired = allAcceptedActivities.filter {
            it.startDate.time <= dateNow
        }
        return expired
    }

    fun removeAllExpired(){
        val expired = getAllExpired()
        for (i in expired){
            dao.delete(i)
        }
    }

    /**
     * Loads every row first and then deletes each one, so the table is emptied row by row.
     */
    fun removeAll(){
        val all = dao.queryForAll()
        for (i in all){
            dao.delete(i)
        }
    }

}
