/*
 * Stateless function object that calls connectionLostConfirmed on the protection state monitor of
 * the service it receives.
 */
package com.evsania.s4h.views

import com.evsania.s4h.service.EvsaniaServiceInterface

internal object IdleScreenOnConnectionLostConfirmed :
    (EvsaniaServiceInterface) -> Unit {
    override fun invoke(service: EvsaniaServiceInterface) {
        service.protectionStateMonitor.connectionLostConfirmed()
    }
}
