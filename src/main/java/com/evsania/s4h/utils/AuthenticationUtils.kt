package com.evsania.s4h.utils

import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.hardware.biometrics.BiometricPrompt
import android.os.Build
import android.os.CancellationSignal
import androidx.core.content.ContextCompat
import androidx.core.hardware.fingerprint.FingerprintManagerCompat
import androidx.fragment.app.FragmentActivity
import com.evsania.s4h.R
import com.evsania.s4h.dispatch.SettingsManager

/**
 * Confirms the user before a protected action: by the system biometric prompt, whose negative
 * button asks for the PIN instead, or by the device's own screen lock.
 */
class AuthenticationUtils(
    private val activity: FragmentActivity,
    private val authenticationResultListener: AuthenticationResultListener
) {
    interface AuthenticationResultListener {
        fun onAuthenticationSucceed()
        fun onAuthenticationNegativeButton()
    }

    /**
     * Shows the biometric prompt. Only call it when [useBiometricAuthenticator] is true. A failed
     * match is shown by the prompt itself, and cancelling it reports nothing.
     */
    fun checkBiometricsOrPin() {
        val executor = ContextCompat.getMainExecutor(activity)
        BiometricPrompt.Builder(activity)
            .setTitle(activity.getString(R.string.confirmation_prompt_title))
            .setSubtitle(activity.getString(R.string.confirmation_prompt_subtitle_biometric))
            .setNegativeButton(activity.getString(R.string.confirmation_prompt_enter_pin), executor) { _, _ ->
                authenticationResultListener.onAuthenticationNegativeButton()
            }
            .build()
            .authenticate(CancellationSignal(), executor, object : BiometricPrompt.AuthenticationCallback() {
                override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult?) {
                    authenticationResultListener.onAuthenticationSucceed()
                }
            })
    }

    /**
     * Hands over the intent of the system's screen-lock confirmation, for the caller to start for a
     * result. Without a secure screen lock there is no such intent and nothing happens.
     */
    fun checkDeviceCredentials(startConfirmation: (Intent) -> Unit) {
        val keyguardManager = activity.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        keyguardManager.createConfirmDeviceCredentialIntent(
            activity.getString(R.string.confirmation_prompt_title),
            activity.getString(R.string.confirmation_prompt_subtitle)
        )?.let(startConfirmation)
    }

    companion object {
        /**
         * From Android 9 the system biometric prompt takes the place of the app's own fingerprint
         * dialog.
         */
        @JvmStatic
        fun useBiometricPrompt(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P

        /**
         * True when the biometric prompt is available, the user has turned fingerprint on in the
         * options and the device has a fingerprint enrolled.
         */
        @JvmStatic
        @Suppress("DEPRECATION")
        fun useBiometricAuthenticator(context: Context): Boolean {
            val fingerprintManager = FingerprintManagerCompat.from(context)
            return useBiometricPrompt()
                && SettingsManager.instance(context).fingerprintStatus()
                && fingerprintManager.isHardwareDetected
                && fingerprintManager.hasEnrolledFingerprints()
        }

        /**
         * Whether the device is protected by a PIN, pattern or password.
         */
        @JvmStatic
        fun hasDeviceCredentials(context: Context): Boolean =
            (context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager).isDeviceSecure
    }
}
