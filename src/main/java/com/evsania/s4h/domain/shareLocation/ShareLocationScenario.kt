/*
 * Runs location sharing with no arguments and yields a String Result.
 */
package com.evsania.s4h.domain.shareLocation

import com.evsania.s4h.data.Result

interface ShareLocationScenario {

    suspend operator fun invoke(): Result<String>
}
