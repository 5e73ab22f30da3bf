/*
 * Wraps a server problem as the left side of Either for the VoIP token's result receiver; the
 * success handler supplies the right side.
 */
package com.evsania.s4h.data.network

import com.annimon.stream.function.Consumer
import com.evsania.api.error.ServerInteractionProblem
import com.welrotec.mdtlib.functional.Either

class AlarmVoipTokenFailureHandler(
    private val resultReceiver: Consumer<Either<ServerInteractionProblem, String>>
) {
    operator fun invoke(problem: ServerInteractionProblem) {
        resultReceiver.accept(Either.left(problem))
    }
}
