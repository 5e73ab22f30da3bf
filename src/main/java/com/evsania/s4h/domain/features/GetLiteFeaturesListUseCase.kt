/*
 * Contract for the Lite edition's feature list, filtered by device settings.
 */
package com.evsania.s4h.domain.features

import com.evsania.s4h.domain.features.imp.Feature

interface GetLiteFeaturesListUseCase {

    operator fun invoke(): List<Feature>

}
