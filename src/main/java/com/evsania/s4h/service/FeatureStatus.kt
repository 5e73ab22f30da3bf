/*
 * Sealed set of states for a Feature: Loading, Success and Error carry it, while Waiting carries
 * none.
 */
package com.evsania.s4h.service

import com.evsania.s4h.domain.features.imp.Feature

sealed class FeatureStatus {

	class Loading(val feature: Feature) : FeatureStatus()
	class Success(val feature: Feature) : FeatureStatus()
	class Error(val feature: Feature): FeatureStatus()

	object Waiting: FeatureStatus()
}
