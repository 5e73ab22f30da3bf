/*
 * Registers this installation by putting the Firebase token and device identity into one request
 * and sending it.
 */
package com.evsania.s4h.data.network

import com.evsania.s4h.data.network.models.MobileInstallationRequest

suspend fun mobileInstallation(deviceIdentity: String, firebaseToken: String) {
    // The nested constructor takes the token first, the reverse of this function's parameter
    // order.
    val dto = MobileInstallationRequest(
        MobileInstallationRequest.DeviceInstallation(firebaseToken, deviceIdentity)
    )
    Networking.netApi.mobileInstallation(dto)
}
