/*
 * Dialog fragment with a title, a message and deny and accept buttons. It reports the user's
 * choice, together with the request code, to the host context when that context implements
 * ChoiceListener. All input is stored in the arguments set by newInstance, so a recreated dialog
 * shows the same texts. The listener is never stored. It is looked up from the context when the
 * view is created and again on cancel.
 */
package com.evsania.s4h.views.dialogs

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.evsania.s4h.R

class DenyAcceptDialog : DialogFragment() {

    companion object {

        @JvmField
        val FRAGMENT_TAG = "DialogFragmentWithTwoChoices"

        private const val REQUEST_CODE_ARG = "request_code"
        private const val TITLE_TEXT_ARG = "title_text"
        private const val MESSAGE_TEXT_ARG = "message_text"

        fun newInstance(requestCode: Int, title: String, message: String): DenyAcceptDialog {
            val args = Bundle()
            args.putInt(REQUEST_CODE_ARG, requestCode)
            args.putString(TITLE_TEXT_ARG, title)
            args.putString(MESSAGE_TEXT_ARG, message)
            val dialog = DenyAcceptDialog()
            dialog.arguments = args
            return dialog
        }
    }

    /**
     * CANCEL is sent only from onCancel. The two buttons send DENY and ACCEPT.
     */
    enum class ChoiceType {
        ACCEPT, DENY, CANCEL
    }

    interface ChoiceListener {
        fun onDialogChoice(requestCode: Int, choice: ChoiceType)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_deny_accept, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val args = requireArguments()

        // An empty string is shown when a text is missing from the arguments.
        view.findViewById<TextView>(R.id.title).text = args.getString(TITLE_TEXT_ARG, "")
        view.findViewById<TextView>(R.id.message).text = args.getString(MESSAGE_TEXT_ARG, "")

        // The listener is resolved once per view creation. If the context does not implement
        // ChoiceListener, the buttons only dismiss the dialog.
        val listener = requireContext() as? ChoiceListener

        view.findViewById<View>(R.id.deny).setOnClickListener {
            dismiss()
            listener?.onDialogChoice(args.getInt(REQUEST_CODE_ARG), ChoiceType.DENY)
        }
        view.findViewById<View>(R.id.accept).setOnClickListener {
            dismiss()
            listener?.onDialogChoice(args.getInt(REQUEST_CODE_ARG), ChoiceType.ACCEPT)
        }
    }

    /**
     * dismiss() does not trigger onCancel, so a button tap reports only its own choice. CANCEL
     * comes only from the back key or an outside touch.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        val args = arguments
        // Unlike onViewCreated, this tolerates missing arguments and then reports nothing.
        if (args != null) {
            val listener = context as? ChoiceListener
            listener?.onDialogChoice(args.getInt(REQUEST_CODE_ARG), ChoiceType.CANCEL)
        }
    }
}
