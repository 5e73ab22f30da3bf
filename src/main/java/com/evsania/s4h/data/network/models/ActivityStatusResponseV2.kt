/*
 * Describes one activity's state as parsed by Gson. Each field accepts a capitalized key or its
 * lower-camel alternate, and type and status arrive as nested value/name pairs. The companion
 * constants list known numeric values to compare value against. Nothing here checks that a
 * received value is one of them.
 */
package com.evsania.s4h.data.network.models

import com.google.gson.annotations.SerializedName

/**
 * Expiry and next-check times stay raw strings. Only activityTravelsafeDetails and
 * welfareCheckNext are nullable, yet Gson can still leave the other fields null when their key is
 * missing.
 */
data class ActivityStatusResponseV2(

    @SerializedName(value = "ActivityType", alternate = ["activityType"])
    val type: ActivityType,

    @SerializedName(value = "ActivityStatus", alternate = ["activityStatus"])
    val status: ActivityStatus,

    @SerializedName(value = "ExpiryTime", alternate = ["expiryTime"])
    val expires: String,

    @SerializedName(value = "ActivityDescription", alternate = ["activityDescription"])
    val description: String,

    @SerializedName(value = "ActivityTravelsafeDetails", alternate = ["activityTravelsafeDetails"])
    val activityTravelsafeDetails: ActivityTravelsafeDetailsResponse?,

    @SerializedName(value = "WelfareCheckStatus", alternate = ["welfareCheckStatus"])
    val welfareCheck: Boolean,

    @SerializedName(value = "WelfareCheckNext", alternate = ["welfareCheckNext"])
    val welfareCheckNext: String?,

    @SerializedName(value = "WelfareCheckDuration", alternate = ["welfareCheckDuration"])
    val welfareDuration: Int,
) {

    class ActivityType(
        @SerializedName(value = "Value", alternate = ["value"])
        val value: Int,

        @SerializedName(value = "Name", alternate = ["name"])
        val name: String

    ) {
        companion object {
            const val STANDARD = 1
            const val CHECK_IN = 2
        }
    }

    class ActivityStatus(
        @SerializedName(value = "Value", alternate = ["value"])
        val value: Int,

        @SerializedName(value = "Name", alternate = ["name"])
        val name: String
    ) {
        /**
         * Values step by ten from 10 to 80; compare them against ActivityStatus.value.
         */
        companion object {
            const val INITIALIZED = 10
            const val RUNNING = 20
            const val EXTENDED = 30
            const val CANCELLED = 40
            const val OVERRUN_PROTOCOL_INITIALIZED = 50
            const val FIRST_ALARM_WARNING = 60
            const val SECOND_ALARM_WARNING = 70
            const val ALARM_CREATED = 80
        }
    }
}
