/*
 * Immutable record of one remote-control feature moving from an original value to a new value,
 * read through accessor methods.
 */
package com.evsania.s4h.system.remote_control

internal class ValueChange(private val _feature: RemoteControl.Feature,
                           private val _originalValue: String,
                           private val _newValue: String) {
    fun feature() : RemoteControl.Feature { return _feature }
    fun originalValue() : String { return _originalValue }
    fun newValue() : String { return _newValue }

    override fun toString(): String {
        return "ValueChange{" +
                "_feature = " + _feature +
                ", _originalValue = " + _originalValue +
                ", _newValue = " + _newValue +
                '}'
    }

}
