/*
 * Accepts a server interaction problem and discards it, since invoke does nothing.
 */
package com.evsania.s4h.views

import com.evsania.api.error.ServerInteractionProblem

private object ServerProblemHandler: (ServerInteractionProblem) -> Unit  {
    override fun invoke(problem: ServerInteractionProblem) {
        // do nothing
    }
}
