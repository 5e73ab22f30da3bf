/*
 * Singleton function that forwards connectionLostShown to the given service's protection state
 * monitor and keeps no state.
 */
package com.evsania.s4h.views

import com.evsania.s4h.service.EvsaniaServiceInterface

object ConnectionLostShownAction : (EvsaniaServiceInterface) -> Unit {
    override fun invoke(ssi: EvsaniaServiceInterface) {
        ssi.protectionStateMonitor.connectionLostShown()
    }

}
