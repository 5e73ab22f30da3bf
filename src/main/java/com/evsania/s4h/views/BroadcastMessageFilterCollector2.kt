/*
 * Emits downstream only when the value is non-empty and the screen's view is free of dialogs, the
 * same filter as BroadcastMessageFilterCollector1.
 */
package com.evsania.s4h.views

import kotlinx.coroutines.flow.FlowCollector

class BroadcastMessageFilterCollector2(
    private val collector: FlowCollector<String>,
    private val screen: IdleScreen<*>
) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        if (screen.view()!!.isFreeOfDialogs() && value.isNotEmpty()) {
            collector.emit(value)
        }
    }
}
