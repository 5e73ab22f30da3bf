/*
 * Single-button alert dialog fragment that tells the host context, when it implements
 * CloseListener, that the dialog was closed, passing the caller's request code. The title,
 * message, optional button text, request code and cancelability are stored in the arguments by
 * newInstance. onCreateDialog reads them and resolves the listener from the context, and onCancel
 * resolves it again.
 */
package com.evsania.s4h.views.dialogs

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.evsania.s4h.R

class DialogFragmentWithOneChoice : DialogFragment() {

    companion object {
        @JvmField
        val FRAGMENT_TAG = "DialogFragmentWithOneChoice"

        private const val REQUEST_CODE_ARG = "request_code"
        private const val TITLE_TEXT_ARG = "title_text"
        private const val MESSAGE_TEXT_ARG = "message_text"
        private const val BUTTON_TEXT_ARG = "button_text"
        private const val CANCELABLE_ARG = "cancelable"

        @JvmStatic
        fun newInstance(
                requestCode: Int,
                title: String,
                message: String,
                buttonText: String?,
                isCancelable: Boolean
        ) : DialogFragmentWithOneChoice {
            val args = Bundle()
            args.putInt(REQUEST_CODE_ARG, requestCode)
            args.putString(TITLE_TEXT_ARG, title)
            args.putString(MESSAGE_TEXT_ARG, message)
            // A null button text is left out, so onCreateDialog falls back to the
            // confirmation_positive string. For example, newInstance(1, "T", "M", null, true)
            // shows the default label.
            if (buttonText != null) {
                args.putString(BUTTON_TEXT_ARG, buttonText)
            }
            args.putBoolean(CANCELABLE_ARG, isCancelable)
            val dialog = DialogFragmentWithOneChoice()
            dialog.arguments = args
            return dialog
        }
    }

    interface CloseListener {
        fun onDialogClosed(requestCode: Int)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        val args = requireArguments()

        // The listener is resolved once, when the dialog is built. If the context does not
        // implement CloseListener, the button only closes the dialog.
        val listener = context as? CloseListener

        val buttonText = args.getString(BUTTON_TEXT_ARG) ?: getString(R.string.confirmation_positive)
        // This is set on the fragment. When it is false, back and outside touches cannot close the
        // dialog, so onCancel never fires and only the button reports.
        isCancelable = args.getBoolean(CANCELABLE_ARG)
        val builder = AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle)
                .setTitle(args.getString(TITLE_TEXT_ARG))
                .setMessage(args.getString(MESSAGE_TEXT_ARG))
                .setPositiveButton(buttonText) { _, _ ->
                    listener?.onDialogClosed(args.getInt(REQUEST_CODE_ARG))
                }
        return builder.create()
    }

    /**
     * Cancelling sends the same callback as the button, so the listener cannot tell the two apart.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        val args = arguments
        // Missing arguments are tolerated here, and then no callback is sent.
        if (args != null) {
            val listener = context as? CloseListener
            listener?.onDialogClosed(args.getInt(REQUEST_CODE_ARG))
        }
    }
}
