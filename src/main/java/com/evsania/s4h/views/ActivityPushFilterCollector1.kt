package com.evsania.s4h.views

import kotlinx.coroutines.flow.FlowCollector

// Passes on only non-empty values, and only while the idle view shows no dialogs
class ActivityPushFilterCollector1(
    private val collector: FlowCollector<String>,
    private val screen: IdleScreen<*>
) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        // Throws NullPointerException if the screen has no view.
        if (screen.view()!!.isFreeOfDialogs() && value.isNotEmpty()) {
            collector.emit(value)
        }
    }
}
