/*
 * Drives a phone-number registration screen. It holds the number and dialling prefix as Compose
 * state, then validates and strips them on a tap. A coroutine saves them to settings, starts SMS
 * listening, calls the registration API and sends a route through a buffered channel that the UI
 * collects as navigationEvents. Server errors either log out and route to login or show an error
 * dialog, and a weak reference keeps the coroutine from using a finished Activity.
 */
package com.evsania.s4h.viewmodels

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.evsania.api.error.ServerException
import com.evsania.s4h.R
import com.evsania.s4h.apiclient.RegistrationApi
import com.evsania.s4h.dispatch.SettingsManager
import com.evsania.s4h.navigation.Screen
import com.evsania.s4h.utils.SmsVerifier
import com.evsania.s4h.utils.StringUtils
import com.evsania.s4h.utils.performLogout
import com.evsania.s4h.views.ServerErrorDialog
import com.evsania.s4h.views.dialogs.Dialogs
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import network.chaintech.cmpcountrycodepicker.model.CountryDetails
import java.lang.ref.WeakReference

class DeviceRegistrationViewModel : ViewModel() {

    /**
     * Buffered, so routes sent before the UI starts collecting are queued; receiveAsFlow hands
     * each route to one collector once.
     */
    private val _navigationChannel = Channel<String>(Channel.BUFFERED)
    val navigationEvents = _navigationChannel.receiveAsFlow()

    val phoneNumber = mutableStateOf("")
    val countryCode = mutableStateOf("+44")

    val isLoading = mutableStateOf(false)

    fun onCountryCodeChange(newCountryCode: CountryDetails) {
        countryCode.value = newCountryCode.countryPhoneNumberCode
    }

    fun onPhoneNumberChange(newPhoneNumber: String) {
        phoneNumber.value = newPhoneNumber
    }

    fun onRequestCodeTap(context: Context) {
        val pNumber = phoneNumber.value

        try {
            // A prefix such as "+44" parses to 44; anything non-numeric throws and is only printed
            // by the outer catch, so the tap does nothing.
            val countryCodeInt = countryCode.value.toInt()
            val numberWithoutZeroes = removeLeadingZeros(pNumber)
            // Example: prefix "+44" and number "07700" give "7700" and the full number "447700".
            val fullNumberWithoutZeroes = countryCodeInt.toString() + numberWithoutZeroes

            // checkPhone shows its own error dialog when it returns false.
            if (checkPhone(fullNumberWithoutZeroes, context)) {
                val appContext = context.applicationContext
                // Only the application context and a weak reference reach the coroutine, so a
                // closed screen is not kept alive by the request.
                val screenRef = WeakReference(context)
                viewModelScope.launch {
                    // The field is rewritten with the zero-stripped number before the request
                    // starts.
                    phoneNumber.value = numberWithoutZeroes
                    isLoading.value = true
                    try {
                        val settingsManager = SettingsManager.instance(appContext)
                        settingsManager.setPhonePrefix(countryCodeInt)
                        settingsManager.setPhoneNumber(fullNumberWithoutZeroes)
                        settingsManager.setShortPhoneNumber(numberWithoutZeroes)
                        SmsVerifier.startSmsListening(appContext)
                        RegistrationApi.instance()
                            .registerDevice(numberWithoutZeroes, countryCodeInt)
                        // The send runs in its own coroutine, so the finally block clearing
                        // isLoading does not wait for it.
                        viewModelScope.launch {
                            _navigationChannel.send(Screen.VerificationCode.route)
                        }
                    } catch (ex: ServerException) {
                        val screen = activeScreen(screenRef)
                        if (ex is ServerException.NeedLogout) {
                            // Logout uses the live screen when there is one, otherwise the
                            // application context.
                            performLogout(screen ?: appContext)

                            val message: String
                            // Type 1 selects the authentication message; every other type selects
                            // the no-subscription message.
                            if (ex.type == 1) {
                                message = appContext.getString(R.string.authentication_error_message)
                            } else {
                                message = appContext.getString(R.string.login_error_no_subscription)
                            }
                            val title = appContext.getString(R.string.attention)

                            if (screen != null) {
                                Dialogs.showCancelableDialogWithOneChoice(
                                    screen,
                                    title,
                                    message,
                                ) {
                                    // Navigation to login happens only after the user acts on the
                                    // dialog.
                                    viewModelScope.launch {
                                        _navigationChannel.send(Screen.Login.route)
                                    }
                                }
                            } else {
                                // With no live screen to host a dialog, the route is sent
                                // directly.
                                _navigationChannel.send(Screen.Login.route)
                            }
                        } else if (screen != null) {
                            ServerErrorDialog.handle(
                                ex,
                                R.string.need_connection_during_verification_process,
                                screen,
                            )
                        }
                    } finally {
                        // Runs after success and after a caught server error alike.
                        isLoading.value = false
                    }
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

    /**
     * Returns null when the reference was cleared or the Activity is finishing or destroyed; a
     * non-Activity context is returned as is.
     */
    private fun activeScreen(ref: WeakReference<Context>): Context? {
        val screen = ref.get() ?: return null
        val activity = screen as? Activity
        return if (activity != null && (activity.isFinishing || activity.isDestroyed)) null else screen
    }

    fun onNeedHelpRequestingACodeTap() {
        viewModelScope.launch {
            _navigationChannel.send(Screen.PhoneNumberHelp.route)
        }
    }
}

/**
 * Returns false and shows an alert when StringUtils rejects the number, so callers need not report
 * the error.
 */
fun checkPhone(phone: String, context: Context): Boolean {
    if (!StringUtils.checkDeviceNumber(phone)) {
        AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle)
            .setTitle(R.string.enter_number_error_title)
            .setMessage(R.string.number_error_wrong_number)
            .show()

        return false
    }

    return true
}

/**
 * Example: "0070" becomes "70", and "000" becomes an empty string.
 */
fun removeLeadingZeros(input: String): String {
    return input.dropWhile { it == '0' }
}
