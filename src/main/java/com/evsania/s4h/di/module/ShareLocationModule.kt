/*
 * Registers Toothpick bindings so that, in a scope that installs this module, each share-location
 * interface asked for by injection resolves to the implementation class given here. Settings,
 * scenario, the sending paths (predefined contact, other apps, server) and the current-location
 * and router-info lookups are all wired in one place. Swapping an implementation means changing
 * only its line here.
 */
package com.evsania.s4h.di.module

import com.evsania.s4h.data.location.GetCurrentLocationUseCase
import com.evsania.s4h.data.location.GetCurrentLocationUseCaseImp
import com.evsania.s4h.data.location.GetRouterInfoUseCase
import com.evsania.s4h.data.location.GetRouterInfoUseCaseImp
import com.evsania.s4h.data.location.SendLocationToServerImp
import com.evsania.s4h.data.location.SendMessageToPredefinedContactImp
import com.evsania.s4h.data.location.ShareMessageWithAppsImp
import com.evsania.s4h.domain.shareLocation.SendLocationToServer
import com.evsania.s4h.domain.shareLocation.SendMessageToPredefinedContact
import com.evsania.s4h.domain.shareLocation.ShareLocationScenario
import com.evsania.s4h.domain.shareLocation.ShareLocationSettingsInteractor
import com.evsania.s4h.domain.shareLocation.ShareMessageWithApps
import com.evsania.s4h.domain.shareLocation.imp.ShareLocationScenarioImp
import com.evsania.s4h.domain.shareLocation.imp.ShareLocationSettingsInteractorImp
import toothpick.config.Module

/**
 * Bindings are made in the init block, so they already exist when the module is installed into a
 * scope.
 */
class ShareLocationModule: Module() {
    init {
        bind(ShareLocationSettingsInteractor::class.java).to(ShareLocationSettingsInteractorImp::class.java)
        bind(ShareLocationScenario::class.java).to(ShareLocationScenarioImp::class.java)
        // The three sending paths are bound separately, so each one can be replaced on its own.
        bind(SendMessageToPredefinedContact::class.java).to(SendMessageToPredefinedContactImp::class.java)
        bind(ShareMessageWithApps::class.java).to(ShareMessageWithAppsImp::class.java)
        bind(SendLocationToServer::class.java).to(SendLocationToServerImp::class.java)
        bind(GetCurrentLocationUseCase::class.java).to(GetCurrentLocationUseCaseImp::class.java)
        bind(GetRouterInfoUseCase::class.java).to(GetRouterInfoUseCaseImp::class.java)
    }
}
