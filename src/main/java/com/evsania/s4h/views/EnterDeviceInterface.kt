/*
 * Callbacks an EnterDeviceView needs from its controller: submitting a number, prefilling stored
 * values, and handling back.
 */
package com.evsania.s4h.views

import com.welrotec.mdtlib.views.interfaces.HaveAndroidContext

internal interface EnterDeviceInterface: HaveAndroidContext {
    fun onDone(shortPhone: String, fullPhone: String, phonePrefix: Int)
    fun phone(): String
    fun phonePrefix(): Int

    fun onBackPressed()
}
