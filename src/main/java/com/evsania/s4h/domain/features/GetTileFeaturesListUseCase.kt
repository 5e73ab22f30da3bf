/*
 * Contract for turning the configured tile slots into their Feature values.
 */
package com.evsania.s4h.domain.features

import com.evsania.s4h.domain.features.imp.Feature

interface GetTileFeaturesListUseCase {

    operator fun invoke(): List<Feature>

}
