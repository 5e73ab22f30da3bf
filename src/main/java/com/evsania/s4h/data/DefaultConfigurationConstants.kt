/*
 * Holds compile-time default settings in one companion object with no behaviour: feature flags,
 * phone numbers, the fall detection mode and sensitivity, and a tracking interval.
 */
package com.evsania.s4h.data

class DefaultConfigurationConstants {

    companion object {

        internal const val PIN: String = "1337"

        internal const val IS_SCHEDULE_ACTIVITY_ENABLED: Boolean = false

        internal const val IS_TRAVELSAFE_ENABLED: Boolean = false

        internal const val IS_MAN_DOWN_ENABLED: Boolean = false

        internal const val IS_SURE_CAM_ENABLED: Boolean = false

        internal const val ALARM_NUMBER: String = "441632960999"

        internal const val ACTIVITY_NUMBER: String = "441632960644"

        internal const val VOICE_MEMO_NUMBER: String = "441632960643"

        @Suppress("unused")
        internal const val IS_CHECK_IN_TIMERS_ENABLED: Boolean = false

        @Suppress("unused")
        internal const val IS_PIN_ENABLED: Boolean = false

        @Suppress("unused")
        val TILES = mapOf(0 to 6, 1 to 3, 2 to 1, 3 to 4)

        internal const val IS_TRACKING_ENABLED: Boolean = false

        /**
         * The value is one of the FeatureConfiguration mode codes, so DEFAULT (0) leaves the
         * discreet alarm to the user instead of forcing it on or off.
         */
        internal const val DISCREET_ALARM: Int = FeatureConfiguration.DEFAULT

        internal const val IS_SOS_DISABLED: Boolean = false

        internal const val IS_WELFARE_CHECK_ENABLED: Boolean = false

        internal const val IS_ARCH_USER: Boolean = true

        internal const val IS_EXIT_BUTTON_ENABLED: Boolean = true

        /**
         * This uses the same FeatureConfiguration codes as DISCREET_ALARM.
         */
        internal const val FALL_DETECTION: Int = FeatureConfiguration.DEFAULT

        /**
         * Zero sets no FallDetectionSensitivityConfiguration bit. Those bits are distinct powers
         * of two, so levels combine by OR: Low(2) or High(8) gives 10.
         */
        internal const val FALL_DETECTION_SENSITIVITY_BITS: Int = 0

        internal const val TRACKING_INTERVAL: Int = 15

        internal const val LOCKED_TILES_STATUS: Boolean = false
    }
}
