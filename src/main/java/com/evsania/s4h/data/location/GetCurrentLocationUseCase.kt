/*
 * Contract for a suspending call that returns the device location or an error message.
 */
package com.evsania.s4h.data.location

import com.evsania.domain.Location
import com.evsania.s4h.data.Result

interface GetCurrentLocationUseCase {
    suspend operator fun invoke(): Result<Location>
}
