/*
 * Sends a wellbeing report to the server as one comma-separated raw message, using the phone
 * number, verification code and token stored in settings. After a successful send it resets the
 * stored wellbeing id.
 */
package com.evsania.s4h.domain.wellbeing.imp

import com.evsania.api.ApiServer
import com.evsania.s4h.data.Result
import com.evsania.api.sendRawMessage
import com.evsania.s4h.dispatch.SettingsManager
import com.evsania.s4h.domain.wellbeing.SendWellbeingReport
import com.evsania.s4h.domain.wellbeing.WellbeingReport
import com.evsania.s4h.utils.toUTCTimeString
import java.util.Date
import javax.inject.Inject

class SendWellbeingReportImp @Inject constructor(
    val settingsManager: SettingsManager,
    val apiServer: ApiServer
) : SendWellbeingReport {

    override suspend fun invoke(wellbeingReport: WellbeingReport): Result<String> {
        // The message is built before the send, so it carries the wellbeing id current at call
        // time. For example, rating 4 with message "fine" gives "ANDPSWELLBEING,<UTC
        // time>,4,<id>,fine".
        val message = buildWellbingMessage(wellbeingReport)
        val destinationPhone = settingsManager.phoneNumber().get()
        val verificationCode = settingsManager.codePhoneVerifiedWith().get()
        val firebaseToken = settingsManager.firebaseIdSentToServer().get()
        return apiServer.sendRawMessage(destinationPhone, message, verificationCode, firebaseToken)
            .also {
                // The Result is returned unchanged. Only Success resets the wellbeing id, so after
                // any other result the id is left as it was.
                when (it) {
                    is Result.Success -> settingsManager.wellbeingSettings().resetWellbeingId()
                    else -> Unit
                }
            }
    }

    private fun buildWellbingMessage(wellbeingReport: WellbeingReport): String {
        return "ANDPSWELLBEING,${Date().toUTCTimeString()},${wellbeingReport.rating}," +
                "${settingsManager.wellbeingSettings().lastWellbeingId},${wellbeingReport.message}"
    }
}
