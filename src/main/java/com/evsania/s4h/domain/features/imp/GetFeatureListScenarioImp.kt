/*
 * Picks the feature list for the running edition by asking the app version use case once per call
 * and then delegating to the Pro or Lite list use case.
 */
package com.evsania.s4h.domain.features.imp

import com.evsania.s4h.domain.appVersion.GetAppVersionUseCase
import com.evsania.s4h.domain.features.GetFeatureListScenario
import com.evsania.s4h.domain.features.GetLiteFeaturesListUseCase
import com.evsania.s4h.domain.features.GetProFeaturesListUseCase
import javax.inject.Inject

class GetFeatureListScenarioImp @Inject constructor(
    val getAppVersionUseCase: GetAppVersionUseCase,
    val getLiteFeaturesListUseCase: GetLiteFeaturesListUseCase,
    val getProFeaturesListUseCase: GetProFeaturesListUseCase,
) : GetFeatureListScenario {

    override fun invoke(): List<Feature> {
        // The when has no else branch, so it covers every AppVersion value, and a new value will
        // not compile until it gets a branch.
        return when (getAppVersionUseCase()) {
            GetAppVersionUseCase.AppVersion.Pro -> getProFeaturesListUseCase()
            GetAppVersionUseCase.AppVersion.Lite -> getLiteFeaturesListUseCase()
        }
    }
}
