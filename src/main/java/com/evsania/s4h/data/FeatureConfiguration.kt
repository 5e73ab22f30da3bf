package com.evsania.s4h.data

/**
 * Three exclusive mode codes for a feature; they are not bit flags.
 */
class FeatureConfiguration {

    companion object {

        /**
         * Fully user configurable
         */
        const val DEFAULT: Int = 0

        /**
         * Always on and cannot be configured by client
         */
        const val ALWAYS_ON: Int = 1

        /**
         * Always off and cannot be configured by client
         */
        const val ALWAYS_OFF: Int = 2
    }
}
