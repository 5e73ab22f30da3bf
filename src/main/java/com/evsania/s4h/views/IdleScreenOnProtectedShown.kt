/*
 * Stateless function object that calls protectedShown on the protection state monitor of the given
 * service.
 */
package com.evsania.s4h.views

import com.evsania.s4h.service.EvsaniaServiceInterface

internal object IdleScreenOnProtectedShown : (EvsaniaServiceInterface) -> Unit {
    override fun invoke(service: EvsaniaServiceInterface) {
        service.protectionStateMonitor.protectedShown()
    }
}
