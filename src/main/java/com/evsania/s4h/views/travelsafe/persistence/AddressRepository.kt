/*
 * Single shared wrapper over AddressDao that forwards each call unchanged, except that the full
 * list comes back reversed.
 */
package com.evsania.s4h.views.travelsafe.persistence

class AddressRepository private constructor(private val addressDao: AddressDao) {

    suspend fun insertAddress(address: Address) {
        addressDao.insertAddress(address)
    }

    suspend fun insertAddresses(addresses: List<Address>) {
        addressDao.insertAddresses(addresses)
    }

    suspend fun getAllAddresses(): List<Address> {
        // Reverses the order in which the unordered SELECT returned rows.
        return addressDao.getAllAddresses().reversed()
    }

    suspend fun getAddressById(id: String): Address? {
        return addressDao.getAddressById(id)
    }

    suspend fun deleteAddress(address: Address) {
        addressDao.deleteAddress(address)
    }

    companion object {
        @Volatile
        private var INSTANCE: AddressRepository? = null

        /**
         * Only the dao passed on the first call is kept; later calls get the same instance and
         * their argument is ignored.
         */
        fun getInstance(addressDao: AddressDao): AddressRepository =
            INSTANCE ?: synchronized(this) {
                val instance = INSTANCE ?: AddressRepository(addressDao)
                INSTANCE = instance
                instance
            }
    }
}
