/*
 * Sends a surecam unassign request built like the assign request, with the device serial as its
 * only payload.
 */
package com.evsania.s4h.data.network

import com.evsania.s4h.data.network.models.SurecamRequest

suspend fun surecamUnassign(deviceSerial: String) {
    val netClient = Networking.netApi

    netClient.surecamUnassign(
        SurecamRequest(
            SurecamRequest.Dto(
                deviceSerial
            )
        )
    )
}
