/*
 * Sends the messaging token to the server in the background, and only once the phone has been
 * verified with a code. The verification check runs before launching. updateIfNeeded skips the
 * call when the last sent token matches, and it logs ServerException instead of passing it on.
 */
package com.evsania.s4h.system.remote_control

import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.evsania.api.error.ServerException
import com.evsania.debug.Logger
import com.evsania.s4h.apiclient.RegistrationApi
import com.evsania.s4h.dispatch.SettingsManager
import kotlinx.coroutines.launch
import kotlin.jvm.JvmStatic

object ServerTokenUpdate {

    private const val TAG = "ServerTokenUpdate"

    /**
     * Bound to the process lifecycle, so a launched send is not cancelled when a single screen
     * goes away.
     */
    private val scope: LifecycleCoroutineScope = ProcessLifecycleOwner.get().lifecycleScope

    @JvmStatic
    fun resendTokenToServer(settings: SettingsManager, api: RegistrationApi, token: String) {
        if (!settings.codePhoneVerifiedWith().isPresent)
            return
        scope.launch {
            updateIfNeeded(settings, api, token)
        }
    }

    private suspend fun updateIfNeeded(
        settings: SettingsManager,
        api: RegistrationApi,
        token: String
    ) {
        if (settings.firebaseIdSentToServer().isPresent &&
            token == settings.firebaseIdSentToServer().get()
        )
            return
        try {
            api.sendFirebaseToken(token)
        } catch (ex: ServerException) {
            Logger.i(TAG, "Exception from sendFirebaseToken(): $ex")
        }
    }

}
