/*
 * Builds the body of an alarm message. Alarm takes the phone identity, optional location, Wi-Fi
 * router and trigger type, computes all of its fields once at construction, and is wrapped as
 * AlarmRequest.alarm.
 */
package com.evsania.s4h.data.network.models

import android.content.Context
import androidx.annotation.Keep
import com.evsania.domain.Location
import com.evsania.s4h.service.RouterInfo
import com.evsania.s4h.service.SendPosition
import java.util.Date

@Keep
class AlarmRequest(
    val alarm: Alarm
) {
    @Keep
    class Alarm(
        phoneNumber: String,
        countryId: String,
        location: Location?,
        context: Context,
        wifi: RouterInfo,
        type: SendPosition.Type
    ) {
        val identity = IdentityStruct(phoneNumber, countryId)
        /**
         * Formatted with TIME_STAMP_FORMAT at construction time, so it records when this Alarm was
         * built.
         */
        val messageCreatedAt = TIME_STAMP_FORMAT.format(Date())
        /**
         * A null location leaves this field null rather than holding an empty struct.
         */
        val location = location?.let { LocationStruct(it) }
        val battery = getBatteryLevel(context)
        val wifi = WiFiStruct(wifi.ssid, wifi.bssid)
        val locationType = 1
        /**
         * Maps the trigger to a numeric code. For example, Mandown gives 2, and any unlisted type
         * falls back to Other, which is 100.
         */
        val alarmTrigger = when (type) {
            SendPosition.Type.Alarm -> Type.Alarm.value
            SendPosition.Type.Mandown -> Type.ManDown.value
            SendPosition.Type.PttAlarm -> Type.PttAlarm.value
            SendPosition.Type.BtAlarm -> Type.BtAlarm.value
            SendPosition.Type.Duress -> Type.Duress.value
            else -> Type.Other.value
        }

        @Keep
        private enum class Type(val value: Int) {
            Other(100),
            Alarm(1),
            ManDown(2),
            PttAlarm(3),
            BtAlarm(4),
            Duress(5)
        }
    }
}
