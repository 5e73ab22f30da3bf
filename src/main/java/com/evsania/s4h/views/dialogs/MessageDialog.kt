/*
 * Shows a plain alert with a title, a message and one confirm button. newInstance stores both
 * strings in the fragment arguments, and onCreateDialog reads them back each time the dialog is
 * built, so the text survives the fragment being recreated.
 */
package com.evsania.s4h.views.dialogs

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle

import androidx.fragment.app.DialogFragment

import com.evsania.s4h.R

class MessageDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        val arguments = requireArguments()

        // The confirm button has a null listener, so pressing it only closes the dialog, because
        // AlertDialog buttons dismiss on click by default.
        return AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle)
            .setTitle(arguments.getString(TITLE_ARG))
            .setMessage(arguments.getString(MESSAGE_ARG))
            .setPositiveButton(R.string.confirmation_positive, null)
            .create()
    }

    companion object {
        private const val TITLE_ARG = "title"
        private const val MESSAGE_ARG = "message"

        /**
         * Build the dialog through this factory, since onCreateDialog calls requireArguments,
         * which throws when no arguments were set.
         */
        fun newInstance(title: String, message: String): MessageDialog {
            val arguments = Bundle().apply {
                putString(TITLE_ARG, title)
                putString(MESSAGE_ARG, message)
            }
            return MessageDialog().apply {
                this.arguments = arguments
            }
        }
    }
}
