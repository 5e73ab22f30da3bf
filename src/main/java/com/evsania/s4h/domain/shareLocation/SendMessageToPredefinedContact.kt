/*
 * Sends message text to a predefined contact, yielding a String Result.
 */
package com.evsania.s4h.domain.shareLocation

import com.evsania.s4h.data.Result

interface SendMessageToPredefinedContact {
    suspend operator fun invoke(message: String): Result<String>
}
