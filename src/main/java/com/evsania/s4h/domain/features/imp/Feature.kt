/*
 * A closed set of singleton feature identifiers that the use cases list, filter and subtract from
 * one another, and being Serializable lets a value be passed in serialized form.
 */
package com.evsania.s4h.domain.features.imp

import java.io.Serializable

sealed class Feature : Serializable {

    object Notifications : Feature()
    object BluetoothFeature : Feature()
    object ManualPositionFeature : Feature()
    object VoiceMemoFeature : Feature()
    object LogActivityFeature : Feature()
    object TextActivityFeature : Feature()
    object CheckInOutFeature : Feature()
    object UserInfoFeature : Feature()
    object TravelsafeFeature : Feature()
    object AdvancedSettingsFeature : Feature()
    object TilesSelectionFeature : Feature()
    object AboutFeature : Feature()
    object SupportFeature : Feature()
    object PttButtonFeature : Feature()
    object SureCamFeature : Feature()
    object ManDownFeature : Feature()
    object ActivityScheduleFeature : Feature()
    object FingerprintFeature : Feature()

    object ShareLocation : Feature()

    object ExitButtonFeature : Feature()
    object Wellbeing : Feature()
    object HotKeyButton : Feature()

    /**
     * After deserialization this returns the object's static INSTANCE, so a value read back is the
     * same singleton and `is` checks and removals by equality still match it.
     */
    protected fun readResolve(): Any = javaClass.getField("INSTANCE").get(null)
}
