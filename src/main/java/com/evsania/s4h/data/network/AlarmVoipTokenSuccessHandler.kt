/*
 * Turns the VoIP token reply into the Either that resultReceiver takes, as the counterpart of
 * AlarmVoipTokenFailureHandler.
 */
package com.evsania.s4h.data.network

import com.annimon.stream.function.Consumer
import com.evsania.api.error.ServerInteractionProblem
import com.evsania.s4h.data.network.models.VoipTokenResponse
import com.welrotec.mdtlib.functional.Either

/**
 * Passes the token on; a reply without one is a server error.
 */
class AlarmVoipTokenSuccessHandler(
    private val resultReceiver: Consumer<Either<ServerInteractionProblem, String>>
) {
    operator fun invoke(response: VoipTokenResponse) {
        // Read once into a local, so the null check and Either.right use the same value.
        val token = response.token
        resultReceiver.accept(
            if (token != null) Either.right(token)
            else Either.left(ServerInteractionProblem.ServerErrorMessage("The alarm voip token is missing"))
        )
    }
}
