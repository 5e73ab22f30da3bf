/*
 * Sends the welfare-check answer, whether the user is safe, together with the phone number and
 * country ID.
 */
package com.evsania.s4h.data.network

import android.content.Context
import com.evsania.s4h.data.network.models.WelfareCheckResponseRequest

suspend fun welfareCheckResponse(
    phoneNumber: String,
    countryId: String,
    isUserSafe: Boolean,
    context: Context
) {
    Networking.netApi.welfareCheckResponse(
        WelfareCheckResponseRequest(
            WelfareCheckResponseRequest.Dto(
                phoneNumber,
                countryId,
                isUserSafe,
                context
            )
        )
    )
}
