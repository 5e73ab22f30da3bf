/*
 * Handles a check-in timer activity save reply: OK updates the screen's check-in timer settings
 * and reports success, and anything else reports a connection error.
 */
package com.evsania.s4h.views

import com.evsania.api.ApiServer
import com.evsania.s4h.R
import java.util.Locale

internal class IdleScreenRequestCheckInTimerActivitySaveResponse(private val screen: IdleScreen<*>) :
    (ApiServer.ActivitySaveResponse) -> Unit {
    override fun invoke(response: ApiServer.ActivitySaveResponse) {
        // The comparison uses Locale.ROOT uppercasing, so "ok" succeeds on every device locale; an
        // empty result takes the error branch.
        if ("OK".equals(response.result().uppercase(Locale.ROOT))) {
            screen.updateCheckInTimerActivitySettings(response)
            screen.addEvent(screen.androidContext()!!.getString(R.string.activity_set))
        } else {
            screen.addEvent(
                screen.androidContext()!!.getString(R.string.activity_connection_error)
            )
        }
    }
}
