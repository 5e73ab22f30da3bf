/*
 * Handles an activity save reply: an OK result updates the screen's activity settings and reports
 * success, and any other result reports a connection error.
 */
package com.evsania.s4h.views

import com.evsania.api.ApiServer
import com.evsania.s4h.R
import java.util.Locale

internal class IdleScreenRequestActivitySaveResponse(private val screen: IdleScreen<*>) :
    (ApiServer.ActivitySaveResponse) -> Unit {
    override fun invoke(response: ApiServer.ActivitySaveResponse) {
        // Uppercasing with Locale.ROOT makes "ok" or "Ok" count as success on any device locale;
        // an empty result goes to the error branch.
        if ("OK".equals(response.result().uppercase(Locale.ROOT))) {
            screen.updateActivitySettings(response)
            screen.addEvent(screen.androidContext()!!.getString(R.string.activity_set))
        } else {
            screen.addEvent(
                screen.androidContext()!!.getString(R.string.activity_connection_error)
            )
        }
    }
}
