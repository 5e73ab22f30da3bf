/*
 * Suspend Room queries on the addresses table that insert one or many rows, read all rows or one
 * row by id, and delete a row.
 */
package com.evsania.s4h.views.travelsafe.persistence

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface AddressDao {
    /**
     * REPLACE makes a row with an existing id overwrite the stored one instead of failing; the
     * list insert behaves the same.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAddress(address: Address)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAddresses(addresses: List<Address>)

    @Query("SELECT * FROM addresses")
    suspend fun getAllAddresses(): List<Address>

    /**
     * Returns null when no row has this id.
     */
    @Query("SELECT * FROM addresses where id=:id")
    suspend fun getAddressById(id: String): Address?

    @Delete
    suspend fun deleteAddress(address: Address)
}
