package com.evsania.s4h.data.network.models

import android.content.Context
import java.util.Date

class WelfareCheckResponseRequest(
    val dto: Dto
) {

    class Dto(
        phoneNumber: String,
        countryId: String,
        val isUserSafe: Boolean,
        context: Context
    ) {
        val identity = IdentityStruct(phoneNumber, countryId)
        /**
         * Timestamp and battery are read once, when the Dto is built, not when it is sent.
         */
        val timestamp: String = TIME_STAMP_FORMAT.format(Date())
        val battery = getBatteryLevel(context)
    }
}
