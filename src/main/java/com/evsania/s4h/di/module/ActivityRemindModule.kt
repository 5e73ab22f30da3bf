/*
 * Toothpick module that maps the activity-reminder observer and scenario interfaces to their
 * implementation classes, so a scope that installs it injects those classes wherever the
 * interfaces are requested.
 */
package com.evsania.s4h.di.module

import com.evsania.s4h.domain.activityReminder.ActivityRemindScenario
import com.evsania.s4h.domain.activityReminder.ExpiryActivityObserver
import com.evsania.s4h.domain.activityReminder.imp.ActivityRemindScenarioImp
import com.evsania.s4h.domain.activityReminder.imp.ExpiryActivityObserverImp
import toothpick.config.Module

class ActivityRemindModule : Module() {

    init {
        bind(ExpiryActivityObserver::class.java).to(ExpiryActivityObserverImp::class.java)
        bind(ActivityRemindScenario::class.java).to(ActivityRemindScenarioImp::class.java)
    }

}
