/*
 * Singleton function that forwards lowPowerShown to the given service's protection state monitor.
 */
package com.evsania.s4h.views

import com.evsania.s4h.service.EvsaniaServiceInterface

object LowPowerShownAction : (EvsaniaServiceInterface) -> Unit {
    override fun invoke(ssi: EvsaniaServiceInterface) {
        ssi.protectionStateMonitor.lowPowerShown()
    }
}
