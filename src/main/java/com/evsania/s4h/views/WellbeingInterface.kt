/*
 * Callbacks a wellbeing view sends for back and confirm taps.
 */
package com.evsania.s4h.views

import com.welrotec.mdtlib.views.interfaces.HaveAndroidContext

interface WellbeingInterface : HaveAndroidContext {
    fun onBackClick()
    fun onConfirmWellbeingClick()
}
