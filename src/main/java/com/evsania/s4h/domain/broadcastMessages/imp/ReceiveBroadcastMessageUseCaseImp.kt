/*
 * Reports receipt of a broadcast message through ApiProxy. Along with the message id it sends the
 * stored phone number, user id, the code the phone was verified with and the Firebase id values,
 * all read from SettingsManager at call time.
 */
package com.evsania.s4h.domain.broadcastMessages.imp

import com.evsania.s4h.dispatch.SettingsManager
import com.evsania.s4h.domain.broadcastMessages.BroadcastMessageReceivedRequestUseCase
import com.evsania.s4h.service.verification.ApiProxy
import javax.inject.Inject

class ReceiveBroadcastMessageUseCaseImp @Inject constructor(
    private val apiProxy: ApiProxy,
    private val sm: SettingsManager
) : BroadcastMessageReceivedRequestUseCase {


    override fun sent(messageId: String) {
        apiProxy.sendBroadcastMessageReceived(
            sm.phoneNumber().get(),
            sm.userId(),
            messageId,
            sm.codePhoneVerifiedWith().get(),
            sm.firebaseIdSentToServer().get(),
        ) {
            // The server response is ignored
        }
    }
}
