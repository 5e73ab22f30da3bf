/*
 * Keeps login state in a private SharedPreferences file through property delegates. Email,
 * password and refresh token go through the encrypting delegate, while the access token and expiry
 * are stored plain. The update overloads write an AuthResponse and turn its lifetime into an
 * absolute time. Readers get snapshots from getAccessTokenResult and getCredentials. Every access
 * is synchronized on the instance, so a snapshot never mixes fields from two updates.
 */
package com.evsania.s4h.data.network.auth

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.runtime.Stable
import com.evsania.s4h.data.network.models.AuthResponse
import com.evsania.s4h.utils.long_
import com.evsania.s4h.utils.stringNullable
import com.evsania.s4h.utils.stringNullableEncryption

class AuthStore(context: Context) {
    companion object {
        const val PREFERENCES_FILE_NAME = "login.preferences"

        /**
         * Means no known expiry, so AuthInterceptor skips its early refresh when it sees 0.
         */
        const val DEFAULT_EXPIRES_AT = 0L
    }

    private val pref: SharedPreferences = context.getSharedPreferences(
            PREFERENCES_FILE_NAME,
            Context.MODE_PRIVATE
    )

    // email, password and refresh token are stored encrypted
    private var email by pref.stringNullableEncryption(context) { "email" }
    private var password by pref.stringNullableEncryption(context) { "password" }

    private var accessToken by pref.stringNullable { "accessToken" }
    private var expiresAt by pref.long_(DEFAULT_EXPIRES_AT) { "expiresAt" }

    /**
     * The getter shares the instance lock with update and clear, and the value changes only
     * through them.
     */
    @get:Synchronized
    var refreshToken by pref.stringNullableEncryption(context) { "refreshToken" }
        private set

    private fun setExpiry(authResponse: AuthResponse) {
        // Example: an expires_in of 3600 read at time T gives T + 3,600,000 ms. The value is
        // widened to Long before the multiply.
        expiresAt = if (authResponse.expires_in != null) {
            System.currentTimeMillis() + authResponse.expires_in.toLong() * 1000
        } else {
            DEFAULT_EXPIRES_AT
        }
    }

    @Synchronized
    fun update(authResponse: AuthResponse) {
        setExpiry(authResponse)
        accessToken = authResponse.access_token
        // On a refresh, a response without a refresh token keeps the stored one. The login
        // overloads below overwrite it, even with null.
        if (authResponse.refresh_token != null) {
            refreshToken = authResponse.refresh_token
        }
    }

    @Synchronized
    fun update(email: String, password: String, authResponse: AuthResponse) {
        setExpiry(authResponse)
        this.email = email
        this.password = password
        accessToken = authResponse.access_token
        refreshToken = authResponse.refresh_token
    }

    /**
     * The stored password is left as it was.
     */
    @Synchronized
    fun update(email: String, authResponse: AuthResponse) {
        setExpiry(authResponse)
        this.email = email
        accessToken = authResponse.access_token
        refreshToken = authResponse.refresh_token
    }

    @Synchronized
    fun clear() {
        email = null
        password = null
        accessToken = null
        refreshToken = null
        expiresAt = DEFAULT_EXPIRES_AT
    }

    @Stable
    data class TokenResult(
            val token: String?,
            val expiresAt: Long
    )

    /**
     * Token and expiry are read under one lock, so both come from the same update.
     */
    @Synchronized
    fun getAccessTokenResult() = TokenResult(accessToken, expiresAt)

    @Stable
    data class CredentialsResult(
            val email: String?,
            val password: String?
    )

    @Synchronized
    fun getCredentials() = CredentialsResult(email, password)
}
