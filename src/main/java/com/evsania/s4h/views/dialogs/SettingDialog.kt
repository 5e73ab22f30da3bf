/*
 * Asks the user to accept or decline a setting request, with an optional "don't ask again"
 * checkbox, all text given as resource ids through the newInstance arguments. The host context
 * must implement SettingDialogListener, which onAttach checks. Each button dismisses the dialog
 * and then reports the request code, and the negative button also passes the checkbox state.
 * Ticking the checkbox disables the positive button, and the tick is saved and restored when the
 * fragment is recreated.
 */
package com.evsania.s4h.views.dialogs

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.evsania.s4h.R

class SettingDialog : DialogFragment() {

    private lateinit var listener: SettingDialogListener
    private lateinit var dontAskAgain: CheckBox

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            listener = context as SettingDialogListener
        } catch (e: ClassCastException) {
            // Rethrows with a message naming the host, so a missing interface fails at attach time
            // rather than at the first button press.
            throw ClassCastException("$context must implement SettingDialogListener")
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_setting, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Not cancelable, so a result always comes through one of the two buttons.
        isCancelable = false

        val arguments = requireArguments()
        view.findViewById<TextView>(R.id.title).setText(arguments.getInt(TITLE_ARG))
        view.findViewById<TextView>(R.id.message).setText(arguments.getInt(MESSAGE_ARG))
        val positiveButton: TextView = view.findViewById(R.id.positive)
        val negativeButton: TextView = view.findViewById(R.id.negative)
        dontAskAgain = view.findViewById<CheckBox>(R.id.dont_ask_again).also {
            val hide = arguments.getBoolean(HIDE_DONT_ASK_AGAIN_ARG)
            if (hide) {
                it.visibility = View.GONE
            } else {
                it.visibility = View.VISIBLE
                // The box is read after the click has toggled it: checked disables the positive
                // button, so opting out leaves only the negative button, which carries the flag.
                it.setOnClickListener { _ -> positiveButton.isEnabled = !dontAskAgain.isChecked }
            }
        }

        negativeButton.text = getString(arguments.getInt(NEGATIVE_ARG))
        negativeButton.setOnClickListener {
            dismiss()
            // The listener gets the same requestCode that was passed to newInstance, which lets
            // one host tell several of these dialogs apart.
            val code = arguments.getInt(CODE_ARG)
            listener.onSettingDialogCancel(code, dontAskAgain.isChecked)
        }

        positiveButton.text = getString(arguments.getInt(POSITIVE_ARG))
        positiveButton.setOnClickListener {
            dismiss()
            val code = arguments.getInt(CODE_ARG)
            listener.onSettingDialogOk(code)
        }

        // On first show this is null, and the box starts unchecked with the positive button
        // enabled. On recreation the saved tick is applied and the button state is rebuilt here,
        // because the click listener runs only on user clicks.
        savedInstanceState?.let {
            dontAskAgain.isChecked = it.getBoolean(DONT_ASK_KEY)
            positiveButton.isEnabled = !dontAskAgain.isChecked
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(DONT_ASK_KEY, dontAskAgain.isChecked)
    }

    interface SettingDialogListener {
        fun onSettingDialogCancel(requestCode: Int, dontAskAgain: Boolean)
        fun onSettingDialogOk(requestCode: Int)
    }

    companion object {

        const val FRAGMENT_TAG = "PermissionDialog"
        private const val CODE_ARG = "code"
        private const val TITLE_ARG = "title"
        private const val MESSAGE_ARG = "message"
        private const val NEGATIVE_ARG = "negative"
        private const val POSITIVE_ARG = "positive"
        private const val HIDE_DONT_ASK_AGAIN_ARG = "hide_dont_ask_again"
        private const val DONT_ASK_KEY = "SettingDialog.dont_ask_again"

        /**
         * hideDontAskAgain defaults to false, so the checkbox shows unless the caller hides it; a
         * hidden box stays unchecked, so cancel then reports false.
         */
        fun newInstance(
            requestCode: Int,
            title: Int,
            message: Int,
            negative: Int,
            positive: Int,
            hideDontAskAgain: Boolean = false
        ) = SettingDialog().apply {
            arguments = Bundle().apply {
                putInt(TITLE_ARG, title)
                putInt(MESSAGE_ARG, message)
                putInt(NEGATIVE_ARG, negative)
                putInt(POSITIVE_ARG, positive)
                putInt(CODE_ARG, requestCode)
                putBoolean(HIDE_DONT_ASK_AGAIN_ARG, hideDontAskAgain)
            }
        }
    }
}
