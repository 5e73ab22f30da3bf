/*
 * Wraps the callback-based ApiClient.sendPosition in a suspending call. It sends the given
 * location, which may be absent, together with the current router info and the current time. It
 * then resumes with a fixed success or error string.
 */
package com.evsania.s4h.data.location

import com.annimon.stream.Optional
import com.evsania.domain.Location
import com.evsania.s4h.apiclient.ApiClient
import com.evsania.s4h.data.Result
import com.evsania.s4h.dispatch.SettingsManager
import com.evsania.s4h.domain.shareLocation.SendLocationToServer
import com.evsania.s4h.service.SendPosition

import java.util.Date

import javax.inject.Inject

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class SendLocationToServerImp @Inject constructor(
    val settingsManager: SettingsManager,
    val apiClient: ApiClient,
    val getRouterInfoUseCase: GetRouterInfoUseCase
) : SendLocationToServer {

    override suspend fun invoke(location: Location?, type: SendPosition.Type): Result<String> {
        return suspendCoroutine { continuation ->
            val loc = Optional.ofNullable(location)

            // The router lookup runs synchronously on the caller's thread before the request is
            // made.
            apiClient.sendPosition(
                type,
                loc,
                getRouterInfoUseCase.invoke(),
                Date(),
                Runnable {
                    continuation.resume(Result.Success("Success"))
                },
                Runnable {
                    // The client gives no failure detail here, so callers only get this fixed
                    // message.
                    continuation.resume(Result.Error("Error connection"))
                }
            )

        }
    }

}
