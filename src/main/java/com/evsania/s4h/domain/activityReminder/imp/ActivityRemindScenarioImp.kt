/*
 * Shows the activity reminder only when ipanStatus is on and the activity settings report RUNNING.
 * start checks that gate first. It then shows the notification, vibrates and calls
 * showActivityRemind on the activity settings, in that order.
 */
package com.evsania.s4h.domain.activityReminder.imp

import android.content.Context
import com.evsania.s4h.di.VibrationService
import com.evsania.s4h.dispatch.ActivitySettings
import com.evsania.s4h.dispatch.SettingsManager
import com.evsania.s4h.domain.activityReminder.ActivityRemindScenario
import com.evsania.s4h.utils.NotificationUtils
import javax.inject.Inject

class ActivityRemindScenarioImp @Inject constructor(
    private val context: Context,
    private val settingsManager: SettingsManager,
    private val vibrationService: VibrationService
) : ActivityRemindScenario {
    override fun start() {
        if (isRemindAvailable()) {
            NotificationUtils.showIpanNotification(context)
            vibrationService.vibrate()
            // Called only after the notification and vibration have been issued, so a skipped
            // reminder leaves these settings untouched.
            settingsManager.activitySettings().showActivityRemind()
        }
    }

    /**
     * Both conditions must hold. If ipanStatus is false, && short-circuits and the activity
     * settings are never read.
     */
    private fun isRemindAvailable(): Boolean = settingsManager.ipanStatus &&
            settingsManager.activitySettings().activityStatus() == ActivitySettings.ActivityStatus.RUNNING

}
