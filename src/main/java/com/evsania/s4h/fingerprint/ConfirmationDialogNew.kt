/*
 * Shows a non-cancelable dialog that confirms an action with a PIN or, where available, a
 * fingerprint, and reports the result to a ConfirmationListenerNew. The action kind comes from the
 * arguments bundle as a ConfirmationIntent. onViewCreated reads it, binds the views, and builds a
 * PinControllerNew and, optionally, a FingerprintController. Both controllers call back into the
 * dialog's overrides, which notify the listener and dismiss. Fingerprint listening runs only
 * between onResume and onPause, and a success that arrives while the dialog is not resumed is
 * replayed on the next resume.
 */
package com.evsania.s4h.fingerprint

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.core.hardware.fingerprint.FingerprintManagerCompat
import androidx.fragment.app.DialogFragment

import com.welrotec.mdtlib.views.interfaces.DialogFragmentListener
import com.welrotec.mdtlib.views.interfaces.HaveDialogsFragment
import com.evsania.s4h.R
import com.evsania.s4h.di.module.ShareLocationModule
import com.evsania.s4h.di.module.UserActivityModule
import com.evsania.s4h.dispatch.SettingsManager
import com.evsania.s4h.utils.AuthenticationUtils
import com.evsania.s4h.utils.setOnKeybouardDoneListener

import java.io.Serializable

import toothpick.Scope
import toothpick.Toothpick

