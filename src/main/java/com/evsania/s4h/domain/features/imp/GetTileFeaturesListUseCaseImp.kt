/*
 * Reads the tile mode of slots 0 through 3 from the tile settings and maps each mode to its
 * Feature, giving at most four entries in slot order. Several modes share one Feature, so the list
 * can hold duplicates. Pro subtracts this list from all features.
 */
package com.evsania.s4h.domain.features.imp

import com.evsania.s4h.dispatch.SettingsManager
import com.evsania.s4h.dispatch.TileSettings
import com.evsania.s4h.domain.features.GetTileFeaturesListUseCase
import javax.inject.Inject

class GetTileFeaturesListUseCaseImp @Inject constructor(
    val settingsManager: SettingsManager
) : GetTileFeaturesListUseCase {

    override fun invoke(): List<Feature> {
        // The list is nullable while it is being filled because unmapped modes yield null, and
        // filterNotNull strips those entries at the end.
        val result = mutableListOf<Feature?>()
        // There are four slots, with indices 0..3 inclusive, and tileSettings() is fetched again
        // for each slot.
        for (i in 0..3) {
            val mode = settingsManager.tileSettings().getTileMode(i)
            // Example: slots Travelsafe, Mandown, Disabled and FallDown give [TravelsafeFeature,
            // ManDownFeature, null, ManDownFeature], which is returned as three entries.
            result += getFeature(mode)
        }
        return result.filterNotNull()
    }

    private fun getFeature(mode: TileSettings.Modes): Feature? {
        // The when has no else branch, so every Modes value needs an entry, and a new mode will
        // not compile until it is mapped.
        return when (mode) {
            TileSettings.Modes.Travelsafe -> {
                Feature.TravelsafeFeature
            }
            TileSettings.Modes.ManualPosition -> {
                Feature.ManualPositionFeature
            }
            TileSettings.Modes.LogActivity -> {
                Feature.LogActivityFeature
            }
            // SetActivity shares LogActivityFeature with the LogActivity mode.
            TileSettings.Modes.SetActivity -> {
                Feature.LogActivityFeature
            }
            TileSettings.Modes.TextActivity -> {
                Feature.TextActivityFeature
            }
            TileSettings.Modes.VoiceMemo -> {
                Feature.VoiceMemoFeature
            }
            // FallDetection, Mandown and FallDown all map to ManDownFeature.
            TileSettings.Modes.FallDetection -> {
                Feature.ManDownFeature
            }
            TileSettings.Modes.Mandown -> {
                Feature.ManDownFeature
            }
            TileSettings.Modes.FallDown -> {
                Feature.ManDownFeature
            }
            TileSettings.Modes.Bluetooth -> {
                Feature.BluetoothFeature
            }
            TileSettings.Modes.CheckIn -> {
                Feature.CheckInOutFeature
            }
            TileSettings.Modes.SureCam -> {
                Feature.SureCamFeature
            }
            TileSettings.Modes.ActivitySchedule -> {
                Feature.ActivityScheduleFeature
            }
            TileSettings.Modes.Ptt -> {
                Feature.PttButtonFeature
            }
            TileSettings.Modes.Wellbeing -> {
                Feature.Wellbeing
            }
            TileSettings.Modes.HotKey -> {
                Feature.HotKeyButton
            }
            TileSettings.Modes.Notifications -> {
                Feature.Notifications
            }
            // These modes have no Feature, so their slot adds nothing to the result.
            TileSettings.Modes.LogLocation,
            TileSettings.Modes.Disabled -> {
                null
            }
        }
    }

}
