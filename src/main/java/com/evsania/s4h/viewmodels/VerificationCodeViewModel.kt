/*
 * Holds the Compose state for a phone verification screen (the typed code and two loading flags)
 * and runs the network steps behind its two buttons. Requesting another code starts SMS listening
 * and registers the device again with the stored phone number. Login registers with the typed
 * code, then runs configurationNew, stores the verified code and opens the main screen in a fresh
 * task. configurationNew retries the first configuration on some errors and otherwise writes a
 * hard-coded default, then sends the Firebase token only after two other requests finish. Failures
 * become dialogs, and each loading flag is cleared in a finally block.
 */
package com.evsania.s4h.viewmodels

import android.content.Context
import android.content.Intent
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.annimon.stream.Optional
import com.welrotec.mdtlib.views.ViewControllerActivity
import com.evsania.api.error.ServerException
import com.evsania.debug.Logger
import com.evsania.s4h.R
import com.evsania.s4h.activities.EvsaNiaActivity
import com.evsania.s4h.apiclient.RegistrationApi
import com.evsania.s4h.data.DefaultConfigurationConstants
import com.evsania.s4h.dispatch.SettingsManager
import com.evsania.s4h.system.remote_control.FirebaseManager
import com.evsania.s4h.system.remote_control.FirebaseManager.TokenException
import com.evsania.s4h.utils.SmsVerifier
import com.evsania.s4h.utils.goToLoginPage
import com.evsania.s4h.utils.performLogout
import com.evsania.s4h.views.MainScreen
import com.evsania.s4h.views.ServerErrorDialog
import com.evsania.s4h.views.dialogs.Dialogs
import java.net.HttpURLConnection
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import retrofit2.HttpException

class VerificationCodeViewModel : ViewModel() {
    companion object {
        private const val LOG_TAG = "VerificationCodeViewModel"
    }

    /**
     * Set true when another code is requested and reset in the finally block, so it clears on
     * success and on failure alike.
     */
    var isLoadingAnotherCode = mutableStateOf(false)
        private set

    /**
     * Same pattern as isLoadingAnotherCode, but for the login flow.
     */
    var isLoading = mutableStateOf(false)
        private set

    /**
     * onLoginTap reads this once before launching, so edits made while a login runs do not change
     * the code being sent.
     */
    val verificationCode = mutableStateOf("")

    fun onVerificationCodeChange(newVerificationCode: String) {
        verificationCode.value = newVerificationCode
    }

    /**
     * A short phone number must already be stored, or the !! throws before any request is made.
     */
    @Throws(ServerException::class)
    private suspend fun requestCodeNew(sm: SettingsManager, api: RegistrationApi) {
        val countryCode: Int = sm.phonePrefix
        val phoneNumber = sm.shortPhoneNumber()!!
        api.registerDevice(phoneNumber, countryCode)
    }

    fun onRequestAnotherCodeTap(context: Context) {
        isLoadingAnotherCode.value = true

        val settingsManager = SettingsManager.instance(context)
        val api = RegistrationApi.instance()

        // Listening begins before the registration request is launched.
        SmsVerifier.startSmsListening(context)

        // Only TokenException and ServerException become dialogs; in both paths the flag is reset
        // by the finally block.
        viewModelScope.launch {
            try {
                try {
                    requestCodeNew(settingsManager, api)
                } catch (e: TokenException) {
                    Dialogs.showConnectionError(R.string.need_firebase_token, context)
                } catch (e: ServerException) {
                    ServerErrorDialog.handle(e, R.string.need_connection_during_verification_process, context)
                }
            } finally {
                isLoadingAnotherCode.value = false
            }
        }
    }

    /**
     * The same TILES list is used to initialise the tile settings and is passed again to
     * setConfigurationData.
     */
    private fun applyDefaultConfiguration(context: Context) {
        val settingsManager = SettingsManager.instance(context)
        val tiles = DefaultConfigurationConstants.TILES
        settingsManager.tileSettings().initializeTiles(tiles)
        settingsManager.setConfigurationData(
            "440000000001",
            "440000000002",
            "440000000003",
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
            tiles,
            true,
            0,
            0,
            0)
    }

