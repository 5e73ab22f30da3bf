/*
 * Error callback that ignores the problem's details and adds the
 * qr_code_duration_extending_error_message string to the screen's events; a null Android context
 * throws NullPointerException.
 */
package com.evsania.s4h.views

import com.evsania.api.error.ServerInteractionProblem
import com.evsania.s4h.R

internal class IdleScreenOnLinkRequestError(private val screen: IdleScreen<*>) :
    (ServerInteractionProblem) -> Unit {
    override fun invoke(problem: ServerInteractionProblem) =
        screen.addEvent(screen.context.androidContext()!!.getString(R.string.qr_code_duration_extending_error_message))
}
