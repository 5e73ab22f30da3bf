/*
 * Shows a non-cancelable dialog that confirms a protected action by PIN or, where allowed, by
 * fingerprint, and reports the outcome to a ConfirmationListener. The dialog type from the
 * arguments bundle selects which stored PIN is expected, whether fingerprint may be offered and
 * what cancelling clears. PinController checks the typed PIN and calls back through PinListener.
 * FingerprintController listens only while the dialog is resumed and calls back through its
 * Callback. A correct PIN or fingerprint reports success and dismisses, while the special PIN only
 * raises an alert.
 */
package com.evsania.s4h.fingerprint

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.hardware.fingerprint.FingerprintManagerCompat
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import com.welrotec.mdtlib.views.interfaces.DialogFragmentListener
import com.welrotec.mdtlib.views.interfaces.HaveDialogsFragment
import com.evsania.s4h.R
import com.evsania.s4h.contexts.OptionsNavigation
import com.evsania.s4h.dispatch.SettingsManager
import com.evsania.s4h.utils.AuthenticationUtils
import com.evsania.s4h.utils.putEnum
import com.evsania.s4h.utils.setOnKeybouardDoneListener
import com.evsania.s4h.views.IdleScreen

class ConfirmationDialog : DialogFragment(), FingerprintController.Callback, PinController.PinListener,
        DialogFragmentListener {

    private lateinit var cancelButton: View
    private lateinit var okButton: Button
    private lateinit var pinEditText: EditText
    private lateinit var fingerprintGroup: View
    private lateinit var errorTextView: TextView
    private lateinit var iconFAB: ImageView

    /**
     * Assigned in onViewCreated. initPinController, getPin, isFingerPrintAvailable and cancelFlow
     * all read it, so they must run after it is set.
     */
    private lateinit var dialogType: IdleScreen.DialogType

    /**
     * Both controller and cryptoObject stay null unless fingerprint is available, and in that case
     * onResume and onPause do nothing with them.
     */
    private var controller: FingerprintController? = null
    private var cryptoObject: FingerprintManagerCompat.CryptoObject? = null

    private lateinit var pinHandler: PinController

    private lateinit var fingerprintManagerCompat: FingerprintManagerCompat

    /**
     * Set by newInstance, replaced in onViewSpawned and cleared in onDetach. Every callback uses a
     * safe call, so events that arrive with no listener are dropped.
     */
    private var listener: ConfirmationListener? = null

    private val settingsManager = SettingsManager.instance(context)

    companion object {
        val FRAGMENT_TAG: String = ConfirmationDialog::class.java.simpleName
        const val DEFAULT_KEY_NAME = "key"

        // Only the dialog type goes into the arguments bundle. The listener is kept in the field
        // alone.
        fun newInstance(dialogType: IdleScreen.DialogType, confirmationListener: ConfirmationListener) =
                ConfirmationDialog().also { dialog ->
                    dialog.listener = confirmationListener
                    dialog.arguments = Bundle().also { bundle ->
                        bundle.putEnum(DEFAULT_KEY_NAME, dialogType)
                    }
                }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.dialog_confirmation, container, false)


    override fun onViewSpawned(view: HaveDialogsFragment) {
        // The as? cast yields null when the spawning view is not a ConfirmationListener, which
        // also clears any listener set earlier.
        listener = view as? ConfirmationListener
    }


    private fun findViews(view: View) {
        cancelButton = view.findViewById(R.id.cancelButton)
        okButton = view.findViewById(R.id.okButton)
        pinEditText = view.findViewById(R.id.pinEditText)
        fingerprintGroup = view.findViewById(R.id.fingerprintGroup)
        errorTextView = view.findViewById(R.id.errorTextView)
        iconFAB = view.findViewById(R.id.iconFAB)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Views must be bound first, because the PIN and fingerprint controllers receive them.
        findViews(view)
        fingerprintManagerCompat = FingerprintManagerCompat.from(requireContext())

        // The !! throws if the argument is missing, and valueOf throws if the string names no
        // DialogType.
        dialogType = IdleScreen.DialogType.valueOf(arguments?.getString(DEFAULT_KEY_NAME)!!)

        // Back presses and outside taps cannot close the dialog. Only the cancel button and the
        // callbacks below dismiss it.
        isCancelable = false

        // Order matters: both initializers read dialogType, which is set just above.
        initPinController()
        initFingerprint()

        cancelButton.setOnClickListener {
            // cancelFlow runs before dismiss so push-related state is cleared, although no
            // listener is told about the cancel.
            cancelFlow()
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

        // Widens the dialog window to full width on each resume.
        dialog?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)

        // Listening starts only if initFingerprintController ran, and onPause stops it again.
        cryptoObject?.let {
            controller?.startListening(it)
        }
    }


    override fun onPause() {
        super.onPause()
        controller?.stopListening()
    }


    override fun onDetach() {
        super.onDetach()
        listener = null
    }


    /**
     * Raises an alert but leaves the dialog open and reports no success.
     */
    override fun onSpecialPinEntered() {
        listener?.onConfirmationAlert(dialogType)
    }


    override fun onUserPinEntered() {
        listener?.onConfirmationSuccess(dialogType)
        dismiss()
    }


    override fun onWrongPinAttempt() {
        Toast.makeText(context, context?.getString(R.string.activity_pin_wrong_pin_repeat), Toast.LENGTH_SHORT).show()
        // Clears the field so the user can type the PIN again.
        pinEditText.setText("")
    }


    override fun onAttemptsEnded() {
        // Closes without notifying the listener of either success or alert.
        Toast.makeText(context, context?.getString(R.string.activity_pin_wrong_pin), Toast.LENGTH_SHORT).show()
        dismiss()
    }


    override fun onError() {
    }


    override fun onAuthenticated() {
        listener?.onConfirmationSuccess(dialogType)
        dismiss()
    }


    private fun initPinController() {
        // The expected PIN is fixed at creation from getPin, so it depends on dialogType.
        pinHandler = getPin().let { pin -> PinController(pinEditText, dialogType, pin, this) }
    }


    private fun initFingerprint() {
        if (isFingerPrintAvailable()) {
            fingerprintGroup.isVisible = true
            initFingerprintController()
        }
    }


    private fun initFingerprintController() {
        // Takes the shared CryptoObject from CryptoUtils. If it is null, onResume starts no
        // listening.
        cryptoObject = CryptoUtils.cryptoObject
        controller = FingerprintController(fingerprintManagerCompat, this, errorTextView, okButton, iconFAB)
    }


    private fun cancelFlow() {
        // Only the two activity push types clear state: the stored activity push notification id
        // is set to an empty string.
        when (dialogType) {
            IdleScreen.DialogType.ACTIVITY_PUSH_ACCEPT,
            IdleScreen.DialogType.ACTIVITY_PUSH_DECLINE -> {
                settingsManager.remoteActionSettings().setActivityPushNotificationId("")
            }

            else -> {
                // Nothing to do
            }
        }
    }


    private fun getPin(): String {
        // Advanced settings and user info each get their own code through OptionsNavigation. Every
        // other type uses the verification PIN.
        return when (dialogType) {
            IdleScreen.DialogType.ADVANCED_SETTINGS -> {
                OptionsNavigation.PinProtectedScreen.AdvancedSettings.code(settingsManager)
            }
            IdleScreen.DialogType.USER_INFO -> {
                OptionsNavigation.PinProtectedScreen.UserPin.code(settingsManager)
            }
            else -> {
                settingsManager.verificationPin()
            }
        }
    }


    private fun isFingerPrintAvailable(): Boolean {

        var isFingerPrintAvailable = false

        // The conditions are checked in order, and any failing one leaves the result false. For
        // example, with the biometric prompt unused, fingerprint enabled in settings, fingerprints
        // enrolled and hardware present, USER_INFO gives true. The same setup with
        // ADVANCED_SETTINGS gives false, so that screen always needs its PIN.
        when {
            AuthenticationUtils.useBiometricPrompt() || !settingsManager.fingerprintStatus() ->
            {}
            !fingerprintManagerCompat.hasEnrolledFingerprints() -> {}
            !fingerprintManagerCompat.isHardwareDetected() -> {}
            else -> {

                when (dialogType) {

                    IdleScreen.DialogType.ADVANCED_SETTINGS -> {
                        isFingerPrintAvailable = false
                    }

                    else -> {
                        isFingerPrintAvailable = true
                    }
                }
            }
        }

        return isFingerPrintAvailable
    }
}
