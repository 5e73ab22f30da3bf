/*
 * Submits a mobile registration by packing phone number, country, registration code and app
 * identifier into one request.
 */
package com.evsania.s4h.data.network

import com.evsania.s4h.data.network.models.MobileRegisterRequest

suspend fun mobileRegister(
    phoneNumber: String,
    countryId: String,
    registrationCode: String,
    appIdentifier: String
) {
    val netClient = Networking.netApi
    // The arguments are positional, so their order must match the request constructor.
    val dto = MobileRegisterRequest(
        phoneNumber,
        countryId,
        registrationCode,
        appIdentifier
    )
    netClient.mobileRegister(dto)
}
