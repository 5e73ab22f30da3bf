/*
 * Contract for running a single activity reminder when it is triggered.
 */
package com.evsania.s4h.domain.activityReminder

interface ActivityRemindScenario {
    fun start()
}
