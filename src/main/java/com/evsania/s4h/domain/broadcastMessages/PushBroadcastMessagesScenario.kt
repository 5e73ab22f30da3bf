/*
 * Contract for handling one raw incoming broadcast message string.
 */
package com.evsania.s4h.domain.broadcastMessages

interface PushBroadcastMessagesScenario {
    fun start(string: String)
}
