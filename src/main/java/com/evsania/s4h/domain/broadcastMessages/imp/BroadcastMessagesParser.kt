/*
 * Parses a raw broadcast string, split on "~", into a message with an id, a title and a
 * description.
 */
package com.evsania.s4h.domain.broadcastMessages.imp

import com.evsania.s4h.data.db.model.BroadcastMessage

class BroadcastMessagesParser {

    companion object {
        private const val keyValueSeparator = "~"

        fun parse(string: String): BroadcastMessage? {
            val splitMessage = string.split(keyValueSeparator)
            // At least three parts are needed. Extra parts are ignored, so "a~b~c~d" gives the
            // description "c", while "a~b" gives null.
            return if (splitMessage.size > 2) {
                BroadcastMessage(
                    id = splitMessage[0],
                    title = splitMessage[1],
                    description = splitMessage[2]
                )
            } else {
                null
            }
        }
    }
}
