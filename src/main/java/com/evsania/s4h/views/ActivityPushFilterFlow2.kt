/*
 * Filters the same way as its sibling flow but through ActivityPushFilterCollector2; the upstream
 * is collected anew on every collect call.
 */
package com.evsania.s4h.views

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ActivityPushFilterFlow2(
    private val upstream: Flow<String>,
    private val screen: IdleScreen<*>
) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        upstream.collect(
            ActivityPushFilterCollector2(collector, screen)
        )
    }
}
