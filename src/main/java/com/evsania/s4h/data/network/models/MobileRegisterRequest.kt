/*
 * Builds a registration body: init stamps the current time and pairs the phone number with its
 * country id.
 */
package com.evsania.s4h.data.network.models

import android.os.Build
import java.util.Date

class MobileRegisterRequest(phoneNumber: String, countryId: String, registrationCode: String, appIdentifier: String) {

    private val dto: Dto

    init {
        val timeStamp = TIME_STAMP_FORMAT.format(Date())

        val phoneNumber = PhoneNumber(phoneNumber, countryId)

        // Wraps the timestamp, phone number, registration code and app identifier in the private
        // Dto.
        dto = Dto(timeStamp, registrationCode, phoneNumber, appIdentifier)
    }

    class Dto(val timeStamp: String, val registrationCode: String, val phoneNumber: PhoneNumber, val appIdentifier: String) {

        /**
         * deviceOS, appVersion and simType are fixed values in every Dto, while deviceModel is the
         * running device's model.
         */
        val deviceOS = 1

        val appVersion = "25.1.0"

        val simType = 1

        val deviceModel = Build.MODEL
    }
}
