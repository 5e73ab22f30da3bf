/*
 * Reports a failed accept-push-activity request through ServerErrorDialog, using the
 * verification-connection message as fallback text; the problem passed in may be null.
 */
package com.evsania.s4h.views

import com.evsania.api.error.ServerInteractionProblem
import com.evsania.s4h.R

class SendAcceptActivityErrorHandler(private val liteIdleScreen: LiteIdleScreen<*>) : (ServerInteractionProblem?) -> Unit {
    override fun invoke(problem: ServerInteractionProblem?) {
        ServerErrorDialog.handle(R.string.need_connection_during_verification_process, liteIdleScreen.androidContext()).accept(problem)
    }
}
