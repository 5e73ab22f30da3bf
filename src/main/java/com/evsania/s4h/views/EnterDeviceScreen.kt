/*
 * Controller for phone-number entry. It checks the number built from the prefix and the short
 * number, saves it in settings, starts SMS listening, registers the device with the server and
 * then tells navigation the number was entered. The stored values also prefill the view through
 * phone() and phonePrefix(). The work runs in a coroutine on lifecycleScope behind a spinner whose
 * Runnable runs in finally. A NeedLogout server error logs out and shows a dialog that leads to
 * the login page; other server errors go to ServerErrorDialog.
 */
package com.evsania.s4h.views

import android.content.Context
import androidx.lifecycle.lifecycleScope
import com.welrotec.mdtlib.views.BasicViewController
import com.welrotec.mdtlib.views.interfaces.HaveAndroidContext
import com.evsania.api.error.ServerException
import com.evsania.s4h.R
import com.evsania.s4h.apiclient.RegistrationApi
import com.evsania.s4h.contexts.CloseThis
import com.evsania.s4h.contexts.StartupNavigation
import com.evsania.s4h.dispatch.SettingsManager
import com.evsania.s4h.utils.SmsVerifier
import com.evsania.s4h.utils.StringUtils
import com.evsania.s4h.utils.goToLoginPage
import com.evsania.s4h.utils.performLogout
import com.evsania.s4h.viewmodels.removeLeadingZeros
import com.evsania.s4h.views.dialogs.Dialogs
import kotlinx.coroutines.launch

internal class EnterDeviceScreen<ContextType>: BasicViewController<ContextType, EnterDeviceView>(), EnterDeviceInterface
    where ContextType: HaveAndroidContext, ContextType: StartupNavigation, ContextType: CloseThis
{
    override fun spawnView(): EnterDeviceView {
        return EnterDeviceView(this)
    }

    override fun androidContext(): Context? {
        return context()?.androidContext()
    }

    private fun checkPhone(phone: String): Boolean
    {
        // On failure the error dialog is shown here, so callers only need the boolean.
        if (!StringUtils.checkDeviceNumber(phone)) {
            view().showError(R.string.number_error_wrong_number)
            return false
        }
        return true
    }

    override fun onDone(shortPhone: String, fullPhone: String, phonePrefix: Int)
    {
        val shortPhoneNumber = removeLeadingZeros(shortPhone)
        // The full number is the prefix digits followed by the cleaned short number, e.g. prefix
        // 44 and "7123" give "447123"; the fullPhone argument from the view is not used.
        val formattedFullPhone = phonePrefix.toString() + shortPhoneNumber
        // Without an Android context, onDone returns before validation and nothing is saved or
        // sent.
        val androidContext = context()?.androidContext() ?: return

        if (checkPhone(formattedFullPhone)) {
            lifecycleScope.launch {
                // Writes the cleaned number back into the field so it matches what is stored.
                view()?.setPhoneNumber(shortPhoneNumber)
                val spinner = view()?.showLoading()
                try {
                    // Settings are written before the registration call, so they stay saved even
                    // if registerDevice throws.
                    val sm = SettingsManager.instance(androidContext)
                    sm.setPhonePrefix(phonePrefix)
                    sm.setPhoneNumber(formattedFullPhone)
                    sm.setShortPhoneNumber(shortPhoneNumber)
                    SmsVerifier.startSmsListening(androidContext)
                    val registrationApi = RegistrationApi.instance()
                    registrationApi.registerDevice(shortPhoneNumber, phonePrefix)

                    // Navigation happens only after registerDevice returns without throwing.
                    context()?.onNumberEntered()
                } catch (e: ServerException) {
                    // Logout happens before the dialog, so the user is already signed out
                    // whichever way the dialog closes.
                    if (e is ServerException.NeedLogout) {
                        performLogout(androidContext)
                        val message: String
                        // Type 1 is an authentication error, anything else a missing subscription
                        message = if (e.type == 1) {
                            androidContext.getString(R.string.authentication_error_message)
                        } else {
                            androidContext.getString(R.string.login_error_no_subscription)
                        }

                        Dialogs.showCancelableDialogWithOneChoice(
                            androidContext,
                            androidContext.getString(R.string.attention),
                            message
                        ) {
                            goToLoginPage(androidContext)
                        }
                    } else {
                        ServerErrorDialog.handle(e, R.string.need_connection_during_verification_process, androidContext)
                    }
                } finally {
                    // Being in finally, the spinner Runnable runs on success, on both server-error
                    // paths, and when any other exception propagates.
                    spinner?.run()
                }
            }
        }
    }

    override fun phone(): String
    {
        val androidContext = context()?.androidContext()
        // The stored number includes the prefix digits; if no number is stored, an empty string is
        // used.
        var phoneNumber = SettingsManager.instance(androidContext).phoneNumber().orElse("")!!
        val sPhonePrefix = phonePrefix().toString()
        if (phoneNumber.isNotEmpty()) {
            // Drops as many characters as the prefix has digits, e.g. stored "447123" with prefix
            // 44 gives "7123"; this relies on the stored number starting with the current prefix.
            phoneNumber = phoneNumber.substring(sPhonePrefix.length)
        }
        return phoneNumber
    }

    override fun phonePrefix(): Int {
        return SettingsManager.instance(context()?.androidContext()).phonePrefix
    }

    override fun onBackPressed() {
        context()?.closeThis()
    }
}
