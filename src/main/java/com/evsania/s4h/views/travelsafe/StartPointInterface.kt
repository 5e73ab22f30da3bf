/*
 * Defines a start-point screen with back and find-address actions, start-location updates with an
 * optional Address, and a nullable refresh callback.
 */
package com.evsania.s4h.views.travelsafe

import com.welrotec.mdtlib.views.interfaces.HaveAndroidContext
import com.evsania.s4h.views.travelsafe.persistence.Address

interface StartPointInterface : HaveAndroidContext {
    fun onBackPressed()
    fun onFindAddressTapped()
    fun onUpdateStartLocation(location: LocationDescription, address : Address?)
    var refresh: ((LocationDescription) -> Unit)?
}
