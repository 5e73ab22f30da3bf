package com.evsania.s4h.data.network.models

import android.content.Context
import java.util.Date

class WelfareConfirmRequest(
    val dto: Dto
) {

    class Dto(
        phoneNumber: String,
        countryId: String,
        context: Context
    ) {
        val identity = IdentityStruct(phoneNumber, countryId)
        /**
         * As with the welfare check, these values reflect construction time, so build the Dto just
         * before sending.
         */
        val timestamp: String = TIME_STAMP_FORMAT.format(Date())
        val battery = getBatteryLevel(context)
    }
}
