/*
 * Contract answering whether unread broadcast messages are present.
 */
package com.evsania.s4h.domain.broadcastMessages

interface HasNotReadBroadcastMessagesUseCase {
    operator fun invoke(): Boolean
}
