/*
 * Alert dialog fragment that shows a message, given as a string resource, under an attention
 * title. On the positive button it returns the caller's request code to a listener. The request
 * code and the message id are stored in the arguments. The listener is held only in a field:
 * newInstance sets it, onViewSpawned replaces it and onDetach clears it.
 */
package com.evsania.s4h.views.dialogs

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.annotation.StringRes
import androidx.fragment.app.DialogFragment
import com.welrotec.mdtlib.views.interfaces.DialogFragmentListener
import com.welrotec.mdtlib.views.interfaces.HaveDialogsFragment
import com.evsania.s4h.R

class ContinuationDialog : DialogFragment(), DialogFragmentListener {

    companion object {

        @JvmField
        val FRAGMENT_TAG = "ContinuationDialog"

        private const val MESSAGE_ID_ARG = "message_id"
        private const val REQUEST_CODE_ARG = "request_code"

        @JvmStatic
        fun newInstance(
                requestCode: Int,
                @StringRes messageResId: Int,
                continuationListener: ContinuationListener
        ): ContinuationDialog {
            val args = Bundle()
            args.putInt(REQUEST_CODE_ARG, requestCode)
            args.putInt(MESSAGE_ID_ARG, messageResId)
            val dialog = ContinuationDialog()
            dialog.arguments = args
            dialog.listener = continuationListener
            return dialog
        }
    }

    private var listener: ContinuationListener? = null

    interface ContinuationListener {
        fun onContinuationDialog(requestCode: Int)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        // requireArguments throws if the dialog was created without newInstance.
        val args = requireArguments()

        // The negative button, the back key and an outside touch all just close the dialog without
        // a callback. Only the positive button reaches the listener.
        return AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle)
                .setTitle(R.string.attention)
                .setMessage(args.getInt(MESSAGE_ID_ARG))
                .setCancelable(true)
                .setPositiveButton(R.string.continuation_dialog_continue) { _, _ ->
                    listener?.onContinuationDialog(args.getInt(REQUEST_CODE_ARG))
                }
                .setNegativeButton(R.string.continuation_dialog_cancel, null)
                .create()
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onViewSpawned(view: HaveDialogsFragment) {
        // The safe cast leaves the listener null when the spawning view does not implement
        // ContinuationListener.
        listener = view as? ContinuationListener
    }
}
