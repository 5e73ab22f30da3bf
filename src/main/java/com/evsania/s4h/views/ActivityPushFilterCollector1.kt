package com.evsania.s4h.views

import kotlinx.coroutines.flow.FlowCollector

// Passes on only non-empty values, and only while the idle view shows no dialogs
class ActivityPushFilterCollector1(
    private val collector: FlowCollector<String>,
    private val screen: IdleScreen<*>
) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        // Throws ClassCastException if the screen's view is not an IdleView.
        if ((screen.view() as IdleView).isFreeOfDialogs() && value.isNotEmpty()) {
            collector.emit(value)
        }
    }
}
