/*
 * Callback pair that reports a confirmation success or alert for an IdleScreen dialog type.
 */
package com.evsania.s4h.fingerprint

import com.evsania.s4h.views.IdleScreen

interface ConfirmationListener {
    fun onConfirmationSuccess(dialogType: IdleScreen.DialogType)
    fun onConfirmationAlert(dialogType: IdleScreen.DialogType)
}
