/*
 * Error callback for a check-in timer activity save that discards the problem and adds the
 * activity_connection_error string as a screen event.
 */
package com.evsania.s4h.views

import com.evsania.api.error.ServerInteractionProblem
import com.evsania.s4h.R

internal class IdleScreenRequestCheckInTimerActivitySaveError(private val screen: IdleScreen<*>) :
    (ServerInteractionProblem) -> Unit {
    override fun invoke(problem: ServerInteractionProblem) =
        screen.addEvent(
            screen.androidContext()!!.getString(R.string.activity_connection_error)
        )
}
