/*
 * Runs the phone-number entry step of startup: it reads stored credentials from SettingsManager
 * for the view and, on submit, validates the user's input, then registers the number with the
 * server. onDone checks the fields synchronously, then hands the rest to performLoading.
 * performLoading runs it in a lifecycleScope coroutine while the view shows its loading state. The
 * isLoading flag is shared between these steps to drop repeated submits. Navigation always goes
 * through the controller's context, which must also supply the Android context.
 */
package com.evsania.s4h.views

import android.content.Context

import androidx.lifecycle.lifecycleScope

import com.welrotec.mdtlib.views.BasicViewController
import com.welrotec.mdtlib.views.interfaces.HaveAndroidContext
import com.evsania.api.error.ServerException
import com.evsania.s4h.R
import com.evsania.s4h.apiclient.RegistrationApi
import com.evsania.s4h.contexts.StartupNavigation
import com.evsania.s4h.data.network.Networking
import com.evsania.s4h.dispatch.SettingsManager
import com.evsania.s4h.system.PendoManager
import com.evsania.s4h.system.remote_control.FirebaseManager
import com.evsania.s4h.utils.SmsVerifier
import com.evsania.s4h.utils.StringUtils
import com.evsania.s4h.views.dialogs.Dialogs

import kotlinx.coroutines.launch

/**
 * Controller of the "enter phone number" screen.
 *
 * @param ContextType context the controller works in; it provides the Android context and the startup navigation.
 */
class EnterNumberScreen<ContextType> : BasicViewController<ContextType, EnterNumberView>(), EnterNumberViewControllerInterface where ContextType : HaveAndroidContext, ContextType : StartupNavigation {
    // Disable button double push
    @Transient
    private var isLoading: Boolean = false

    override fun spawnView(): EnterNumberView {
        return EnterNumberView(this)
    }

    /**
     * The stored number includes the prefix digits, so the number of characters in the prefix's
     * decimal form is cut off the front: stored "49123456" with prefix 49 drops 2 characters and
     * gives "123456". An empty stored string cuts nothing, and an absent one gives "".
     */
    override fun phone(): String {
        return SettingsManager.instance(
            context()!!.androidContext()
        )
            .phoneNumber()
            .map { it.substring(it.length.takeIf { it != 0 }?.let { phonePrefix().toString().length } ?: 0) }
            .orElse("")!!
    }

    override fun phonePrefix(): Int {
        return SettingsManager.instance(
            context()!!.androidContext()
        )
            .phonePrefix
    }

    override fun androidContext(): Context {
        return context()!!.androidContext()
    }

    override fun userId(): String {
        return SettingsManager.instance(
            context()!!.androidContext()
        )
            .userId()
    }

    override fun userToken(): String {
        return SettingsManager.instance(
            context()!!.androidContext()
        )
            .userToken()
    }

    /**
     * Checks run in order and only the first failure is reported. Trimming removes spaces and
     * control characters, so the id must contain some other character, and the token must be
     * exactly 6 characters after trimming.
     */
    private fun doCheck(phone: String, id: String, token: String): Boolean {
        if (id.trim { it <= ' ' }.isEmpty()) {
            view()!!.showError(R.string.number_error_id_not_entered)
            return false
        }
        if (token.trim { it <= ' ' }.length != 6) {
            view()!!.showError(R.string.number_error_token_not_entered)
            return false
        }
        if (!StringUtils.checkDeviceNumber(phone)) {
            view()!!.showError(R.string.number_error_wrong_number)
            return false
        }

        return true
    }


    /**
     * The finally block restores the view and clears isLoading even if block throws or the
     * coroutine is cancelled. This keeps the button from staying locked.
     */
    private fun performLoading(block: suspend () -> Unit) {
        if (isLoading) return
        lifecycleScope.launch {
            val restore = view()?.showLoading()
            isLoading = true
            try {
                block()
            } finally {
                restore?.run()
                isLoading = false
            }
        }
    }

    /**
     * If the view is gone, any of these reads returns early and nothing is sent.
     */
    override fun onDone() {
        // Phone number
        val phone: String = view()?.phoneNumber() ?: return
        // User id
        val id: String = view()?.userId() ?: return
        val token: String = view()?.userToken() ?: return
        val phonePrefix: Int = view()?.phonePrefix() ?: return

        if (!doCheck(phone, id, token)) return

        performLoading {
            val context = context()?.androidContext() ?: return@performLoading
            // Initialize settings manager and save phone number in it
            val settingsManager = SettingsManager.instance(context)
            // Reset phone verification status
            settingsManager.saveCodePhoneVerifiedWith(null)
            Networking.authStore.clear()

            // Switch Firebase to the old portal
            FirebaseManager.switchFirebase(FirebaseManager.Portal.OLD, context)

            // Reset the information that Firebase ID was sent to server
            settingsManager.saveFirebaseIdSentToServer(null)


            settingsManager.setCredentials(
                phonePrefix,
                phone,
                id,
                token
            )

            // Start new pendo anonymous session
            PendoManager.startAnonymousSession()

            try {
                // A missing Firebase token stops the flow before SMS listening starts or any
                // request is sent.
                val firebaseId = FirebaseManager.getToken()
                SmsVerifier.startSmsListening(context)
                val api = RegistrationApi.instance()
                api.requestVerificationSms(phone, id, token, firebaseId)
                // These steps run only after the SMS request succeeds. If a TokenException or
                // ServerException is caught, a dialog is shown instead and the user stays on this
                // screen.
                settingsManager.setUseNewApi(false)
                context()?.onNumberEntered()
            } catch (ex: FirebaseManager.TokenException) {
                Dialogs.showConnectionError(
                    R.string.need_firebase_token,
                    context
                )
            } catch (ex: ServerException) {
                ServerErrorDialog.handle(
                    ex,
                    R.string.need_connection_during_verification_process,
                    androidContext()
                )
            }
        }
    }

    override fun onExistingCustomer() {
        context()!!.goToExistingCustomer()
    }

    override fun onNewCustomer() {
        context()!!.goToNewCustomer()
    }

    override fun onNeedHelpInformation() {
        context()!!.goToNeedHelp()
    }
}
