@file:JvmName("PinUtilsKt")

package com.evsania.s4h.utils

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

import com.evsania.s4h.R

import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/**
 * Extension function for [EditText] that converts its text into [Flow].
 */
val EditText.textFlow: Flow<EditText>
    get() = callbackFlow {
        val textWatcher = object : TextWatcher {
            
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            
            override fun afterTextChanged(s: Editable?) {
                // Clearing the error on every edit removes an earlier validation message as soon
                // as the user types.
                error = null
                // trySend never suspends. The flow emits the EditText itself, so collectors read
                // its current text.
                trySend(this@textFlow)
            }
        }
        addTextChangedListener(textWatcher)
        // The watcher stays attached until the collector cancels, which then removes it.
        awaitClose { removeTextChangedListener(textWatcher) }
    }

/**
 * Check text to to being of valid size.
 * If the text is lesser than a [minSize], the error is set and false is returned.
 */
fun EditText.isValidSize(minSize: Int): Boolean {
    return if (text.length >= minSize) {
        true
    } else {
        error = context.resources.getString(R.string.invalid_size_pin_error)
        false
    }
}

/**
 * Check the typed text for being non-empty.
 * If the text is empty, the error is set and false is returned.
 */
fun EditText.isTextEmpty(): Boolean {
    // Returns true when there is non-blank text. Whitespace-only input sets the error and returns
    // false.
    return if (text.isNotBlank()) {
        true
    } else {
        error = context.resources.getString(R.string.enter_pin_error)
        false
    }
}

/**
 * Checks the equality of the passwords.
 * If two passwords are equal, true is returned.
 * If two passwords are NOT equal, the error is set and false is returned.
 */
fun EditText.comparePasswords(edit2: EditText): Boolean {
    // Only edit2 gets or loses the error. This field's error is left as it is.
    return if (text.toString() == edit2.text.toString()) {
        edit2.error = null
        true
    } else {
        edit2.error = context.resources.getString(R.string.password_not_equal_error)
        false
    }
}
