/*
 * Asks the user to confirm an action under a fixed attention title, with the message resource and
 * a request code passed through the newInstance arguments. Confirm forwards the request code to
 * the host context if it implements ConfirmationListener, and cancel only closes the dialog.
 */
package com.evsania.s4h.views.dialogs

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle

import androidx.fragment.app.DialogFragment

import com.evsania.s4h.R

class SimpleConfirmationDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        val arguments = requireArguments()

        // The listener check happens at click time, not at attach; a host that does not implement
        // ConfirmationListener gets no callback and the dialog simply closes.
        return AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle)
                .setTitle(R.string.attention)
                .setMessage(arguments.getInt(MESSAGE_ID_ARG))
                .setPositiveButton(R.string.confirmation_positive) { _, _ ->
                    if (context is ConfirmationListener) {
                        context.onConfirm(arguments.getInt(REQUEST_CODE_ARG))
                    }
                }
                .setNegativeButton(R.string.confirmation_negative, null)
                .create()
    }

    interface ConfirmationListener {
        fun onConfirm(requestCode: Int)
    }

    companion object {
        private const val REQUEST_CODE_ARG = "request_code"
        private const val MESSAGE_ID_ARG = "message_id"

        /**
         * messageResId must be a string resource id, because setMessage(Int) resolves it;
         * requestCode tells the host which confirmation was accepted.
         */
        fun newInstance(requestCode: Int, messageResId: Int): SimpleConfirmationDialog {
            val arguments = Bundle().apply {
                putInt(REQUEST_CODE_ARG, requestCode)
                putInt(MESSAGE_ID_ARG, messageResId)
            }
            return SimpleConfirmationDialog().apply {
                this.arguments = arguments
            }
        }
    }
}
