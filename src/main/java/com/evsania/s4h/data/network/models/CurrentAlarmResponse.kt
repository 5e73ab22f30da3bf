/*
 * Holds the alarm status reply, whose status may be null; when present, it carries a numeric value
 * and a name.
 */
package com.evsania.s4h.data.network.models

import com.google.gson.annotations.SerializedName

class CurrentAlarmResponse(@SerializedName("AlarmStatus") val alarmStatus: AlarmStatus?) {

    class AlarmStatus(
            @SerializedName("Value") val value: Int,
            @SerializedName("Name") val name: String
    )

    companion object {

        const val STATUS_VALUE_OPENED = 1
    }
}
