/*
 * Drives the login screen: an email/password sign-in against the app's server, and a Microsoft
 * sign-in that gets an ID token through MSAL and then exchanges it with the same server. Compose
 * states hold the field values, the error text and two loading flags. Navigation goes out as route
 * strings through a buffered channel that the UI collects. The MSAL single-account client is
 * created asynchronously in init, so the Microsoft flow can start only after its callback fills
 * mSingleAccountApp. Both successful paths store the user email and the new-API flag before
 * sending the device registration route.
 */
package com.evsania.s4h.viewmodels

import android.app.Activity
import android.app.Application
import android.content.Context
import android.util.Log
import android.view.autofill.AutofillManager
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.core.content.ContextCompat
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.microsoft.identity.client.AcquireTokenParameters
import com.microsoft.identity.client.AuthenticationCallback
import com.microsoft.identity.client.IAuthenticationResult
import com.microsoft.identity.client.IPublicClientApplication
import com.microsoft.identity.client.ISingleAccountPublicClientApplication
import com.microsoft.identity.client.PublicClientApplication
import com.microsoft.identity.client.exception.MsalException
import com.welrotec.mdtlib.utils.CallUtils
import com.welrotec.mdtlib.utils.ToastUtils
import com.evsania.api.error.ServerException
import com.evsania.s4h.R
import com.evsania.s4h.data.network.NetClient
import com.evsania.s4h.data.network.SSOLoginCallback
import com.evsania.s4h.data.network.models.SSOAccount
import com.evsania.s4h.dispatch.SettingsManager
import com.evsania.s4h.navigation.Screen
import com.evsania.s4h.system.PendoManager
import com.evsania.s4h.system.remote_control.FirebaseManager
import com.evsania.s4h.utils.IntentUtils
import com.evsania.s4h.utils.TelephonyUtils
import com.evsania.s4h.utils.checkEmail
import com.evsania.s4h.utils.openInAppBrowser
import com.evsania.s4h.utils.startStartupActivity
import com.evsania.s4h.views.MultiSSOPickerScreen
import com.evsania.s4h.views.SSOAccountSelected
import com.evsania.s4h.views.ServerErrorDialog
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LoginViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Application context, used where no Activity is at hand: reading the MSAL config in init and
     * running the event-driven sign-in in onMessageEvent.
     */
    private val appContext: Context by lazy { getApplication<Application>().applicationContext }

    /**
     * With buffered capacity, send suspends only once the buffer is full; receiveAsFlow hands each
     * route to a single collector, once.
     */
    private val _navigationChannel = Channel<String>(Channel.BUFFERED)
    val navigationEvents: Flow<String> = _navigationChannel.receiveAsFlow()

    /**
     * Bound to the text fields: onEmailChange and onPasswordChange write these values, and
     * onLoginTap reads them at tap time.
     */
    val email = mutableStateOf("")
    /**
     * Null means no error is shown; onLoginTap clears it before each validation, and
     * checkEmailInternal sets a localized message on failure.
     */
    val emailError = mutableStateOf<String?>(null)
    val password = mutableStateOf("")

    companion object {
        // Opened in the in-app browser by onHelpButtonTap.
        const val SALES_CONTACT_LINK = "https://vendor.example/contact-us/?utm_source=Mobile_app"
    }

    /**
     * True while the email/password login runs; it is reset on failed validation or a
     * ServerException, while the success path only sends navigation.
     */
    var isLoading = mutableStateOf(false)
    /**
     * Loading flag for the Microsoft flow; it is reset on an MSAL error, a cancel, a missing
     * client, a ServerException or a token exchange that succeeds without an account.
     */
    var isLoadingSSO = mutableStateOf(false)

    /**
     * Null until the MSAL creation callback runs; signIn and clearTokenCache check it before use.
     */
    private var mSingleAccountApp: ISingleAccountPublicClientApplication? = null
    /**
     * Filled from the MSAL account after interactive sign-in; both server SSO calls read it with
     * !!, so the account branch of signIn needs an earlier successful acquireToken in this
     * ViewModel.
     */
    val idToken: MutableState<String?> = mutableStateOf(null)


    init {
        // The text read here is only logged; the client below is built from the same resource id.
        val msalStringFromRaw =
            appContext.resources
                .openRawResource(R.raw.msal_config)
                .bufferedReader()
                .use { it.readText() }

        Log.d("MSAL_CONFIG", msalStringFromRaw)

        // Creation is asynchronous: until onCreated runs, a Microsoft sign-in attempt just clears
        // isLoadingSSO and returns.
        PublicClientApplication.createSingleAccountPublicClientApplication(
            appContext,
            R.raw.msal_config,
            object : IPublicClientApplication.ISingleAccountApplicationCreatedListener {
                override fun onCreated(application: ISingleAccountPublicClientApplication) {
                    mSingleAccountApp = application
                }

                override fun onError(exception: MsalException) {
                    exception.printStackTrace()
                    isLoading.value = false
                }
            }
        )
        // EventBus requires at least one @Subscribe method on the subscriber, here onMessageEvent;
        // this registration is paired with unregister in onCleared, so the bus drops its reference
        // when the ViewModel is discarded.
        EventBus.getDefault().register(this)
    }

    override fun onCleared() {
        super.onCleared()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Empty or whitespace-only input sets the not-entered message; on any failure emailError is
     * set, false is returned, and the caller resets isLoading.
     */
    private fun checkEmailInternal(email: String, context: Context): Boolean {
        return when {
            email.trim().isEmpty() -> {
                emailError.value = ContextCompat.getString(context, R.string.email_error_not_entered)
                false
            }
            !checkEmail(email) -> {
                true
            }
            else -> {
                emailError.value = ContextCompat.getString(context, R.string.email_error_incorrect)
                false
            }
        }
    }

    fun onEmailChange(newEmail: String) {
        email.value = newEmail
    }

    fun onPasswordChange(newPassword: String) {
        password.value = newPassword
    }

    /**
     * The flag and error are reset and the email is validated synchronously; only then does the
     * network login run in viewModelScope, so it is cancelled if the ViewModel is cleared.
     */
    fun onLoginTap(context: Context) {
        isLoading.value = true
        emailError.value = null
        if (!checkEmailInternal(email.value, context)) {
            isLoading.value = false
            return
        }

        viewModelScope.launch {
            try {
                // A ServerException thrown here skips all the settings writes below; other
                // exception types are not caught by this block.
                NetClient.login(email.value, password.value, context)

                SettingsManager.instance(context).apply {
                    setUserEmail(email.value)
                    setUseNewApi(true)
                    saveCodePhoneVerifiedWith(null)
                }
                PendoManager.startAnonymousSession()

                // Switches Firebase to the new portal and clears the saved Firebase id that was
                // marked as sent to the server.
                FirebaseManager.switchFirebase(FirebaseManager.Portal.NEW, context)
                SettingsManager.instance(context).saveFirebaseIdSentToServer(null)
                // Commits the autofill session so the entered credentials can be offered for
                // saving; getSystemService may return null, hence the safe call.
                context.getSystemService(AutofillManager::class.java)?.commit()

                viewModelScope.launch {
                    // Sent last, after the settings are stored; the UI collects navigationEvents
                    // and opens device registration.
                    _navigationChannel.send(Screen.DeviceRegistration.route)
                }
            } catch (e: ServerException) {
                isLoading.value = false
                ServerErrorDialog.handle(e, R.string.need_connection_during_verification_process, context)
            }
        }
    }

    fun onForgotPasswordTap(context: Context) {
        IntentUtils.openDeviceBrowser(context, "https://portal.vendor.example/forgot-password")
    }

    /**
     * Delivered on the main thread with an SSOAccount; signIn then takes its account branch with
     * the application context, re-running only the server step with the stored idToken.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: SSOAccountSelected) {
        Log.d("ACCOUNT_EVENT", event.account.emailAddress)
        signIn(appContext, event.account)
    }

    /**
     * The context must be an Activity, because the interactive token request casts it. Any cached
     * MSAL account is signed out first, and signIn runs whether sign-out succeeded or failed.
     */
    fun onLoginWithMicrosoftTap(context: Context) {
        isLoadingSSO.value = true
        clearTokenCache {
            signIn(context)
        }
    }

    fun onPrivacyStatementTap(context: Context) {
        IntentUtils.openDeviceBrowser(context, ContextCompat.getString(context, R.string.external_privacy_policy_url))
    }

    fun onHelpButtonTap(context: Context) {
        openInAppBrowser(context, SALES_CONTACT_LINK)
    }

    fun onPhoneButtonTap(context: Context) {
        // getSupportNumber yields a string resource id, resolved here to the number that CallUtils
        // dials.
        CallUtils.callNumber(context, ContextCompat.getString(context, TelephonyUtils.getSupportNumber(context)))
    }

    /**
     * Both signOut outcomes invoke the callback, so a sign-out failure never blocks the sign-in
     * that follows.
     */
    private fun clearTokenCache(callback: (() -> Unit)? = null) {
        isLoadingSSO.value = true
        Log.d("CLEAR_TOKEN_CACHE", mSingleAccountApp.toString())
        // When mSingleAccountApp is null, there is nothing to sign out, so callback runs directly.
        if (mSingleAccountApp == null) {
            callback?.invoke()
            return
        }
        mSingleAccountApp?.signOut(object :
            ISingleAccountPublicClientApplication.SignOutCallback {
            override fun onSignOut() {
                callback?.invoke()
            }

            override fun onError(exception: MsalException) {
                callback?.invoke()
            }
        })
    }

    /**
     * With an account, only the server SSO login runs, reusing idToken. Without one, MSAL gets a
     * token interactively on a worker thread, and then the same server login runs with the MSAL
     * username.
     */
    private fun signIn(context: Context, account: SSOAccount? = null)
    {
        try {
            if(account != null)
            {
                viewModelScope.launch {
                    try {
                        // The account email is passed both as the user name and as the
                        // chosen-account argument.
                        NetClient.SSOlogin(account.emailAddress, idToken.value!!, context, account.emailAddress,
                        object : SSOLoginCallback{
                            override fun onMultiSSO(accounts: List<SSOAccount>) {
                                // When several accounts come back, the picker screen is started
                                // and isLoadingSSO stays set.
                                startStartupActivity(context, MultiSSOPickerScreen(accounts))
                            }

                            override fun onSuccess() {
                                SettingsManager.instance(context).apply {
                                    setUserEmail(account.emailAddress)
                                    setUseNewApi(true)
                                    saveCodePhoneVerifiedWith(null)
                                }
                                PendoManager.startAnonymousSession()
                                context.getSystemService(AutofillManager::class.java)?.commit()
                                viewModelScope.launch {
                                    _navigationChannel.send(Screen.DeviceRegistration.route)
                                }
                            }
                        })
                    } catch (e: ServerException) {
                        isLoadingSSO.value = false
                        // Wrapped so that a ServerException thrown while showing the dialog does
                        // not escape the coroutine.
                        try {
                            ServerErrorDialog.handle(e, R.string.need_connection_during_verification_process, context)
                        } catch (e: ServerException) {
                            e.printStackTrace()
                        }
                        e.printStackTrace()
                    }
                }
                return
            }

            // Reached when the MSAL client has not been created yet or its creation failed.
            if (mSingleAccountApp == null) {
                isLoadingSSO.value = false
                return
            }

            val scopes = listOf("user.read", "email")
            // The token request runs on a plain Thread, where MSAL's synchronous currentAccount
            // lookup is allowed; that lookup must not run on the main thread.
            Thread {
                mSingleAccountApp!!.acquireToken(
                    AcquireTokenParameters.Builder()
                        .startAuthorizationFromActivity(context as Activity)
                        .withScopes(scopes)
                        .forAccount(mSingleAccountApp!!.currentAccount.currentAccount)
                        .withCallback(object : AuthenticationCallback {
                            override fun onSuccess(authenticationResult: IAuthenticationResult?) {

                                if (authenticationResult == null) {
                                    return
                                }


                                // Overwrites any earlier token; later account-branch logins reuse
                                // this value.
                                idToken.value = authenticationResult.account.idToken
                                // Successfully got a token.
                                Log.d("LOG_IN", "Successfully authenticated")
                                Log.d("LOG_IN", "ID Token received")

                                viewModelScope.launch {
                                    try {
                                        // account is always null here, because the account branch
                                        // returned earlier, so no preselected account is sent.
                                        NetClient.SSOlogin(authenticationResult.account.username,
                                            idToken.value!!, context, account?.emailAddress,
                                            object : SSOLoginCallback {
                                                override fun onMultiSSO(accounts: List<SSOAccount>) {
                                                    startStartupActivity(context, MultiSSOPickerScreen(accounts))
                                                }

                                                override fun onSuccess() {
                                                    SettingsManager.instance(context).apply {
                                                        setUserEmail(authenticationResult.account.username)
                                                        setUseNewApi(true)
                                                        saveCodePhoneVerifiedWith(null)
                                                    }
                                                    PendoManager.startAnonymousSession()
                                                    // Within signIn, only this success path clears
                                                    // isLoadingSSO before navigating.
                                                    isLoadingSSO.value = false
                                                    viewModelScope.launch {
                                                        _navigationChannel.send(Screen.DeviceRegistration.route)
                                                    }
                                                }

                                            })
                                    } catch (e: ServerException) {
                                        isLoadingSSO.value = false
                                        ServerErrorDialog.handle(e, R.string.need_connection_during_verification_process, context)
                                        e.printStackTrace()
                                    }
                                }
                            }

                            // An error and a user cancel both just stop the spinner; nothing is
                            // shown to the user.
                            override fun onError(exception: MsalException?) {
                                exception?.printStackTrace()
                                isLoadingSSO.value = false
                            }

                            override fun onCancel() {
                                isLoadingSSO.value = false
                            }
                        })
                        .build()
                )
            }.start()
        }
        catch (e: Exception){
            isLoadingSSO.value = false
            e.printStackTrace()
            ToastUtils.showShortText(context, e.message.toString())
        }
    }
}
