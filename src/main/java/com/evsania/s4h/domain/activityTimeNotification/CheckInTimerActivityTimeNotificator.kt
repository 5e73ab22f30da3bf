/*
 * Declares a create/destroy lifecycle pair for a check-in timer notifier.
 */
package com.evsania.s4h.domain.activityTimeNotification

interface CheckInTimerActivityTimeNotificator {
    fun create()
    fun destroy()
}
