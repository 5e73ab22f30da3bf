/*
 * Shows the check-in reminder only when ipanStatus is on and the check-in timer activity settings
 * report RUNNING. start checks that gate, then shows the check-in notification, vibrates and calls
 * showActivityRemind on the check-in timer settings, in that order.
 */
package com.evsania.s4h.domain.activityReminder.imp

import android.content.Context
import com.evsania.s4h.di.VibrationService
import com.evsania.s4h.dispatch.ActivitySettings
import com.evsania.s4h.dispatch.SettingsManager
import com.evsania.s4h.domain.activityReminder.CheckInActivityRemindScenario
import com.evsania.s4h.utils.NotificationUtils
import javax.inject.Inject

class CheckInActivityRemindScenarioImp @Inject constructor(
    private val context: Context,
    private val settingsManager: SettingsManager,
    private val vibrationService: VibrationService
) : CheckInActivityRemindScenario {
    override fun start() {
        if (isRemindAvailable()) {
            NotificationUtils.showCheckInIpanNotification(context)
            vibrationService.vibrate()
            // This uses the check-in timer settings, separate from the plain activity settings,
            // and is reached only when the gate passed.
            settingsManager.checkInTimerActivitySettings().showActivityRemind()
        }
    }

    /**
     * If ipanStatus is false, && short-circuits and the check-in timer settings are not read.
     */
    private fun isRemindAvailable(): Boolean = settingsManager.ipanStatus &&
            settingsManager.checkInTimerActivitySettings().activityStatus() ==
            ActivitySettings.ActivityStatus.RUNNING

}
