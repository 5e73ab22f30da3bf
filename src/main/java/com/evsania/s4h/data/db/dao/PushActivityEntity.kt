/*
 * Defines a push activity row and builds it from tilde-separated notification text. parse gives an
 * OnHold entity with a parsed start date, while parseCanceled gives an OnCanceled entity with
 * default start, duration and welfare time. The status drives which UI parts are shown.
 */
package com.evsania.s4h.data.db.dao

import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import com.evsania.s4h.utils.convertStringToDate
import java.util.Date

/**
 * Push activity entity to store in database
 */
@DatabaseTable(tableName = "push_activity_table")
data class PushActivityEntity(
    @DatabaseField(id = true) var notificationId: String = "",
    @DatabaseField var title: String = "",
    @DatabaseField(dataType = DataType.DATE) var startDate: Date = Date(0),
    @DatabaseField var duration: Int = 0,
    @DatabaseField var welfareTime: Int = 0,
    // 'parse' passes arguments by position, so description has to stay right after welfareTime
    @DatabaseField var description: String = "",
    @DatabaseField var expanded: Boolean = false,
    @DatabaseField var declineNote: String = "",
    @DatabaseField var status: Status = Status.OnHold
){
    /**
     * Only declined entities show their decline note.
     */
    fun declineNoteIsVisible() : Boolean {
        return status == Status.OnDeclined
    }
    fun selectionButtonIsVisible(): Boolean {
        return status == Status.OnHold
    }

    /**
     * duration holds total minutes: 135 gives 15 here and 2 from durationInHours.
     */
    fun durationInMinutes(): Int {
        return duration % minutesPerHour
    }
    fun durationInHours(): Int {
        return duration / minutesPerHour
    }



    companion object {
        private const val apiDateFormat = "yyyy-MM-dd'T'HH-mm-ss"
        private const val keyValueSeparator = "~"
        const val minutesPerHour = 60

        /**
         * Field 0 is not read. Fields 2 and 1 become id and title, 3 is the start date, 4 and 5
         * are duration and welfare time, and 6 is the description.
         */
        fun parse(str: String): PushActivityEntity? {
            val keyValuePairs = str.split(keyValueSeparator)

            if (keyValuePairs.size != 7) {
                return null
            }

            val startDateStr = keyValuePairs[3]
            // Returns null if the date text does not fit apiDateFormat, so one bad date rejects
            // the whole message.
            val date = startDateStr.convertStringToDate(apiDateFormat)

            if (date == null) {
                return null
            } else {
                // Non-numeric duration or welfare time falls back to 0 instead of failing.
                return PushActivityEntity(
                    keyValuePairs[2],
                    keyValuePairs[1],
                    date,
                    keyValuePairs[4].toIntOrNull() ?: 0,
                    keyValuePairs[5].toIntOrNull() ?: 0,
                    keyValuePairs[6]
                )
            }
        }

        /**
         * Needs exactly four fields. Field 0 is ignored, and field 3 becomes the description.
         */
        fun parseCanceled(str: String): PushActivityEntity? {
            val keyValuePairs = str.split(keyValueSeparator)
            if (keyValuePairs.size != 4) {
                return null
            }
            return PushActivityEntity(
                notificationId = keyValuePairs[2],
                title = keyValuePairs[1],
                description = keyValuePairs[3],
                status = Status.OnCanceled

            )
        }


    }
}
