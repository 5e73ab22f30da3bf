/*
 * Sends a surecam assign request whose nested payload holds only the device serial.
 */
package com.evsania.s4h.data.network

import com.evsania.s4h.data.network.models.SurecamRequest

suspend fun surecamAssign(deviceSerial: String) {
    val netClient = Networking.netApi

    val dto = SurecamRequest(
        SurecamRequest.Dto(
            deviceSerial
        )
    )

    netClient.surecamAssign(dto)
}
