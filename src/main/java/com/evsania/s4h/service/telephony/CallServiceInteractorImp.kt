/*
 * Dials the voice-memo or activity number through CallProxy, reading each number from
 * SettingsManager at the moment of the call.
 */
package com.evsania.s4h.service.telephony

import android.content.Context
import com.evsania.s4h.dispatch.SettingsManager
import com.evsania.s4h.service.verification.CallProxy
import javax.inject.Inject

class CallServiceInteractorImp @Inject constructor(
    val settingsManager: SettingsManager,
    val context: Context
) :
    CallServiceInteractor {

    override fun callVoiceMemo() {
        CallProxy.callNumber(context, settingsManager.voiceMemoNumber(), false)
    }

    override fun callLogActivity() {
        // Activity state is reset before dialing, so it is already cleared even if the call does
        // not go through.
        settingsManager.activitySettings().resetActivity()
        CallProxy.callNumber(context, settingsManager.activityNumber(), false)
    }
}
