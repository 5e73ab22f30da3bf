/*
 * Checks the text of a PIN field against special codes and the user PIN, and reports each outcome
 * to a PinListener. Each checkInputText call tests the special codes first, then the user PIN; any
 * other entry counts as a wrong attempt. The third wrong attempt, and each one after it, reports
 * that the attempts have ended.
 */
package com.evsania.s4h.fingerprint

import android.widget.EditText
import com.evsania.s4h.views.IdleScreen

class PinController(private val pinEditText: EditText, private val dialogType: IdleScreen.DialogType, private val userPin: String,
                    private val pinListener: PinListener) {

    /**
     * Counts wrong entries for the life of this controller; it only ever increases.
     */
    private var attemptCounter = 0

    interface PinListener {
        fun onUserPinEntered()
        fun onSpecialPinEntered()
        fun onWrongPinAttempt()
        fun onAttemptsEnded()
    }

    fun checkInputText() {
        if (isSpecialPin()) {
            pinListener.onSpecialPinEntered()
        } else if (isUserPin()) {
            pinListener.onUserPinEntered()
        } else {
            // With a maximum of 3, wrong entries one and two report a wrong attempt, and the third
            // and any later wrong entry report that attempts have ended.
            attemptCounter++
            checkCounter()
        }
    }

    companion object {
        val specialCodes = arrayListOf("0000", "9999")
        const val maxCountAttempts = 3
    }

    private fun isSpecialPin() : Boolean {
        val pin = pinEditText.text.toString().trim()
        // Special codes match only for these three dialog types; for others, such as
        // ACTIVITY_PUSH_ACCEPT, a special code is tested as the user PIN instead.
        return specialCodes.contains(pin) && (dialogType == IdleScreen.DialogType.TRAVELSAFE
                || dialogType == IdleScreen.DialogType.TEXT_ACTIVITY
                || dialogType == IdleScreen.DialogType.WELFARE_CHECK)
    }

    private fun isUserPin(): Boolean {
        // Both checks trim the field, so leading and trailing spaces are ignored.
        return pinEditText.text.toString().trim() == userPin
    }

    private fun checkCounter() {
        if (attemptCounter < maxCountAttempts) {
            pinListener.onWrongPinAttempt()
        } else {
            pinListener.onAttemptsEnded()
        }
    }
}
