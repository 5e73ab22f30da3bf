/*
 * Toothpick module that binds the activity-time notifier interface to its implementation for
 * scopes that install it.
 */
package com.evsania.s4h.di.module

import com.evsania.s4h.domain.activityTimeNotification.ActivityTimeNotificator
import com.evsania.s4h.domain.activityTimeNotification.imp.ActivityTimeNotificatorImp
import toothpick.config.Module

class ActivityTimeNotificationModule : Module() {

    init {
        bind(ActivityTimeNotificator::class.java).to(ActivityTimeNotificatorImp::class.java)
    }

}
