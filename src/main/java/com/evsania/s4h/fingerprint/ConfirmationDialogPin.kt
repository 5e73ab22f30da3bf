/*
 * Shows a PIN dialog that cannot be cancelled and reports a correct entry to a
 * ConfirmationPinListener. onViewCreated finds the views and builds a PinController over the
 * EditText with the stored verification PIN. The OK button and the keyboard done action both ask
 * the controller to check the input. The controller calls back into this fragment, which notifies
 * the listener and dismisses on a match, clears the field after a wrong entry and dismisses once
 * the attempts run out. The listener is set by newInstance or onViewSpawned and cleared in
 * onDetach.
 */
package com.evsania.s4h.fingerprint

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import com.welrotec.mdtlib.views.interfaces.DialogFragmentListener
import com.welrotec.mdtlib.views.interfaces.HaveDialogsFragment
import com.evsania.s4h.R
import com.evsania.s4h.dispatch.SettingsManager
import com.evsania.s4h.utils.setOnKeybouardDoneListener
import com.evsania.s4h.views.IdleScreen

class ConfirmationDialogPin : DialogFragment(), PinController.PinListener, DialogFragmentListener {

    companion object {
        const val DEFAULT_KEY_NAME = "key"
        val FRAGMENT_TAG: String = ConfirmationDialogPin::class.java.simpleName

        /**
         * The listener is stored in a plain field, not in the fragment arguments.
         */
        fun newInstance(confirmationPinListener: ConfirmationPinListener):
                ConfirmationDialogPin {
            val confirmationDialogPin = ConfirmationDialogPin()
            confirmationDialogPin.mConfirmationPinListener = confirmationPinListener
            return confirmationDialogPin
        }
    }

    private lateinit var pinEditText: EditText
    private lateinit var okButton: Button
    private lateinit var cancelButton: View

    private lateinit var pinHandler: PinController

    private var mConfirmationPinListener: ConfirmationPinListener? = null

    /**
     * Both values are read once, when the fragment object is constructed, so a PIN changed later
     * is not seen by this instance.
     */
    private val settingsManager = SettingsManager.instance(context)
    private val userPin = settingsManager.verificationPin()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_confirmation, container, false)
    }

    private fun findViews(view: View) {
        cancelButton = view.findViewById(R.id.cancelButton)
        okButton = view.findViewById(R.id.okButton)
        pinEditText = view.findViewById(R.id.pinEditText)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        findViews(view)

        // The dialog then closes only through the cancel button, a correct PIN or running out of
        // attempts, not through back press or an outside touch.
        isCancelable = false

        // Must run after findViews, because PinController is handed pinEditText.
        initPinController()

        cancelButton.setOnClickListener {
            dismiss()
        }

        okButton.setOnClickListener {
            pinHandler.checkInputText()
        }

        pinEditText.setOnKeybouardDoneListener {
            pinHandler.checkInputText()
        }
    }

    override fun onResume() {
        super.onResume()
        // Done here because the dialog and its window exist by onResume; the dialog fills the
        // screen width and wraps its content height.
        dialog?.window?.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    override fun onDetach() {
        super.onDetach()
        // Drops the listener so a detached fragment does not call back into it.
        mConfirmationPinListener = null
    }

    override fun onUserPinEntered() {
        // The listener is notified before the dialog is dismissed.
        mConfirmationPinListener?.onConfirmationPinSuccess()
        dismiss()
    }

    override fun onSpecialPinEntered() {
        // Stub
    }

    override fun onWrongPinAttempt() {
        Toast.makeText(context,
                context?.getString(R.string.activity_pin_wrong_pin_repeat),
                Toast.LENGTH_SHORT).show()
        // Clears the field so the next try starts empty; the controller keeps its wrong-attempt
        // count.
        pinEditText.setText("")
    }

    override fun onAttemptsEnded() {
        Toast.makeText(context,
                context?.getString(R.string.activity_pin_wrong_pin),
                Toast.LENGTH_SHORT).show()
        dismiss()
    }

    private fun initPinController() {
        pinHandler = PinController(
                pinEditText,
                IdleScreen.DialogType.ACTIVITY_PUSH_ACCEPT,
                userPin,
                this)
    }

    /**
     * Replaces any listener given to newInstance; if the spawning fragment does not implement
     * ConfirmationPinListener, the dialog has no listener, and a correct PIN then only dismisses
     * it.
     */
    override fun onViewSpawned(dialog: HaveDialogsFragment?) {
        mConfirmationPinListener =
            if(dialog is ConfirmationPinListener) dialog
            else null
    }
}
