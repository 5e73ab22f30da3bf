/*
 * Toothpick module that maps the app-version use case interface to its implementation class.
 */
package com.evsania.s4h.di.module

import com.evsania.s4h.domain.appVersion.GetAppVersionUseCase
import com.evsania.s4h.domain.appVersion.imp.GetAppVersionUseCaseImp
import toothpick.config.Module

class AppVersionModule : Module() {

    init {
        bind(GetAppVersionUseCase::class.java).to(GetAppVersionUseCaseImp::class.java)
    }
}
