/*
 * Contract for starting and then stopping observation of check-in activity expiry.
 */
package com.evsania.s4h.domain.activityReminder

interface CheckInExpiryActivityObserver {
    fun observe()
    fun unsubscribe()
}
