/*
 * Contract for placing the two outgoing calls, voice memo and activity log.
 */
package com.evsania.s4h.service.telephony

interface CallServiceInteractor {
    fun callVoiceMemo()
    fun callLogActivity()
}
