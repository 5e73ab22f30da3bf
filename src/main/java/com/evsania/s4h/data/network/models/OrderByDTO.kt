/*
 * Lists the columns that notifications can be ordered by, each paired with its wire name.
 */
package com.evsania.s4h.data.network.models

import com.google.gson.annotations.SerializedName

/**
 * SerializedName makes Gson read and write the same text that value holds, so both routes use one
 * name.
 */
enum class OrderByDTO(val value: String) {
    @SerializedName("LastRevised") LAST_REVISED("LastRevised"),
    @SerializedName("Subject") SUBJECT("Subject"),
    @SerializedName("RevisedBy") REVISED_BY("RevisedBy"),
    @SerializedName("Recipients") RECIPIENTS("Recipients"),
    @SerializedName("ReadBy") READ_BY("ReadBy"),
    @SerializedName("Acknowledged") ACKNOWLEDGED("Acknowledged"),
    @SerializedName("IsDraft") IS_DRAFT("IsDraft"),
    @SerializedName("MassNotificationStatus") MASS_NOTIFICATION_STATUS("MassNotificationStatus"),
    @SerializedName("Priority") PRIORITY("Priority");

    companion object {
        /**
         * Linear, case-sensitive search over all entries, so fromString("Subject") gives SUBJECT,
         * while "subject" or an unknown name gives null.
         */
        fun fromString(value: String): OrderByDTO? {
            return OrderByDTO.entries.find { it.value == value }
        }
    }
}
