/*
 * Drives the login screen for two sign-in paths: email with password, and phone number with ID and
 * token, which ends in a verification SMS request. Each login method first validates input on the
 * caller's thread, posting a localized message to errorString if it fails. It then runs the
 * network work through performLoading, so isLoading stays true until that work finishes. Results
 * reach the UI as one-shot LiveData values; the screen calls the matching shown or reset method
 * after handling them so they do not fire again. The phone, prefix, ID and token getters read back
 * what SettingsManager stored, to prefill the form.
 */
package com.evsania.s4h.views

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.evsania.api.error.ServerException
import com.evsania.s4h.R
import com.evsania.s4h.apiclient.RegistrationApi
import com.evsania.s4h.data.network.NetClient
import com.evsania.s4h.data.network.Networking
import com.evsania.s4h.data.network.models.SSOAccount
import com.evsania.s4h.dispatch.SettingsManager
import com.evsania.s4h.system.PendoManager
import com.evsania.s4h.system.remote_control.FirebaseManager
import com.evsania.s4h.utils.SmsVerifier
import com.evsania.s4h.utils.StringUtils
import com.evsania.s4h.utils.checkEmail
import kotlinx.coroutines.launch

class LogInAuthenticationViewModel(private val app: Application) : AndroidViewModel(app) {
    private val settings = SettingsManager.instance(app)

    val _ssoAccounts = MutableLiveData<List<SSOAccount>>()
    val ssoAccounts: LiveData<List<SSOAccount>> = _ssoAccounts

    val _isLoading = MutableLiveData<Boolean>(false)
    val isLoading: LiveData<Boolean>
        get() = _isLoading

    private val _errorString = MutableLiveData<String>()
    val errorString: LiveData<String>
        get() = _errorString

    val _serverException = MutableLiveData<ServerException>()
    val serverException: LiveData<ServerException>
        get() = _serverException

    private val _emailLoginDone = MutableLiveData<Boolean>()
    val emailLoginDone: LiveData<Boolean>
        get() = _emailLoginDone

    val _SSOLoginDone = MutableLiveData<Boolean>()

    val SSOLoginDone: LiveData<Boolean>
        get() = _SSOLoginDone

    private val _userIdLoginDone = MutableLiveData<Boolean>()
    val userIdLoginDone: LiveData<Boolean>
        get() = _userIdLoginDone

    /**
     * Setting the value to null after the message is displayed stops a re-attached observer from
     * showing it again, so observers must accept a null value.
     */
    fun errorShown() {
        _errorString.value = null
    }

    fun serverExceptionShown() {
        _serverException.value = null
    }

    fun resetEmailLoginDone() {
        _emailLoginDone.value = false
    }

    fun resetSSOLoginDone() {
        _SSOLoginDone.value = false
    }

    fun resetUserIdLoginDone() {
        _userIdLoginDone.value = false
    }

    /**
     * A call is ignored while a load is running. The finally block clears the flag even when block
     * throws, so an exception cannot leave the screen stuck in the loading state.
     */
    private fun performLoading(block: suspend () -> Unit) {
        if (_isLoading.value == true) return
        viewModelScope.launch {
            _isLoading.value = true
            try {
                block()
            } finally {
                _isLoading.value = false
            }
        }
    }

    /**
     * A blank address fails first. After that, a true result from checkEmail is treated as wrong
     * syntax, so only addresses for which it returns false pass.
     */
    private fun checkEmailInternal(email: String): Boolean {
        return if (email.trim().isEmpty()) {
            _errorString.value = app.getString(R.string.email_error_not_entered)
            false
        } else if (checkEmail(email)) {
            // not correct email syntax
            _errorString.value = app.getString(R.string.email_error_incorrect)
            false
        } else {
            // all OK
            true
        }
    }

    fun onEmailLogin(email: String, password: String) {
        if (isLoading.value == true) return

        if (!checkEmailInternal(email)) return

        // Settings are written only after NetClient.login returns without throwing, so a failed
        // login leaves the stored email and API choice unchanged. A ServerException goes to the UI
        // instead of being rethrown.
        performLoading {
            try {
                //performing login
                NetClient.login(email, password, app)

                //login success - saving setting resetting other login types
                settings.userEmail = email

                settings.setUseNewApi(true)

                settings.saveCodePhoneVerifiedWith(null)
                PendoManager.startAnonymousSession()

                FirebaseManager.switchFirebase(FirebaseManager.Portal.NEW, app)
                settings.saveFirebaseIdSentToServer(null)

                _emailLoginDone.value = true
            } catch (e: ServerException) {
                _serverException.value = e
            }
        }
    }

    fun onUserIdLogin(
        phone: String,
        id: String,
        token: String,
        phonePrefix: Int
    ) {
        if (isLoading.value == true) return

        if (!checkUserId(phone, id, token)) return

        // Earlier login state is cleared and the new credentials are saved before the SMS request.
        // They therefore stay stored even if the request fails; only the switch to the old API
        // waits for success.
        performLoading {
            //resetting other login types
            settings.saveCodePhoneVerifiedWith(null)
            Networking.authStore.clear()

            FirebaseManager.switchFirebase(FirebaseManager.Portal.OLD, app)
            settings.saveFirebaseIdSentToServer(null)

            settings.setCredentials(phonePrefix, phone, id, token)
            PendoManager.startAnonymousSession()

            // The Firebase token is fetched and SMS listening started before the request is sent.
            // A missing token produces a string message rather than a server error.
            try {
                val firebaseToken = FirebaseManager.getToken()
                SmsVerifier.startSmsListening(app)
                RegistrationApi.instance()
                    .requestVerificationSms(
                        phone,
                        id,
                        token,
                        firebaseToken
                    )

                // requesting sms done successfully - settings apply
                settings.setUseNewApi(false)

                _userIdLoginDone.value = true
            } catch (e: FirebaseManager.TokenException) {
                _errorString.value = app.getString(R.string.need_firebase_token)
            } catch (e: ServerException) {
                _serverException.value = e
            }
        }
    }

    private fun checkUserId(
        number: String,
        searchId: String,
        key: String
    ): Boolean {
        // Checks run in order (ID, then token, then number), and only the first failure is
        // reported. Trimming with it <= ' ' removes spaces and control characters, so " 123456 "
        // passes the token check while "12345" fails it.
        if (searchId.trim { it <= ' ' }.isEmpty()) {
            _errorString.value = app.getString(R.string.number_error_id_not_entered)
            return false
        } else if (key.trim { it <= ' ' }.length != 6) {
            _errorString.value = app.getString(R.string.number_error_token_not_entered)
            return false
        } else if (!StringUtils.checkDeviceNumber(number)) {
            _errorString.value = app.getString(R.string.number_error_wrong_number)
            return false
        } else {
            // all OK
            return true
        }
    }

    /**
     * The stored number includes the prefix digits, and substring removes as many characters as
     * the prefix has. For example, prefix 972 and stored "972541234567" give "541234567".
     */
    fun phone(): String {
        val phone = settings.phoneNumber().orElse("")!!
        val prefix = phonePrefix().toString()
        return if (phone.isNotEmpty()) {
            phone.substring(prefix.length)
        } else phone
    }

    fun phonePrefix(): Int {
        return settings.phonePrefix
    }

    fun userId(): String {
        return settings.userId()
    }

    fun userToken(): String {
        return settings.userToken()
    }
}
