/*
 * Toothpick module that maps the check-in timer notifier interface to its implementation. It is
 * the check-in counterpart of ActivityTimeNotificationModule.
 */
package com.evsania.s4h.di.module

import com.evsania.s4h.domain.activityTimeNotification.CheckInTimerActivityTimeNotificator
import com.evsania.s4h.domain.activityTimeNotification.imp.CheckInTimerActivityTimeNotificatorImp
import toothpick.config.Module

class CheckInTimerActivityTimeNotificationModule : Module() {

    init {
        bind(CheckInTimerActivityTimeNotificator::class.java).to(CheckInTimerActivityTimeNotificatorImp::class.java)
    }

}
