/*
 * Drives the phone verification step of startup, where the user submits an SMS code or asks for a
 * new one. Each server exchange runs inside a loading wrapper that admits one run at a time and
 * shows a progress indicator. Submitting a code first registers and then fetches configuration,
 * picking old or new API calls by a settings flag. The code is saved and the hosting context told
 * it is confirmed only after both steps finish. While the screen is active, codes caught by the
 * SMS verifier are pushed into the view.
 */
package com.evsania.s4h.views

import android.content.Context
import androidx.lifecycle.lifecycleScope
import com.welrotec.mdtlib.views.BasicViewController
import com.evsania.api.error.ServerException
import com.evsania.debug.Logger
import com.evsania.s4h.R
import com.evsania.s4h.activities.StartupActivity
import com.evsania.s4h.apiclient.RegistrationApi
import com.evsania.s4h.data.DefaultConfigurationConstants
import com.evsania.s4h.dispatch.SettingsManager
import com.evsania.s4h.system.remote_control.FirebaseManager
import com.evsania.s4h.utils.SmsVerifier
import com.evsania.s4h.utils.goToLoginPage
import com.evsania.s4h.utils.performLogout
import com.evsania.s4h.views.dialogs.Dialogs
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import retrofit2.HttpException

class EnterVerificationCodeScreen<ContextType : StartupActivity.StartupActivityContext> : BasicViewController<ContextType, EnterVerificationCodeView>(), EnterVerificationCodeViewControllerInterface {

    companion object {
        private const val LOG_TAG = "EnterVerificationCode"
    }

    /**
     * Returns at once while an earlier block is still running. The finally clause hides the
     * indicator and clears the flag even when the block throws or the coroutine is cancelled, so a
     * failure never leaves the screen stuck in the loading state.
     */
    private fun performLoading(block: suspend () -> Unit) {
        if (isLoading) {
            return
        }
        lifecycleScope.launch {
            val stopLoadingCallback = view()?.showLoading()
            isLoading = true
            try {
                block()
            } finally {
                stopLoadingCallback?.run()
                isLoading = false
            }
        }
    }

    /**
     * Guards performLoading against overlapping runs. It is transient, so Java serialization
     * leaves it out and a restored controller starts at false.
     */
    @Transient
    private var isLoading = false

    override fun spawnView(): EnterVerificationCodeView = EnterVerificationCodeView(this)

    override fun onActivate(context: ContextType) {
        super.onActivate(context)
        // Runs on every activation; the listener set next is removed again in onDeactivate. The !!
        // throws if no context is attached.
        context()!!.initSmsVerifier()
        SmsVerifier.setCodeListener(object : SmsVerifier.CodeListener {
            override fun onCodeReceived(code: String) {
                view()?.setVerificationCode(code)
            }
        })
    }

    override fun onDeactivate() {
        super.onDeactivate()
        // Both are cleared so the verifier keeps no reference to this screen or its launcher once
        // the screen is inactive.
        SmsVerifier.setCodeListener(null)
        SmsVerifier.setConsentActivityLauncher(null)
    }

    /**
     * Old flow: sends the Firebase token with the code, and stores the token as sent only after
     * the registration call returns without throwing.
     */
    private suspend fun registrationOld(api: RegistrationApi, sm: SettingsManager, code: String) {
        val token = FirebaseManager.getToken()
        Logger.d(LOG_TAG, "Firebase token: $token")
        api.performRegistrationOld(code, token)
        sm.saveFirebaseIdSentToServer(token)
    }

    /**
     * Writes a fixed local configuration that configurationNew uses when the server configuration
     * cannot be fetched. Tiles are initialised first, and the same tile set is passed again inside
     * the configuration data.
     */
    private fun applyDefaultConfiguration() {
        with(SettingsManager.instance(context()?.androidContext())) {
            tileSettings().initializeTiles(DefaultConfigurationConstants.TILES)
            setConfigurationData(
                "447700900001",
                "447700900002",
                "447700900003",
                true,
                false,
                false,
                false,
                15,
                "1337",
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                DefaultConfigurationConstants.TILES,
                true,
                0,
                0,
                0
            )
        }
    }

