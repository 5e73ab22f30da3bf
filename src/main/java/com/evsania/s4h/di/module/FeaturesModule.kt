/*
 * Toothpick module for feature lists. It maps four list use cases, for all, lite, pro and tile
 * features, plus a feature-list scenario to their implementation classes. All five bindings are
 * plain interface-to-class mappings. When one is requested from a scope that installs this module,
 * Toothpick builds that implementation along with its injected dependencies.
 */
package com.evsania.s4h.di.module

import com.evsania.s4h.domain.features.GetAllFeaturesListUseCase
import com.evsania.s4h.domain.features.GetFeatureListScenario
import com.evsania.s4h.domain.features.GetLiteFeaturesListUseCase
import com.evsania.s4h.domain.features.GetProFeaturesListUseCase
import com.evsania.s4h.domain.features.GetTileFeaturesListUseCase
import com.evsania.s4h.domain.features.imp.GetAllFeaturesListUseCaseImp
import com.evsania.s4h.domain.features.imp.GetFeatureListScenarioImp
import com.evsania.s4h.domain.features.imp.GetLiteFeaturesListUseCaseImp
import com.evsania.s4h.domain.features.imp.GetProFeaturesListUseCaseImp
import com.evsania.s4h.domain.features.imp.GetTileFeaturesListUseCaseImp
import toothpick.config.Module

class FeaturesModule : Module() {

    init {
        bind(GetAllFeaturesListUseCase::class.java).to(GetAllFeaturesListUseCaseImp::class.java)
        bind(GetLiteFeaturesListUseCase::class.java).to(GetLiteFeaturesListUseCaseImp::class.java)
        bind(GetProFeaturesListUseCase::class.java).to(GetProFeaturesListUseCaseImp::class.java)
        bind(GetTileFeaturesListUseCase::class.java).to(GetTileFeaturesListUseCaseImp::class.java)
        // The scenario is bound in the same module as the four list use cases, so a scope that
        // installs this module can supply any of those use cases to the scenario's implementation.
        bind(GetFeatureListScenario::class.java).to(GetFeatureListScenarioImp::class.java)
    }

}