    /**
     * Tries up to five times. For example, 404 responses on attempts 1 to 4 each wait one second,
     * so about four seconds pass; a 404 on attempt 5 falls through to the default configuration.
     * Any exception other than ServerException leaves the loop and propagates.
     */
    @Throws(ServerException::class, TokenException::class)
    suspend fun configurationNew(api: RegistrationApi, context: Context) {
        val maxCount = 5
        for (i in 1 .. maxCount) {
            Logger.d(LOG_TAG, "Configuration iteration $i")
            try {
                api.firstConfigurationNew()
                Logger.d(LOG_TAG, "Configuration done")
                break
            } catch (e: ServerException) {
                // Retry on 404 or missing subscription, otherwise fall back to the default configuration
                val cause = e.cause
                // Retrying needs both an attempt below maxCount and either a Server error wrapping
                // an HTTP 404 or a NeedLogout of type 0.
                if (i < maxCount
                    && e is ServerException.Server
                    && cause is HttpException
                    && cause.code() == HttpURLConnection.HTTP_NOT_FOUND) {
                    Logger.w(
                        LOG_TAG,
                        "Configuration request returned code 404. Wait and retry.",
                    )
                    delay(1000)
                } else if (i < maxCount
                    && e is ServerException.NeedLogout
                    && e.type == 0) {
                    Logger.w(
                        LOG_TAG,
                        "Configuration returned no app subscription. Wait and retry.",
                    )
                    delay(1000)
                } else {
                    // Any other failure, or a retryable one on the fifth attempt, writes the
                    // default configuration and stops the loop.
                    applyDefaultConfiguration(context)
                    break
                }
            }
        }

        var token: String? = null
        // The two launched children run alongside getToken on this coroutine. coroutineScope
        // returns only when both children are done, and it rethrows if either one fails.
        coroutineScope {
            launch {
                api.checkInOutStatusNew()
            }
            launch {
                api.userInfoNew()
            }
            token = FirebaseManager.getToken()
            Logger.d(LOG_TAG, "Firebase token received: ${token != null}")
        }

        // Sending firebase token must be performed AFTER the requests above have completed
        api.sendFirebaseToken(token!!)
    }

    /**
     * Registration must succeed before configuration runs, and the code is saved only after
     * configuration completes.
     */
    fun onLoginTap(context: Context) {
        isLoading.value = true
        val verificationCode = verificationCode.value
        val settingsManager = SettingsManager.instance(context)
        val api = RegistrationApi.instance()

        // Starts as the registration message and is switched once performRegistrationNew returns,
        // so the error dialog names the phase that failed.
        var connectionErrorStringResId = R.string.need_connection_during_registration_process
        viewModelScope.launch {
            try {
                try {
                    api.performRegistrationNew(verificationCode, context)
                    connectionErrorStringResId = R.string.need_connection_during_verification_process
                    configurationNew(api, context)
                    settingsManager.saveCodePhoneVerifiedWith(verificationCode)

                    // Start the main screen in a new, cleared task
                    val mainIntent =
                        ViewControllerActivity.intent(context, EvsaNiaActivity::class.java, Optional.of(MainScreen()))
                    // FLAG_ACTIVITY_CLEAR_TASK works together with NEW_TASK to remove the existing
                    // task, so the main screen becomes its root.
                    mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(mainIntent)
                    // Reached only after every step above succeeded.
                    settingsManager.firebaseIdSentToServer()
                } catch (e: TokenException) {
                    Dialogs.showConnectionError(R.string.need_firebase_token, context)
                } catch (e: ServerException) {
                    // NeedLogout logs the user out first. Type 1 shows the authentication message
                    // and any other type shows the no-subscription message. The dialog's choice
                    // then goes to the login page.
                    if (e is ServerException.NeedLogout) {
                        performLogout(context)
                        val message =
                            if (e.type == 1)
                                context.getString(R.string.authentication_error_message)
                            else
                                context.getString(R.string.login_error_no_subscription)
                        val title = context.getString(R.string.attention)
                        Dialogs.showCancelableDialogWithOneChoice(context, title, message) {
                            goToLoginPage(context)
                        }
                    } else {
                        ServerErrorDialog.handle(e, connectionErrorStringResId, context)
                    }
                }
            } finally {
                // Runs on success and on every failure path.
                isLoading.value = false
            }
        }
    }
}
