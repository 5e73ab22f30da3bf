package com.evsania.s4h.data.network.models

import java.util.Date

/**
 * SureCam request payload.
 * Sends deviceSerial + timestamp for a device.
 */
class SurecamRequest(
    val dto: Dto,
) {
    class Dto(
        val deviceSerial: String,
    ) {
        /**
         * Stamped once when the Dto is built, not when it is sent.
         */
        val timeStamp: String = TIME_STAMP_FORMAT.format(Date())
    }
}
