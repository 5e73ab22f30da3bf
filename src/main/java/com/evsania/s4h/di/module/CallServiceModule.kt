/*
 * Toothpick module that maps the call-service interactor interface to its implementation for
 * injection.
 */
package com.evsania.s4h.di.module

import com.evsania.s4h.service.telephony.CallServiceInteractor
import com.evsania.s4h.service.telephony.CallServiceInteractorImp
import toothpick.config.Module

class CallServiceModule : Module() {

    init {
        bind(CallServiceInteractor::class.java).to(CallServiceInteractorImp::class.java)
    }
}
