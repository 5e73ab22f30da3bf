package com.evsania.s4h.views

import com.evsania.api.ApiServer

object ActivityCancelResponseHandler : (ApiServer.ActivityCancelResponse) -> Unit {

    /**
     * The response is discarded without reading any of its fields.
     */
    override fun invoke(response: ApiServer.ActivityCancelResponse) {
        // do nothing
    }

}
