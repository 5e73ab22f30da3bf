/*
 * Holds the optional code nested inside an authentication error reply.
 */
package com.evsania.s4h.data.network.models

import androidx.annotation.Keep

@Keep
data class AuthErrorContent(
    val code: String?
)
