/*
 * Starts and cancels fingerprint authentication and shows its progress in a text view and an icon.
 * startListening first checks that the hardware exists and fingerprints are enrolled, then calls
 * authenticate with a new CancellationSignal. stopListening cancels that signal and marks the
 * cancel as its own, so the error it causes is not shown. Help and failure messages appear in the
 * warning colour and revert to the prompt after 1600 ms. Success shows a check, disables the
 * optional OK button and calls onAuthenticated after 200 ms. Any other error calls onError after
 * 1600 ms.
 */
package com.evsania.s4h.fingerprint

import android.content.Context
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.hardware.fingerprint.FingerprintManagerCompat
import androidx.core.os.CancellationSignal
import com.evsania.s4h.R

class FingerprintController (private val fingerprintManager: FingerprintManagerCompat,
                             private val callback: Callback,
                             private val errorText: TextView,
                             private val okButton: Button?,
                             private val icon: ImageView)
    : FingerprintManagerCompat.AuthenticationCallback() {

    /**
     * Non-null only after startListening has started a listen and before stopListening cancels it.
     */
    private var cancellationSignal: CancellationSignal? = null
    /**
     * Set before cancelling, so the error callback triggered by that cancellation is ignored.
     */
    private var selfCancelled: Boolean = false

    private val context: Context
        get() = errorText.context

    /**
     * Restores the idle prompt: hint colour, the touch-sensor text and the fingerprint icon.
     */
    private val resetErrorTextRunnable = Runnable {
        errorText.setTextColor(ContextCompat.getColor(
                context,
                R.color.hint_color))
        errorText.text = context.getString(R.string.touch_sensor)
        icon.setImageResource(R.drawable.ic_fingerprint_white_24dp)
    }

    init {
        // Shows the idle prompt once the view's message queue runs the posted task.
        errorText.post(resetErrorTextRunnable)
    }

    private fun isFingerprintAuthAvailable() : Boolean {
        return fingerprintManager.isHardwareDetected && fingerprintManager.hasEnrolledFingerprints()
    }

    fun startListening(cryptoObject: FingerprintManagerCompat.CryptoObject?) {
        // Without hardware or enrolled fingerprints nothing starts, and no callback fires, so the
        // caller gets neither success nor error.
        if (!isFingerprintAuthAvailable()) {
            return
        }
        cancellationSignal = CancellationSignal()
        selfCancelled = false
        // Flags are 0 and the handler is null; passing this as the callback sends results to the
        // overrides below.
        fingerprintManager.authenticate(cryptoObject, 0, cancellationSignal, this, null)
    }

    fun stopListening() {
        if (cancellationSignal != null) {
            selfCancelled = true
            cancellationSignal!!.cancel()
            cancellationSignal = null
        }
    }

    private fun showError(error: CharSequence) {
        icon.setImageResource(R.drawable.ic_error_white_24dp)
        errorText.setText(error)
        errorText.setTextColor(
                ContextCompat.getColor(
                        errorText.getContext(),
                        R.color.warning_color))
        // Removing the pending reset first keeps only one queued, so a new message restarts the
        // 1600 ms timer. For example, a second error at 1000 ms moves the reset from 1600 ms to
        // 2600 ms.
        errorText.removeCallbacks(resetErrorTextRunnable)
        errorText.postDelayed(resetErrorTextRunnable, ERROR_TIMEOUT_MILLIS)
    }

    override fun onAuthenticationError(errMsgId: Int, errString: CharSequence) {
        if (!selfCancelled) {
            showError(errString)
            // The callback waits as long as the error display lasts, so the message is seen first.
            icon.postDelayed({ callback.onError() }, ERROR_TIMEOUT_MILLIS)
        }
    }

    override fun onAuthenticationHelp(helpMsgId: Int, helpString: CharSequence) {
        showError(helpString)
    }

    override fun onAuthenticationFailed() {
        showError(errorText.context.getString(R.string.fingerprint_not_recognized))
    }

    override fun onAuthenticationSucceeded(result: FingerprintManagerCompat.AuthenticationResult) {
        // Cancels any pending reset, so the prompt does not overwrite the success state.
        errorText.removeCallbacks(resetErrorTextRunnable)
        icon.setImageResource(R.drawable.ic_check_white_24dp)
        errorText.setTextColor(
                ContextCompat.getColor(errorText.context, R.color.success_color))
        errorText.text = errorText.context.getString(R.string.fingerprint_recognized)
        okButton?.isEnabled = false
        // The short delay lets the check mark show before the callback runs.
        icon.postDelayed({ callback.onAuthenticated() }, SUCCESS_DELAY_MILLIS)
    }

    interface Callback {
        fun onAuthenticated()
        fun onError()
    }

    companion object {
        private val ERROR_TIMEOUT_MILLIS: Long = 1600
        private val SUCCESS_DELAY_MILLIS: Long = 200
    }
}
