/*
 * Persists whether wellbeing is enabled and the last wellbeing id, and mirrors the id in a
 * read-only StateFlow. The flow is seeded from storage at construction.
 */
package com.evsania.s4h.dispatch

import android.content.Context

import com.evsania.s4h.utils.boolean
import com.evsania.s4h.utils.stringNullable

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

class WellbeingSettings(context: Context){
    private val pref by lazy {
        context.getSharedPreferences(persistencePreferences, Context.MODE_PRIVATE)
    }
    companion object{
        const val persistencePreferences = "persistence.preferences"
    }

    private val isWellbeingEnabledDelegate = pref.boolean()
    var isWellbeingEnabled by isWellbeingEnabledDelegate

    private val lastWellbeingIdDelegate = pref.stringNullable()
    var lastWellbeingId by lastWellbeingIdDelegate

    /**
     * Assigning lastWellbeingId directly updates storage but not this flow; use setWellId or
     * resetWellbeingId to keep both in step.
     */
    private val _lastWellbeingIdFlow = MutableStateFlow<String?>(lastWellbeingId)
    val lastWellbeingIdFlow = _lastWellbeingIdFlow.asStateFlow()

    fun setWellId(wellbeingId: String?) {
        lastWellbeingId = wellbeingId
        _lastWellbeingIdFlow.value = wellbeingId
    }
    /**
     * Has the same effect as setWellId(null).
     */
    fun resetWellbeingId() {
        lastWellbeingId = null
        _lastWellbeingIdFlow.value = null
    }
}
