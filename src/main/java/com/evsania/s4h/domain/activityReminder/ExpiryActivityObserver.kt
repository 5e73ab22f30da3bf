/*
 * Contract for starting and then stopping observation of activity expiry.
 */
package com.evsania.s4h.domain.activityReminder

interface ExpiryActivityObserver {
    fun observe()
    fun unsubscribe()
}
