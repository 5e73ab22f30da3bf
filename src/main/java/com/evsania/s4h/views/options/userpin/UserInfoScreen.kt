/*
 * Controller for a user-info screen that shows the user's identifier, phone number and a PIN,
 * switching between two back ends via settings().useNewApi(). On activation it fills the view from
 * settings and starts PIN setup: under the new API the PIN is read from settings at once,
 * otherwise requestPin fetches it from ApiClient in a lifecycleScope coroutine. The view pulls its
 * state back through userPin() and isRequestingPin(), so _pin and _requestingPin must be set
 * before each updateView() call. Back, change-PIN, logout and token-refresh actions are handed on
 * to the context.
 */
package com.evsania.s4h.views.options.userpin

import android.content.Context
import androidx.lifecycle.lifecycleScope
import com.annimon.stream.Optional
import com.welrotec.mdtlib.views.BasicViewController
import com.welrotec.mdtlib.views.interfaces.HaveAndroidContext
import com.evsania.api.error.ServerException
import com.evsania.s4h.R
import com.evsania.s4h.apiclient.ApiClient
import com.evsania.s4h.apiclient.RegistrationApi
import com.evsania.s4h.contexts.AppGlobalState
import com.evsania.s4h.contexts.HaveSettings
import com.evsania.s4h.contexts.Logout
import com.evsania.s4h.contexts.OptionsNavigation
import com.evsania.s4h.dispatch.SettingsManager
import com.evsania.s4h.views.ServerErrorDialog
import kotlinx.coroutines.launch

class UserInfoScreen<ContextType : HaveAndroidContext> :
        BasicViewController<ContextType, UserInfoView?>(),
        UserPinViewControllerInterface where ContextType : AppGlobalState, ContextType : HaveSettings, ContextType : OptionsNavigation, ContextType : Logout {
    /**
     * Holds either the PIN or a localized message such as failed_to_get_pin or pin_disabled; null
     * while a request runs or when no Android context is available.
     */
    private var _pin: String? = null
    /**
     * Re-entry guard so that only one PIN request runs at a time.
     */
    private var _requestingPin: Boolean = false

    override fun spawnView(): UserInfoView {
        return UserInfoView(this)
    }

    override fun onActivate(context: ContextType) {
        super.onActivate(context)

        initPin()

        // Under the new API the user is identified by email; otherwise by user id, each with its
        // own title.
        if (context()!!.settings().useNewApi()) {
            view()?.setUserId(context()!!.settings().userEmail)
            view()?.setUserTitle(R.string.log_in_issue_email_hint)
        } else {
            view()?.setUserId(context()!!.settings().userId())
            view()?.setUserTitle(R.string.log_in_issue_user_id_hint)
        }
        context()!!.settings().phoneNumber().ifPresent { view()?.setPhone(it) }
        // The button is shown only when device credentials are off and no userInfoPin is stored.
        view()?.setPinButtonVisiblity(
                    !context()!!.settings().userInfoSettings().useDeviceCredentials &&
                            context()!!.settings().userInfoSettings().userInfoPin == null
                )
    }

    override fun androidContext(): Context? {
        return context()?.androidContext()
    }

    override fun userPin(): Optional<String> {
        return Optional.ofNullable(_pin)
    }

    override fun onBackPressed() {
        context()?.closeThis()
    }

    override fun onChangePinClick() {
        context()?.goToChangeUserPin()
    }

    override fun onLogout() {
        context()?.logoutWithConfirmation()
    }

    override fun refreshTokenSet() {
        context()?.requestNewTokenSet()
    }

    override fun isRequestingPin(): Boolean {
        return _requestingPin
    }

    private fun initPin() {
        val settings = context()!!.settings()

        // The new-API branch finishes before returning and refreshes the view itself; the other
        // branch relies on requestPin's own view updates.
        if (settings.useNewApi()) {
            setPinFromSettings(settings)
            updateView()
        } else {
            requestPin()
        }
    }

    private fun setPinFromSettings(settings: SettingsManager) {
        // When the activity PIN is disabled, _pin holds display text rather than a PIN.
        _pin =
            if (settings.isActivityPinEnabled()) settings.verificationPin() else androidContext()?.getString(
                R.string.pin_disabled
            )
    }

    override fun requestPin() {
        lifecycleScope.launch {
            val settings = context()?.settings() ?: return@launch

            // A call made while a request is running returns without changing _pin.
            if (_requestingPin) {
                return@launch
            }

            _requestingPin = true
            _pin = null
            updateView()

            try {
                if (settings.useNewApi()) {
                    // Once configuration completes, the PIN is read again from settings rather
                    // than taken from the call's result.
                    RegistrationApi.instance().performConfiguration()
                    setPinFromSettings(settings)
                } else {
                    val firebaseId = settings.firebaseIdSentToServer()
                    val phoneNumber = settings.phoneNumber()
                    val userId = settings.userId()
                    val codePhoneVerifiedWith = settings.codePhoneVerifiedWith()

                    // All three optional values must be present; if any is missing, no network
                    // call is made and the failure text is shown instead.
                    if (firebaseId.isPresent && phoneNumber.isPresent && codePhoneVerifiedWith.isPresent) {
                        val pin = ApiClient.instance().requestUserPin(
                            phoneNumber.get(),
                            userId,
                            codePhoneVerifiedWith.get(),
                            firebaseId.get()
                        )
                        _pin = pin
                    } else {
                        _pin = androidContext()?.getString(R.string.failed_to_get_pin)
                    }
                }
            } catch (e: ServerException) {
                // Only ServerException is caught here; the PIN becomes the failure text and an
                // error dialog is shown.
                _pin = androidContext()?.getString(R.string.failed_to_get_pin)
                ServerErrorDialog.handle(e, R.string.no_connection, androidContext())
            } finally {
                // Clearing the flag in finally keeps later requestPin calls from being blocked,
                // even when an exception is thrown.
                _requestingPin = false
            }

            // This second refresh shows the final _pin with isRequestingPin() now false.
            updateView()
        }
    }

    private fun updateView() {
        view()?.update()
    }
}
