/*
 * Sorts the trimmed text of a PIN field into one of three accepted PIN kinds, or a failed attempt,
 * and reports it to the listener. A special code counts only outside the UserInfo confirmation,
 * and the advanced-settings PIN only inside it. Misses are counted per instance and never reset,
 * so the third miss and every later one report that attempts have ended.
 */
package com.evsania.s4h.fingerprint

import android.widget.EditText

class PinControllerNew(
    private val pinEditText: EditText,
    private val pin: String?,
    private val advancedSettingsPin: String?,
    private val confirmationIntent: ConfirmationDialogNew.ConfirmationIntent,
    private val pinListener: PinListener
) {
    private var attemptCounter = 0

    interface PinListener {
        fun onSpecialPinEntered()
        fun onUserPinEntered()
        fun onAdvancedSettingsPinEntered()
        fun onWrongPinAttempt()
        fun onAttemptsEnded()
    }

    companion object {
        val specialCodes = arrayListOf("0000", "9999")
        const val maxCountAttempts = 3
    }

    fun checkInputText() {
        // Branches are tried in order, so an input that is both a special code and the user PIN
        // fires only the special callback.
        when {
            isSpecialPin() -> pinListener.onSpecialPinEntered()
            isPin() -> pinListener.onUserPinEntered()
            isAdvancedSettingsPin() -> pinListener.onAdvancedSettingsPinEntered()
            else -> {
                // Example: misses 1 and 2 leave the counter below 3 and report a wrong attempt;
                // miss 3 reaches 3 and reports the end.
                attemptCounter++
                checkCounter()
            }
        }
    }

    private fun getInputPin() = pinEditText.text.toString().trim()

    // Special codes are not accepted on the user info confirmation
    private fun isSpecialPin() =
        specialCodes.contains(getInputPin()) &&
            confirmationIntent !is ConfirmationDialogNew.ConfirmationIntent.UserInfo

    private fun isAdvancedSettingsPin() =
        (getInputPin() == advancedSettingsPin) &&
            confirmationIntent is ConfirmationDialogNew.ConfirmationIntent.UserInfo

    /**
     * The input is never null, so a null pin never matches here, and the same holds for a null
     * advanced-settings PIN.
     */
    private fun isPin() = getInputPin() == pin

    private fun checkCounter() {
        if (attemptCounter < maxCountAttempts) {
            pinListener.onWrongPinAttempt()
        } else {
            pinListener.onAttemptsEnded()
        }
    }
}
