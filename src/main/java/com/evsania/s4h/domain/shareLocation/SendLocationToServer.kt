/*
 * Sends an optional location, tagged with a SendPosition type, to the server and yields a String
 * Result.
 */
package com.evsania.s4h.domain.shareLocation

import com.evsania.domain.Location
import com.evsania.s4h.data.Result
import com.evsania.s4h.service.SendPosition

interface SendLocationToServer {
    suspend operator fun invoke(
        location: Location?,
        type: SendPosition.Type,
    ): Result<String>
}
