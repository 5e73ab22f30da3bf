package com.evsania.s4h.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build

import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.evsania.debug.Logger

/**
 * The class to parse SMS messages and extract numeric code.
 * Use [startSmsListening] method to start SMS listening.
 * Messages format is:
 * "<ANY> <NUMERIC>"
 * Numeric code will be extracted and returned to the listener.
 *
 * Working with UI:
 * 1) when starting SMS listening plug the CALLING activity to this class by invoking [setConsentActivityLauncher]
 * 2) pass the constant value to [setConsentActivityLauncher] as "request code"
 * 3) in the activity result listener call [onUserConsentResult]
 * 4) typically this all needs to be done in activity/fragment's onCreate.
 */
object SmsVerifier {
    
    /**
     * The code listener interface.
     */
    interface CodeListener {
        fun onCodeReceived(code: String)
    }
    
    /**
     * State lives in this object so that a consent intent or a code can wait until an activity or
     * listener is attached.
     */
    private var consentActivityLauncher: Activity? = null
    private var consentIntent: Intent? = null
    private var receiverContext: Context? = null
    private var codeListener: CodeListener? = null
    private var consentRequestCode: Int = 0
    private var parsedCode: String? = null
    
    /**
     * The BroadcastReceiver that listens for SMS messages.
     */
    private val smsVerificationReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (SmsRetriever.SMS_RETRIEVED_ACTION == intent.action) {
                val bundle = intent.extras
                val status = bundle?.get(SmsRetriever.EXTRA_STATUS) as Status
                Logger.d(LOG_TAG, "Retrieved SMS, status=${status.statusCode}")
                // Only a SUCCESS status carries a consent intent. Other statuses are only logged.
                if (status.statusCode == CommonStatusCodes.SUCCESS) {
                    // Kept until a launcher exists. If none is set yet, setConsentActivityLauncher
                    // starts it later.
                    consentIntent = bundle.getParcelable(SmsRetriever.EXTRA_CONSENT_INTENT)
                    tryStartConsentActivity()
                }
            }
        }
    }
    
    /**
     * Try starting the consent activity, if we have all data needed.
     */
    private fun tryStartConsentActivity() {
        consentActivityLauncher?.let {
            if (it != null && consentIntent != null) {
                try {
                    it.startActivityForResult(consentIntent, consentRequestCode)
                } catch (e: ActivityNotFoundException) {
                    Logger.i(LOG_TAG, "ActivityNotFoundException in startActivityForResult()")
                }
                // Cleared even when launching fails, so each received SMS starts the consent
                // screen at most once.
                consentIntent = null // just drop the previous value
            }
        }
    }
    
    /**
     * Parse SMS message and extract a code from it.
     * @return the Result to be returned to the [codeListener] or null, if no code found
     */
    private fun parseSms(message: String): String? {
        /*
        The message format: "<ANY> <NUMERIC>".
        This means we extract return text after the last space.
        Note: the last space CANNOT be at the very end as this extracts an empty code.
         */
        val code: String? = null
        val indexOfLastSpace = message.lastIndexOf(' ')
        // Example: "Your code is 123456" gives "123456". A last space at index 0 or at the end, or
        // no space at all, gives null.
        return if (indexOfLastSpace > 0 && indexOfLastSpace + 1 < message.length) {
            message.substring(indexOfLastSpace + 1)
        } else {
            code
        }
    }
    
    /**
     * Set a parsed code value. If [value] is not null, [codeListener] will be notified,
     * otherwise nothing will happen.
     * If [value] is null the internal value will be set to null.
     */
    private fun setCode(value: String?) {
        // A null code is also stored, replacing any earlier code.
        parsedCode = value
        // The code stays stored after notifying, so a listener set later still gets it through
        // setCodeListener.
        if (null != parsedCode) {
            codeListener?.onCodeReceived(parsedCode!!)
        }
    }
    
    /**
     * Set or drop the [listener].
     */
    fun setCodeListener(listener: CodeListener?) {
        codeListener = listener
        // A code that arrived with no listener is delivered when one is attached, then cleared so
        // it is delivered once.
        if (null != parsedCode && null != codeListener) {
            codeListener!!.onCodeReceived(parsedCode!!)
            parsedCode = null // treat it as consumed
        }
    }
    
    /**
     * Start listening.
     * Even if there is no way to find out if the listener is started, it is considered to be running
     * even when [clean] was invoked.
     * You will get pending messages only when the listener is registered, in this case
     * upon [clean] call there can be no pending messages.
     * @param context The application context to create SMS client and register the receiver to
     */
    fun startSmsListening(context: Context) {
        Logger.d(LOG_TAG, "startSmsListening()")
        consentIntent = null // drop CONSENT data from the previous SMS receiving, if any
        parsedCode = null // drop it, if not retrieved previously
        val client = SmsRetriever.getClient(context.applicationContext)
        // A null sender number lets an SMS from any sender reach the consent prompt.
        client.startSmsUserConsent(null)
        if (null == receiverContext) { // prevent to register the receiver several times
            receiverContext = context.applicationContext
            val intentFilter = IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION)
            // The flag argument exists from TIRAMISU. The receiver is exported because the
            // broadcast comes from Play services.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // The permission argument limits senders to apps holding the Play services SEND
                // permission.
                receiverContext?.let { it.registerReceiver(smsVerificationReceiver, intentFilter, "com.google.android.gms.auth.api.phone.permission.SEND", null, Context.RECEIVER_EXPORTED) }
            } else {
                receiverContext?.let { it.registerReceiver(smsVerificationReceiver, intentFilter, "com.google.android.gms.auth.api.phone.permission.SEND", null) }
            }
        }
    }

    /**
     * Set the activity that launches the Consent activity and the request code
     * used for its result.
     */
    fun setConsentActivityLauncher(launcher: Activity, requestCode: Int) {
        Logger.d(LOG_TAG, "setConsentActivityLauncher(requestCode=$requestCode)")
        // The request code is stored before the launcher so that a pending consent intent starts
        // with it.
        consentRequestCode = requestCode
        setConsentActivityLauncher(launcher)
    }

    /**
     * Set or drop the activity that launches the Consent activity.
     * If a consent intent is pending, the Consent activity is started right away.
     */
    fun setConsentActivityLauncher(launcher: Activity?) {
        Logger.d(LOG_TAG, "setConsentActivityLauncher(), launcher!=null = ${launcher != null}")
        consentActivityLauncher = launcher
        tryStartConsentActivity()
    }

    /**
     * The host activity must pass itself to [setConsentActivityLauncher] and use this method
     * in its Activity result listener:
     *
     * override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
     *   super.onActivityResult(requestCode, resultCode, data)
     *
     *   if (requestCode == YOUR_CUSTOM_REQUEST_CODE) {
     *     if (resultCode == Activity.RESULT_OK && data != null) {
     *       SmsVerifier.onUserConsentResult(resultCode, data)
     *     }
     *   }
     * }
     */
    fun onUserConsentResult(resultCode: Int, data: Intent?) {
        // Cancelled or empty results are ignored and leave any earlier code in place.
        if (resultCode == Activity.RESULT_OK && data != null) {
            //That gives all message to us.
            val message = data.getStringExtra(SmsRetriever.EXTRA_SMS_MESSAGE)
            Logger.d(LOG_TAG, "Extracted SMS, message!=null = ${message != null}")
            if (null != message) {
                val code = parseSms(message) // may be null if failed to parse
                setCode(code)
            }
        }
    }

    /**
     * Drop the current contexts and parsed codes, if any.
     */
    fun clean() {
        Logger.d(LOG_TAG, "clean()")
        // Unregisters only if registered. After this, startSmsListening must run again to register
        // the receiver.
        receiverContext?.unregisterReceiver(smsVerificationReceiver)
        receiverContext = null
        consentActivityLauncher = null
        consentIntent = null
        parsedCode = null
        codeListener = null // if any, ignored, clients should set it again as needed,
        // not keeping nor dropping can produce glitches
    }
}
