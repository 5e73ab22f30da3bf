/*
 * Sends an alarm request through ApiProxy and turns its callback into a suspending Result. The
 * phone number, verification code and Firebase-id setting are read from SettingsManager at call
 * time. A failed response gives an Error with an empty message. A result equal to "OK" in any
 * letter case gives Success. Any other result gives an Error holding the connection-error string.
 */
package com.evsania.s4h.data.userActivity

import com.evsania.s4h.R
import com.evsania.s4h.data.Result
import com.evsania.s4h.di.ResourceManager
import com.evsania.s4h.dispatch.SettingsManager
import com.evsania.s4h.service.verification.ApiProxy
import java.util.Locale
import javax.inject.Inject
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class RaiseAlarmUseCaseImp @Inject constructor(
    private val proxy: ApiProxy,
    private val settingsManager: SettingsManager,
    private val resourceManager: ResourceManager
) : RaiseAlarmUseCase {
    /**
     * The caller stays suspended until the ApiProxy callback runs, so if that callback never
     * fires, invoke never returns.
     */
    override suspend fun invoke(): Result<String> = suspendCoroutine { cont ->
        proxy.raiseAlarm(
            settingsManager.phoneNumber().get(),
            settingsManager.codePhoneVerifiedWith().get(),
            settingsManager.firebaseIdSentToServer().get()) { response ->
            response.apply(
                { cont.resume(Result.Error("")) },
                { apiResponse ->
                    when (apiResponse.result().uppercase(Locale.ROOT)) {
                        "OK" -> cont.resume(Result.Success(""))
                        else -> cont.resume(Result.Error(
                            resourceManager.getString(R.string.activity_connection_error)
                        ))
                    }
                })
        }
    }
}
