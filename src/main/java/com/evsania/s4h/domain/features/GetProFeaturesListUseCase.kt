/*
 * Contract for the Pro edition's feature list after device and settings checks.
 */
package com.evsania.s4h.domain.features

import com.evsania.s4h.domain.features.imp.Feature

interface GetProFeaturesListUseCase {

    operator fun invoke(): List<Feature>

}
