/*
 * Shares message text with apps and yields a String Result.
 */
package com.evsania.s4h.domain.shareLocation

import com.evsania.s4h.data.Result

interface ShareMessageWithApps {

    suspend operator fun invoke(message: String): Result<String>
}
