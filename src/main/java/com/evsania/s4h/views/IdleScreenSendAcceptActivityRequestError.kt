/*
 * Error callback for sending an activity acceptance that passes the problem to a ServerErrorDialog
 * handler built with the need_connection_during_verification_process message.
 */
package com.evsania.s4h.views

import com.evsania.api.error.ServerInteractionProblem
import com.evsania.s4h.R

internal class IdleScreenSendAcceptActivityRequestError(private val screen: IdleScreen<*>) :
    (ServerInteractionProblem) -> Unit {
    /**
     * A new handler is created on every invocation and then given the error through accept.
     */
    override fun invoke(error: ServerInteractionProblem): Unit = ServerErrorDialog.handle(
        R.string.need_connection_during_verification_process,
        screen.androidContext()
    ).accept(error)
}
