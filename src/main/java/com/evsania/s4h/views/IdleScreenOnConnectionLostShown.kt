/*
 * Stateless function object that, given the service, calls connectionLostShown on its protection
 * state monitor.
 */
package com.evsania.s4h.views

import com.evsania.s4h.service.EvsaniaServiceInterface

internal object IdleScreenOnConnectionLostShown : (EvsaniaServiceInterface) -> Unit {
    override fun invoke(service: EvsaniaServiceInterface) {
        service.protectionStateMonitor.connectionLostShown()
    }
}
