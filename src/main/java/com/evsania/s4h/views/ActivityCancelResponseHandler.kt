/*
 * Receives an activity cancel response and discards it, since invoke has an empty body.
 */
package com.evsania.s4h.views

import com.evsania.api.ApiServer

private object ActivityCancelResponseHandler : (ApiServer.ActivityCancelResponse) -> Unit {
    override fun invoke(response: ApiServer.ActivityCancelResponse) {
        // do nothing
    }
}
