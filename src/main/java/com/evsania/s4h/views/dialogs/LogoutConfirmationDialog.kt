/*
 * Alert dialog fragment that shows a message, given as a string resource, under an attention
 * title. On the positive button it calls onConfirm with the request code, but only when the host
 * context implements ConfirmationListener. Both values come from the arguments set by newInstance.
 * The negative button, back and outside touches close the dialog without any callback.
 */
package com.evsania.s4h.views.dialogs

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.annotation.StringRes
import androidx.fragment.app.DialogFragment
import com.evsania.s4h.R

/**
 * [DialogFragment] implementation that requests user's confirmation of logout from system.
 */
class LogoutConfirmationDialog : DialogFragment() {

    companion object {
        private const val REQUEST_CODE_ARG = "request_code"
        private const val MESSAGE_ID_ARG = "message_id"

        fun newInstance(requestCode: Int, @StringRes messageResId: Int) : LogoutConfirmationDialog {
            val args = Bundle()
            args.putInt(REQUEST_CODE_ARG, requestCode)
            args.putInt(MESSAGE_ID_ARG, messageResId)
            val dialog = LogoutConfirmationDialog()
            dialog.arguments = args
            return dialog
        }
    }

    /**
     * Interface for classes which would like to handle user's confirmation.
     */
    interface ConfirmationListener {
        /**
         * Method that should be invoked in case of user's confirmation.
         */
        fun onConfirm(requestCode: Int)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        // requireArguments throws if the dialog was not created through newInstance.
        val args = requireArguments()

        return AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle)
                .setTitle(R.string.attention)
                .setMessage(args.getInt(MESSAGE_ID_ARG))
                .setPositiveButton(R.string.confirmation_logout_positive) {
                    _, _ ->
                    if (context is ConfirmationListener) {
                        context.onConfirm(args.getInt(REQUEST_CODE_ARG))
                    }
                }
                .setNegativeButton(R.string.confirmation_negative, null)
                .create()
    }
}
