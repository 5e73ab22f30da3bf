/*
 * Callback that the PIN dialog fires when the entered PIN matches.
 */
package com.evsania.s4h.fingerprint

interface ConfirmationPinListener {
    fun onConfirmationPinSuccess()
}
