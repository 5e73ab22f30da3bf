/*
 * Controller callbacks for back presses, duration changes, confirming a PttButtonScreen.PttMode
 * and refreshing the intervals list.
 */
package com.evsania.s4h.views

import com.welrotec.mdtlib.views.interfaces.HaveAndroidContext

interface PttButtonControllerInterface : HaveAndroidContext {
    fun onBackPress()
    fun onDurationChanged(currentDuration: Long)
    fun onConfirm(mode: PttButtonScreen.PttMode)
    fun updateIntervalsList()
}
