package com.evsania.s4h.views

import com.evsania.api.error.ServerInteractionProblem

/**
 * Problem handler for alarm with activity cancel.
 */
object AlarmWithCancelActivityProblemHandler : (ServerInteractionProblem) -> Unit {

    /**
     * Every problem is dropped; nothing is shown, logged or retried.
     */
    override fun invoke(problem: ServerInteractionProblem) {
        // problem is ignored
    }

}
