/*
 * Success callback that ignores the response and adds the qr_code_duration_dialog_success_message
 * string to the screen's events; a null context throws.
 */
package com.evsania.s4h.views

import com.evsania.api.data.RegistrationResponse
import com.evsania.s4h.R

internal class IdleScreenOnLinkRequestSuccess(private val screen: IdleScreen<*>) :
    (RegistrationResponse) -> Unit {
    override fun invoke(response: RegistrationResponse) =
        screen.addEvent(screen.context.androidContext()!!.getString(R.string.qr_code_duration_dialog_success_message))
}
