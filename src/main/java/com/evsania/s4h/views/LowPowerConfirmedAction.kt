/*
 * Singleton function that forwards lowPowerConfirmed to the given service's protection state
 * monitor.
 */
package com.evsania.s4h.views

import com.evsania.s4h.service.EvsaniaServiceInterface

object LowPowerConfirmedAction : (EvsaniaServiceInterface) -> Unit {
    override fun invoke(ssi: EvsaniaServiceInterface) {
        ssi.protectionStateMonitor.lowPowerConfirmed()
    }
}