    /**
     * Example: 404 on attempts 1 to 4 waits one second each time, and a fifth ServerException of
     * any kind applies the defaults. After the loop, the check-in and user-info requests run
     * alongside the token fetch. coroutineScope waits for both launches, and a failure in either
     * cancels the scope and propagates.
     */
    private suspend fun configurationNew(api: RegistrationApi) {
        // Retries on 404 or missing subscription; any other error falls back to the default configuration
        var iteration = 1
        val maxRetryCount = 5
        while (iteration <= maxRetryCount) {
            try {
                Logger.d(LOG_TAG, "Configuration iteration $iteration")
                api.firstConfigurationNew()
                Logger.d(LOG_TAG, "Configuration done")
                break
            } catch (e: ServerException) {
                if (iteration < maxRetryCount) {
                    if (e is ServerException.Server) {
                        val cause = e.cause
                        // A Server error is retried only when its cause is an HTTP 404; any other
                        // server failure falls through to the defaults at once.
                        if (cause is HttpException && cause.code() == 404) {
                            Logger.w(LOG_TAG, "Configuration request returned code 404. Wait and retry.")
                            delay(1000)
                            iteration++
                            continue
                        }
                    } else if (e is ServerException.NeedLogout && e.type == 0) { // no app subscription
                        Logger.w(LOG_TAG, "Configuration returned no app subscription. Wait and retry.")
                        delay(1000)
                        iteration++
                        continue
                    }
                }
                // Reached on the last attempt or on any other ServerException. The defaults are
                // applied once, and the loop ends. Other exception types propagate to the caller.
                applyDefaultConfiguration()
                break
            }
        }

        // Set inside coroutineScope and read only after the scope completes, by which point the
        // assignment has run unless the scope threw.
        var firebaseToken: String? = null
        coroutineScope {
            launch {
                api.checkInOutStatusNew()
            }
            launch {
                api.userInfoNew()
            }
            firebaseToken = FirebaseManager.getToken()
            Logger.d(LOG_TAG, "Firebase token: $firebaseToken")
        }
        api.sendFirebaseToken(firebaseToken!!)
    }

    /**
     * Does nothing when the view or context is gone. A ServerException goes to the error dialog,
     * or to logout and login for NeedLogout, and the code is not saved.
     */
    override fun onDone() {
        performLoading {
            val code = view()?.verificationCode() ?: return@performLoading
            val context = context()?.androidContext() ?: return@performLoading
            val sm = SettingsManager.instance(context)
            val api = RegistrationApi.instance()
            var errorMessageResId = R.string.need_connection_during_registration_process
            try {
                if (sm.useNewApi()) {
                    api.performRegistrationNew(code, context)
                } else {
                    registrationOld(api, sm, code)
                }
                // From here on, a ServerException reports the verification message instead of the
                // registration one.
                errorMessageResId = R.string.need_connection_during_verification_process
                if (sm.useNewApi()) {
                    configurationNew(api)
                } else {
                    api.performConfiguration(code)
                }
                sm.saveCodePhoneVerifiedWith(code)
                context()?.onCodeConfirmed()
            } catch (e: FirebaseManager.TokenException) {
                Dialogs.showConnectionError(R.string.need_firebase_token, context)
            } catch (e: ServerException) {
                if (e is ServerException.NeedLogout) {
                    performLogout(context)
                    // Type 1 shows the authentication message, and any other type, including 0,
                    // shows the no-subscription message. Logout happens before the dialog, and
                    // confirming the dialog opens the login page.
                    val errorText = when (e.type) {
                        1 -> context.getString(R.string.authentication_error_message)
                        else -> context.getString(R.string.login_error_no_subscription)
                    }
                    Dialogs.showCancelableDialogWithOneChoice(
                        context, context.getString(R.string.attention), errorText
                    ) {
                        goToLoginPage(context)
                    }
                } else {
                    ServerErrorDialog.handle(e, errorMessageResId, androidContext())
                }
            }
        }
    }

    /**
     * Each !! throws NullPointerException if the stored phone number, user id or user token is
     * missing. onRequestAnotherCode catches only TokenException and ServerException, so that
     * exception is not caught there.
     */
    private suspend fun requestCodeOld(sm: SettingsManager, api: RegistrationApi) {
        val token = FirebaseManager.getToken()
        val phoneNumber = sm.phoneNumber().get()!!
        val clientId = sm.userId()!!
        val clientSecret = sm.userToken()!!
        api.requestVerificationSms(phoneNumber, clientId, clientSecret, token)
    }

    /**
     * New flow registers the device again with the stored prefix and short number; no Firebase
     * token is sent here.
     */
    private suspend fun requestCodeNew(sm: SettingsManager, api: RegistrationApi) {
        val phonePrefix = sm.phonePrefix
        val shortPhoneNumber = sm.shortPhoneNumber()!!
        api.registerDevice(shortPhoneNumber, phonePrefix)
    }

    override fun onRequestAnotherCode() {
        performLoading {
            val context = context()?.androidContext() ?: return@performLoading
            val sm = SettingsManager.instance(context)
            val api = RegistrationApi.instance()
            // Listening starts before the request is sent, and it stays started even when the
            // request fails.
            SmsVerifier.startSmsListening(context)
            try {
                if (sm.useNewApi()) {
                    requestCodeNew(sm, api)
                } else {
                    requestCodeOld(sm, api)
                }
            } catch (e: FirebaseManager.TokenException) {
                Dialogs.showConnectionError(R.string.need_firebase_token, context)
            } catch (e: ServerException) {
                ServerErrorDialog.handle(e, R.string.need_connection_during_verification_process, context)
            }
        }
    }

    override fun androidContext(): Context? = context()?.androidContext()

    /**
     * Gives Unit when no context is attached, otherwise whatever closeThis returns.
     */
    override fun onBackPressed() = context()?.closeThis() ?: Unit
}
