/*
 * Callbacks a view raises for the device-PIN checkbox, save and back actions, with Android context
 * access inherited.
 */
package com.evsania.s4h.views

import com.welrotec.mdtlib.views.interfaces.HaveAndroidContext

interface ChangeUserPasswordInterface : HaveAndroidContext {
    fun onUseDevicePinCheckChanged(checked: Boolean)
    fun onSavePinClick()
    fun onBackClick()
}
