/*
 * Contract for running a single check-in timer activity reminder when triggered.
 */
package com.evsania.s4h.domain.activityReminder

interface CheckInActivityRemindScenario {
    fun start()
}
