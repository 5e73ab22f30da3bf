/*
 * Wraps a MutableStateFlow so callers read and write one nullable value while observers collect
 * the read-only stream.
 */
package com.evsania.s4h.utils

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class StateFlowWrapper<T>(initialValue: T? = null) {
    private val stateFlow = MutableStateFlow(initialValue)

    var value: T?
        get() = stateFlow.value
        set(newValue) {
            // Setting a value equal to the current one emits nothing to collectors.
            stateFlow.value = newValue
        }

    val stream: StateFlow<T?> = stateFlow.asStateFlow()
}
