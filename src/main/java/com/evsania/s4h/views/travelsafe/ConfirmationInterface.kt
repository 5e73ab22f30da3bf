/*
 * Callbacks for a confirmation screen: starting an activity and handling back.
 */
package com.evsania.s4h.views.travelsafe

import com.welrotec.mdtlib.views.interfaces.HaveAndroidContext

interface ConfirmationInterface: HaveAndroidContext {
    fun requestActivityStart()
    fun onBackPressed()
}
