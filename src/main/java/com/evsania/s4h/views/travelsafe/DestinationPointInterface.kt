/*
 * Callbacks a destination picker uses to report a chosen location with an optional address, back
 * taps and find-address taps, plus a refresh handler.
 */
package com.evsania.s4h.views.travelsafe

import com.welrotec.mdtlib.views.interfaces.HaveAndroidContext
import com.evsania.s4h.views.travelsafe.persistence.Address

interface DestinationPointInterface : HaveAndroidContext {

    var refresh: ((LocationDescription) -> Unit)?

    fun onUpdateDestinationLocation(
            location: LocationDescription,
            address : Address?
    )

    fun onBackPressed()

    fun onFindAddressTapped()
}
