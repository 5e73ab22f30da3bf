/*
 * Contract for the addresses screen: back navigation, a suspending place search, and callbacks for
 * fetched coordinates, tapped addresses and removals.
 */
package com.evsania.s4h.views.travelsafe

import com.welrotec.mdtlib.views.interfaces.HaveAndroidContext
import com.evsania.s4h.views.travelsafe.persistence.Address

interface AddressesInterface : HaveAndroidContext {
    fun onBackPressed()
    suspend fun searchPlaces(query: String): List<PlaceResult>
    fun coordinatesFetched(coordinates: Address)
    fun addressTapped(data: Address)
    fun removeAddress(address: Address)
}
