/*
 * Declares a create/destroy lifecycle pair for an activity time notifier.
 */
package com.evsania.s4h.domain.activityTimeNotification

interface ActivityTimeNotificator {
    fun create()
    fun destroy()
}
