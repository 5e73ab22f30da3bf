/*
 * Requests a registration code for a phone number and country ID; the network call's result is
 * discarded.
 */
package com.evsania.s4h.data.network

import com.evsania.s4h.data.network.models.MobileRegistrationCodeRequest

suspend fun mobileRegistrationCode(phoneNumber: String, countryId: String) {
    val netClient = Networking.netApi
    val dto = MobileRegistrationCodeRequest(
        phoneNumber,
        countryId
    )
    netClient.mobileRegistrationCode(dto)
}
