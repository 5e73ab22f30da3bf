/*
 * Authentication error reply in which every field is nullable.
 */
package com.evsania.s4h.data.network.models

import androidx.annotation.Keep

@Keep
data class AuthErrorResponse(
    val error: String?,
    val error_description: String?,
    val content: AuthErrorContent?
)
