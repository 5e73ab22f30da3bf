/*
 * Collecting this flow collects upstream and feeds each value through
 * BroadcastMessageFilterCollector1 before it reaches the downstream collector.
 */
package com.evsania.s4h.views

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class BroadcastMessageFilterFlow1(
    private val upstream: Flow<String>,
    private val screen: IdleScreen<*>
) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        upstream.collect(BroadcastMessageFilterCollector1(collector, screen))
    }
}
