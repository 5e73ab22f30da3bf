/*
 * Builds a registration code request whose private Dto holds the current timestamp and the phone
 * number paired with its country id.
 */
package com.evsania.s4h.data.network.models

import java.util.Date

class MobileRegistrationCodeRequest(phoneNumber: String, countryId: String) {

    private val dto: Dto

    init {
        val currentDate = TIME_STAMP_FORMAT.format(Date())

        val phoneNumber = PhoneNumber(phoneNumber, countryId)

        dto = Dto(currentDate, phoneNumber)
    }

    data class Dto(val timeStamp: String, val phoneNumber: PhoneNumber)
}
