/*
 * Builds the Pro edition's feature list. It starts from every feature, removes those already
 * assigned to tiles, removes ShareLocation, and then keeps only the features whose device or
 * settings check passes. Tiles and settings are read on each call, so the result follows the
 * current configuration.
 */
package com.evsania.s4h.domain.features.imp

import android.content.Context
import androidx.core.hardware.fingerprint.FingerprintManagerCompat
import com.evsania.s4h.dispatch.SettingsManager
import com.evsania.s4h.domain.features.GetAllFeaturesListUseCase
import com.evsania.s4h.domain.features.GetProFeaturesListUseCase
import com.evsania.s4h.domain.features.GetTileFeaturesListUseCase
import com.evsania.s4h.utils.TelephonyUtils
import com.evsania.s4h.views.viewdata.MandownStatus
import javax.inject.Inject

class GetProFeaturesListUseCaseImp @Inject constructor(
    val getAllFeaturesUseCase: GetAllFeaturesListUseCase,
    val getFeaturesFromTilesUseCase: GetTileFeaturesListUseCase,
    val context: Context,
    val settingsManager: SettingsManager
) : GetProFeaturesListUseCase {

    override fun invoke(): List<Feature> {
        // minus with a list removes every occurrence of each listed element. For example, tiles
        // giving [TravelsafeFeature, ManDownFeature, ManDownFeature] remove both features, which
        // leaves 20 of 22 before ShareLocation is dropped and the filter runs.
        return getAllFeaturesUseCase()
            .minus(getFeaturesFromTilesUseCase())
            .minus(Feature.ShareLocation)
            .filter { isAvailable(it) }
    }

    private fun isAvailable(feature: Feature): Boolean {
        // Features without a branch here always pass, and AdvancedSettingsFeature always fails, so
        // it never reaches the result.
        return when (feature) {
            is Feature.VoiceMemoFeature -> {
                TelephonyUtils.isTelephonyAvailable(context)
            }
            is Feature.TravelsafeFeature -> {
                settingsManager.activitySettings().isTravelSafeEnabled
            }
            is Feature.PttButtonFeature -> {
                settingsManager.isCatDevice
            }
            is Feature.SureCamFeature -> {
                settingsManager.activitySettings().isSureCamEnabled
            }
            is Feature.ManDownFeature -> {
                // Any MandownStatus other than Disabled, as derived from the mandown settings,
                // keeps the feature.
                MandownStatus.fromSettings(settingsManager.mandownSettings()) != MandownStatus.Disabled
            }
            is Feature.ActivityScheduleFeature -> {
                settingsManager.activitySettings().isScheduleActivityEnabled
            }
            is Feature.FingerprintFeature -> {
                // Both conditions must hold, and enrolled fingerprints are only queried when
                // fingerprint hardware is detected.
                FingerprintManagerCompat.from(context).isHardwareDetected &&
                        FingerprintManagerCompat.from(context).hasEnrolledFingerprints()
            }
            is Feature.ExitButtonFeature -> {
                settingsManager.exitButtonSettings().isVisible
            }
            is Feature.Wellbeing -> {
                settingsManager.wellbeingSettings().isWellbeingEnabled
            }
            is Feature.AdvancedSettingsFeature -> {
                false
            }

            else -> {
                true
            }
        }
    }
}