class ConfirmationDialogNew : DialogFragment(), FingerprintController.Callback,
    PinControllerNew.PinListener, DialogFragmentListener {

    interface ConfirmationListenerNew {
        fun onPinConfirmationSucceed(confirmationIntent: ConfirmationIntent)
        fun onPinConfirmationAlert()
    }

    sealed class ConfirmationIntent : Serializable {
        object ExtendActivity : ConfirmationIntent()
        object CancelActivity : ConfirmationIntent()
        object CreateActivity : ConfirmationIntent()
        object UserInfo : ConfirmationIntent()
        object SomeActivityAction : ConfirmationIntent()
        object AdvancedSettings : ConfirmationIntent()
        object TravelsafeAction : ConfirmationIntent()
        object TravelsafeOpenAction : ConfirmationIntent()
        object TravelsafeEditAction : ConfirmationIntent()
        object WelfareSuccessAction : ConfirmationIntent()

        /**
         * Deserialization returns the existing object instance instead of a new copy, so a case
         * read back from the arguments bundle stays the single instance and equality checks on it
         * hold.
         */
        protected fun readResolve(): Any = javaClass.getField("INSTANCE").get(null)
    }

    private val settingsManager = SettingsManager.instance(context)

    private lateinit var pinHandler: PinControllerNew

    /**
     * Stays null when fingerprint is unavailable, so the safe calls in onResume and onPause then
     * do nothing.
     */
    private var controller: FingerprintController? = null
    private lateinit var fingerprintManagerCompat: FingerprintManagerCompat
    private lateinit var cancelButton: View
    private lateinit var okButton: Button
    private lateinit var fingerprintGroup: View
    private lateinit var confirmationIntent: ConfirmationIntent

    private var listener: ConfirmationListenerNew? = null

    private lateinit var pinEditText: EditText
    private lateinit var errorTextView: TextView
    private lateinit var iconFAB: ImageView

    /**
     * Stays null unless initFingerprintController runs, and onResume only starts listening when it
     * is set.
     */
    private var cryptoObject: FingerprintManagerCompat.CryptoObject? = null

    // Set when authentication succeeds while paused; handled on next resume
    private var authenticatedAfterPause = false

    companion object {
        const val FEATURE_KEY = "feature_key"
        val FRAGMENT_TAG = ConfirmationDialogNew::class.java.simpleName

        /**
         * The listener is stored in a plain field, not in the arguments, so a fragment recreated
         * by the system has none until onViewSpawned supplies one.
         */
        fun newInstance(
            feature: ConfirmationIntent,
            confirmationListener: ConfirmationListenerNew
        ): ConfirmationDialogNew {
            val confirmationDialog = ConfirmationDialogNew()
            confirmationDialog.listener = confirmationListener
            confirmationDialog.arguments = Bundle().apply {
                putSerializable(FEATURE_KEY, feature)
            }
            return confirmationDialog
        }
    }

    /**
     * Opens a child scope named by FRAGMENT_TAG under "AppScope". onDestroy closes it by the same
     * name.
     */
    private fun getToothpickScope(): Scope {
        return Toothpick.openScopes("AppScope", FRAGMENT_TAG)
            .installModules(
                ShareLocationModule(),
                UserActivityModule()
            )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Toothpick.inject(this, getToothpickScope())
    }

    override fun onDestroy() {
        Toothpick.closeScope(FRAGMENT_TAG)
        super.onDestroy()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_confirmation, container, false)
    }

    override fun onViewSpawned(view: HaveDialogsFragment) {
        // If the spawning view does not implement ConfirmationListenerNew, the listener becomes
        // null and every result is dropped silently.
        listener = view as? ConfirmationListenerNew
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

        findViews(view)

        fingerprintManagerCompat = FingerprintManagerCompat.from(requireContext())
        // The cast to a non-null type throws if the argument is missing, so the dialog must be
        // created through newInstance.
        confirmationIntent = arguments?.getSerializable(FEATURE_KEY) as ConfirmationIntent
        isCancelable = false

        // For UserInfo the field switches to masked free text, so that PIN is not limited to
        // digits.
        if (confirmationIntent is ConfirmationIntent.UserInfo) {
            view.findViewById<EditText>(R.id.pinEditText)
                .inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        }

        // Order matters: the PIN controller needs confirmationIntent, which is read above.
        // initFingerprint needs fingerprintManagerCompat and the bound views.
        initPinController()
        initFingerprint()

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
        // A success deferred by onAuthenticated is handled first. isResumed is now true, so the
        // call notifies the listener and dismisses, and layout and listening are skipped.
        if (authenticatedAfterPause) {
            onAuthenticated()
            return
        }
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        cryptoObject?.let {
            controller?.startListening(it)
        }
    }

    override fun onPause() {
        super.onPause()
        // Releases the sensor while the dialog is in the background. onResume restarts listening
        // with the same cryptoObject.
        controller?.stopListening()
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onSpecialPinEntered() {
        listener?.onPinConfirmationAlert()
    }

    override fun onUserPinEntered() {
        listener?.onPinConfirmationSucceed(confirmationIntent)
        dismiss()
    }

    /**
     * The field is cleared for the next try. PinControllerNew decides when attempts run out and
     * then calls onAttemptsEnded instead.
     */
    override fun onWrongPinAttempt() {
        Toast.makeText(context, context?.getString(R.string.activity_pin_wrong_pin_repeat), Toast.LENGTH_SHORT).show()
        pinEditText.setText("")
    }

    override fun onAttemptsEnded() {
        Toast.makeText(context, context?.getString(R.string.activity_pin_wrong_pin), Toast.LENGTH_SHORT).show()
        dismiss()
    }

    override fun onAdvancedSettingsPinEntered() {
        // The advanced-settings PIN reports AdvancedSettings whatever intent the dialog was opened
        // with.
        listener?.onPinConfirmationSucceed(ConfirmationIntent.AdvancedSettings)
        dismiss()
    }

    override fun onAuthenticated() {
        // Dismissing while paused is avoided. The success is recorded and replayed from onResume
        // instead.
        if (!isResumed) {
            authenticatedAfterPause = true
            return
        }
        listener?.onPinConfirmationSucceed(confirmationIntent)
        dismiss()
    }

    override fun onError() {

    }

    private fun initPinController() {
        pinHandler = PinControllerNew(
            pinEditText = pinEditText,
            pin = getPin(),
            advancedSettingsPin = settingsManager.pinAdvancedMenu(),
            confirmationIntent = confirmationIntent,
            pinListener = this@ConfirmationDialogNew
        )
    }

    private fun initFingerprint() {
        if (isFingerPrintAvailable()) {
            fingerprintGroup.visibility = View.VISIBLE
            initFingerprintController()
        }
    }

    private fun initFingerprintController() {
        cryptoObject = CryptoUtils.cryptoObject
        controller =
            FingerprintController(
                fingerprintManager = fingerprintManagerCompat,
                callback = this@ConfirmationDialogNew,
                errorText = errorTextView,
                okButton = okButton,
                icon = iconFAB
            )
    }

    /**
     * UserInfo checks its own PIN from the user info settings, and every other intent checks the
     * verification PIN.
     */
    private fun getPin() = if (confirmationIntent is ConfirmationIntent.UserInfo)
        settingsManager.userInfoSettings().userInfoPin else settingsManager.verificationPin()

    /**
     * Fingerprint is offered only when the biometric prompt is not in use, the user has it
     * enabled, the device has both hardware and enrolled fingerprints, and the intent is not
     * AdvancedSettings.
     */
    private fun isFingerPrintAvailable() =
        !AuthenticationUtils.useBiometricPrompt()
                && settingsManager.fingerprintStatus()
                && fingerprintManagerCompat.hasEnrolledFingerprints()
                && fingerprintManagerCompat.isHardwareDetected
                && confirmationIntent !is ConfirmationIntent.AdvancedSettings

}
