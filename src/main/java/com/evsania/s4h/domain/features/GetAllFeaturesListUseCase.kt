/*
 * Contract for obtaining the complete, unfiltered list of Feature values.
 */
package com.evsania.s4h.domain.features

import com.evsania.s4h.domain.features.imp.Feature

interface GetAllFeaturesListUseCase {

    operator fun invoke(): List<Feature>

}
