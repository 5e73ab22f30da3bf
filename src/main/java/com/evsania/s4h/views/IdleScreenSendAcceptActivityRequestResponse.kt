/*
 * Success callback that holds the activity entity it was created with, so that a confirmed server
 * reply can update the screen's activity schedule.
 */
package com.evsania.s4h.views

import com.evsania.api.ApiServer
import com.evsania.s4h.data.db.dao.PushActivityEntity
import java.util.Locale

internal class IdleScreenSendAcceptActivityRequestResponse(
    private val screen: IdleScreen<*>,
    private val activityEntity: PushActivityEntity
) : (ApiServer.ActivityResponseResponse) -> Unit {
    override fun invoke(response: ApiServer.ActivityResponseResponse) {
        // Only a case-insensitive OK updates the schedule; any other result produces no update and
        // no event.
        if ("OK".equals(response.result().uppercase(Locale.ROOT))) {
            screen.updateActivitySchedule(activityEntity)
        }
    }
}
