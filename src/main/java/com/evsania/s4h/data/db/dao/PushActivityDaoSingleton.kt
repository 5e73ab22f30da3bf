/*
 * Holds one shared PushActivityDao, created on first access.
 */
package com.evsania.s4h.data.db.dao

object PushActivityDaoSingleton {
    private val instance: PushActivityDao = PushActivityDao()
    fun getInstance() = instance
}
