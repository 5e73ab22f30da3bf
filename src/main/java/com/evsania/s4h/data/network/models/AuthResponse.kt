/*
 * Token reply whose tokens and expires_in value may all be null.
 */
package com.evsania.s4h.data.network.models

import androidx.annotation.Keep

@Keep
data class AuthResponse(
    val access_token: String?,
    val refresh_token: String?,
    val expires_in: Long?
)
