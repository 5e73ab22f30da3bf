/*
 * Declares the single suspend call that cancels the current activity and returns a message.
 */
package com.evsania.s4h.data.userActivity

import com.evsania.s4h.data.Result

interface CancelActivityUseCase {
    suspend operator fun invoke() : Result<String>
}
