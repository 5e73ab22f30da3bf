/*
 * Stateless function object that calls lowPowerShown on the protection state monitor of the given
 * service.
 */
package com.evsania.s4h.views

import com.evsania.s4h.service.EvsaniaServiceInterface

internal object IdleScreenOnLowPowerShown : (EvsaniaServiceInterface) -> Unit {
    override fun invoke(service: EvsaniaServiceInterface) {
        service.protectionStateMonitor.lowPowerShown()
    }
}
