/*
 * Handles the reply to accepting a push activity: only a result of OK, in any letter case, marks
 * the stored push activity accepted and reschedules the service's activity dialogs.
 */
package com.evsania.s4h.views

import com.evsania.api.ApiServer
import com.evsania.s4h.data.db.dao.PushActivityEntity

class SendAcceptActivityResponseHandler(private val liteIdleScreen: LiteIdleScreen<*>, private val activityEntity: PushActivityEntity) : (ApiServer.ActivityResponseResponse) -> Unit {
    override fun invoke(response: ApiServer.ActivityResponseResponse) {
        if ("OK" == response.result().uppercase())
            liteIdleScreen.updateActivitySchedule(activityEntity)
    }
}
