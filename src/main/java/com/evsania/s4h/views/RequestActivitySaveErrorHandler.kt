package com.evsania.s4h.views

import com.evsania.api.error.ServerInteractionProblem
import com.evsania.s4h.R

/**
 * Handler for activity save request problems, adds a connection error event.
 */
class RequestActivitySaveErrorHandler(val screen: LiteIdleScreen<*>) :
    (ServerInteractionProblem) -> Unit {

    /**
     * Problem details are ignored, so every failure adds the same message; the !! throws if
     * androidContext() returns null.
     */
    override fun invoke(problem: ServerInteractionProblem) {
        screen.addEvent(
            screen.androidContext()!!
                .getString(R.string.activity_connection_error)
        )
    }

}
