/*
 * Builds the Lite edition's feature list from a fixed set of eight candidates and drops any
 * candidate whose device or settings check fails. Unlike Pro, it includes ShareLocation and never
 * consults tile assignments.
 */
package com.evsania.s4h.domain.features.imp

import android.content.Context
import androidx.core.hardware.fingerprint.FingerprintManagerCompat
import com.evsania.s4h.dispatch.SettingsManager
import com.evsania.s4h.domain.features.GetLiteFeaturesListUseCase
import javax.inject.Inject

class GetLiteFeaturesListUseCaseImp @Inject constructor(
    val settingsManager: SettingsManager,
    val context: Context,
) : GetLiteFeaturesListUseCase {
    override fun invoke(): List<Feature> {
        // filter keeps this order, so callers receive features in exactly this sequence.
        return listOf(
            Feature.SupportFeature,
            Feature.UserInfoFeature,
            Feature.PttButtonFeature,
            Feature.FingerprintFeature,
            Feature.ShareLocation,
            Feature.ExitButtonFeature,
            Feature.Wellbeing,
            Feature.HotKeyButton,
        ).filter {
            isAvailable(it)
        }
    }

    private fun isAvailable(feature: Feature): Boolean {
        // Settings are read again on every call. Support, UserInfo, ShareLocation and HotKeyButton
        // have no branch, so they always pass.
        return when (feature) {
            is Feature.ExitButtonFeature -> settingsManager.exitButtonSettings().isVisible
            is Feature.PttButtonFeature -> settingsManager.isCatDevice
            is Feature.Wellbeing -> settingsManager.wellbeingSettings().isWellbeingEnabled
            is Feature.FingerprintFeature -> {
                // Both conditions must hold. Because && short-circuits, enrolled fingerprints are
                // only queried when fingerprint hardware is detected.
                FingerprintManagerCompat.from(context).isHardwareDetected &&
                        FingerprintManagerCompat.from(context).hasEnrolledFingerprints()
            }
            else -> true
        }
    }
}
