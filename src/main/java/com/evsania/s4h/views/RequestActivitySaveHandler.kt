/*
 * Handles the reply to an activity save request from LiteIdleScreen: a result of OK in any letter
 * case updates activity settings and adds the activity-set event, and any other result adds the
 * connection-error event.
 */
package com.evsania.s4h.views

import com.evsania.api.ApiServer
import com.evsania.s4h.R

class RequestActivitySaveHandler(private val liteIdleScreen: LiteIdleScreen<*>) : (ApiServer.ActivitySaveResponse) -> Unit {
    override fun invoke(response: ApiServer.ActivitySaveResponse) {
        if ("OK" == response.result().uppercase()) {
            liteIdleScreen.updateActivitySettings(response)
            liteIdleScreen.addEvent(liteIdleScreen.androidContext()!!.getString(R.string.activity_set))
        } else {
            liteIdleScreen.addEvent(liteIdleScreen.androidContext()!!.getString(R.string.activity_connection_error))
        }
    }
}
