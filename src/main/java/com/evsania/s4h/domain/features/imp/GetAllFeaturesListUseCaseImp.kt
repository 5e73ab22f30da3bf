/*
 * Supplies every Feature object as one list, in declaration order, with no filtering. The Pro use
 * case starts from this list and subtracts from it.
 */
package com.evsania.s4h.domain.features.imp

import com.evsania.s4h.domain.features.GetAllFeaturesListUseCase
import javax.inject.Inject

class GetAllFeaturesListUseCaseImp @Inject constructor() : GetAllFeaturesListUseCase {

    override fun invoke(): List<Feature> {
        // A new list is built on each call, with 22 entries, one for each object. A Feature object
        // left out of this list can never appear in the Pro list.
        return listOf(
            Feature.Notifications,
            Feature.BluetoothFeature,
            Feature.ManualPositionFeature,
            Feature.VoiceMemoFeature,
            Feature.LogActivityFeature,
            Feature.TextActivityFeature,
            Feature.CheckInOutFeature,
            Feature.UserInfoFeature,
            Feature.TravelsafeFeature,
            Feature.AdvancedSettingsFeature,
            Feature.TilesSelectionFeature,
            Feature.AboutFeature,
            Feature.SupportFeature,
            Feature.PttButtonFeature,
            Feature.SureCamFeature,
            Feature.ManDownFeature,
            Feature.ActivityScheduleFeature,
            Feature.FingerprintFeature,
            Feature.ShareLocation,
            Feature.ExitButtonFeature,
            Feature.Wellbeing,
            Feature.HotKeyButton,
        )
    }

}
