/*
 * Declares a suspend use case, callable as a function, that returns a Result carrying a String.
 */
package com.evsania.s4h.data.userActivity

import com.evsania.s4h.data.Result

interface RaiseAlarmUseCase {
    suspend operator fun invoke(): Result<String>
}
