package com.evsania.s4h.utils

import android.content.SharedPreferences

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A delegate for persistent preferences.
 */
abstract class PersistentProperty<T>(
        private val prefs: SharedPreferences,
        private val defaultValue: T,
        private val keyFactory: (KProperty<*>) -> String
): ReadWriteProperty<Any, T> {
    private var _value: T? = null
    /**
     * _queried, not a null _value, marks the cache as loaded, because T may be nullable and null
     * can be a real stored value.
     */
    private var _queried: Boolean = false
    
    /**
     * Get value from prefs using the provided [key].
     * @param key The key used when getting the value from the preferences
     * @param defaultValue Returned if the preference is not set
     */
    protected abstract fun get(key: String, defaultValue: T): T
    
    /**
     * Add the value to the [editor] using the provided [key].
     * @param editor the editor used to store the preference
     * @param key The key used when storing the value in the preferences
     * @param value The value to store in the preferences
     */
    protected abstract fun set(editor: SharedPreferences.Editor, key: String, value: T)
    
    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Any, property: KProperty<*>): T {
        // Prefs are read once per delegate, so later changes made to the same key elsewhere are
        // not seen.
        if (!_queried) {
            _value = get(keyFactory(property), defaultValue)
            _queried = true
        }
        
        return _value as T
    }
    
    override fun setValue(thisRef: Any, property: KProperty<*>, value: T) {
        // The cache is updated before the write, so reads see the new value at once although
        // apply() persists asynchronously.
        _queried = true
        _value = value
        prefs.edit().apply {
            this@PersistentProperty.set(this, keyFactory(property), value)
            apply()
        }
    }
}
