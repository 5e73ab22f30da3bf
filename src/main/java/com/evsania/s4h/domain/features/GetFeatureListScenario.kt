/*
 * Contract for choosing the feature list that matches the current app version.
 */
package com.evsania.s4h.domain.features

import com.evsania.s4h.domain.features.imp.Feature

interface GetFeatureListScenario {

    operator fun invoke(): List<Feature>

}
