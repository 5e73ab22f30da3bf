/*
 * Room database holding only the addresses table, with one shared instance per process created
 * lazily and handing out the AddressDao.
 */
package com.evsania.s4h.views.travelsafe.persistence

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(entities = [Address::class], version = 1, exportSchema = false)
abstract class AddressDatabase : RoomDatabase() {
    abstract fun addressDao(): AddressDao

    companion object {
        /**
         * Volatile makes a newly assigned instance visible to other threads before they take the
         * lock.
         */
        @Volatile
        private var INSTANCE: AddressDatabase? = null

        /**
         * The second INSTANCE check inside synchronized stops two threads that both saw null from
         * building two databases.
         */
        fun getDatabase(context: Context): AddressDatabase =
            INSTANCE ?: synchronized(this) {
                // Uses the application context. A version change without a migration drops and
                // recreates the table, losing saved addresses.
                val instance = INSTANCE ?: Room.databaseBuilder(
                    context.applicationContext,
                    AddressDatabase::class.java,
                    "address_database"
                )
                    .fallbackToDestructiveMigration()
                    .build()
                INSTANCE = instance
                instance
            }
    }
}
