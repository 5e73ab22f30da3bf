/*
 * Error callback for an activity save that ignores the problem and adds the
 * activity_connection_error string to the screen's events.
 */
package com.evsania.s4h.views

import com.evsania.api.error.ServerInteractionProblem
import com.evsania.s4h.R

internal class IdleScreenRequestActivitySaveError(private val screen: IdleScreen<*>) :
    (ServerInteractionProblem) -> Unit {
    override fun invoke(problem: ServerInteractionProblem) =
        screen.addEvent(
            screen.androidContext()!!.getString(R.string.activity_connection_error)
        )
}
