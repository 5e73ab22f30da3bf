/*
 * Toothpick module for check-in reminders. It maps the check-in expiry observer and the check-in
 * remind scenario interfaces to their implementation classes, alongside ActivityRemindModule,
 * which covers the general activity reminders.
 */
package com.evsania.s4h.di.module

import com.evsania.s4h.domain.activityReminder.CheckInActivityRemindScenario
import com.evsania.s4h.domain.activityReminder.CheckInExpiryActivityObserver
import com.evsania.s4h.domain.activityReminder.imp.CheckInActivityRemindScenarioImp
import com.evsania.s4h.domain.activityReminder.imp.CheckInExpiryActivityObserverImp
import toothpick.config.Module

class CheckInActivityRemindModule : Module() {

    init {
        bind(CheckInExpiryActivityObserver::class.java).to(CheckInExpiryActivityObserverImp::class.java)
        bind(CheckInActivityRemindScenario::class.java).to(CheckInActivityRemindScenarioImp::class.java)
    }

}
