package com.evsania.s4h.data.network.auth

import com.evsania.debug.Logger
import com.evsania.s4h.data.network.services.AuthApi
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

/**
 * Adds the bearer token to every request, refreshing it when close to expiry and retrying once
 * after a 401.
 */
class AuthInterceptor(
        private val authStore: AuthStore,
        private val authApi: AuthApi,
) : Interceptor {
    private val authLock = Object()

    companion object {
        private const val LOG_TAG = "AuthInterceptor"

        // Refresh the token a bit before it expires
        private const val EXPIRY_SHIFT = 10_000L
        // Retries allowed after a 401; with 1, a request is sent at most twice.
        private const val AUTH_UPDATE_COUNT = 1

        private fun withBearer(token: String) = "Bearer $token"

        private fun addTokenHeader(request: Request, token: String) = request.newBuilder()
                .header("Authorization", withBearer(token))
                .build()
    }

    /**
     * Logs in again with the stored email and password. Used when the refresh token
     * is rejected by the refresh API.
     */
    private fun authenticateUser(): Boolean {
        val (email, password) = authStore.getCredentials()
        if (email != null && password != null) {
            try {
                val loginCallHttpResponse = authApi.loginCall(email, password).execute()
                if (loginCallHttpResponse.isSuccessful) {
                    val authResponse = loginCallHttpResponse.body()
                    if (authResponse == null) {
                        Logger.e(LOG_TAG, "authApi.loginCall() returned success with null body!")
                        return false
                    }
                    authStore.update(authResponse)
                    return true
                }
            } catch (e: Exception) {
                Logger.w(LOG_TAG, "Exception it authenticateUser(): $e")
            }
        }
        return false
    }

    /**
     * Tries the refresh token first, then a full login. Returns false without a login when no
     * refresh token is stored or the refresh call throws.
     */
    fun updateTokens(): Boolean {
        val refreshToken = authStore.refreshToken ?: return false
        try {
            val refreshTokenCallHttpResponse = authApi.refreshToken(refreshToken).execute()
            if (refreshTokenCallHttpResponse.isSuccessful) {
                val authResponse = refreshTokenCallHttpResponse.body()
                if (authResponse == null) {
                    Logger.e(LOG_TAG, "authApi.refreshToken() returned success with null body!")
                    return false
                }
                authStore.update(authResponse)
                return true
            }
            // the refresh failed, so re-authenticate with the stored credentials
            return authenticateUser()
        } catch (e: Exception) {
            // handles SocketTimeoutException and other kinds of exceptions
            Logger.w(LOG_TAG, "Exception in updateTokens(): $e")
            return false
        }
    }

    private fun handleUnauthorized(originalToken: AuthStore.TokenResult): Boolean {
        // Refreshes run one thread at a time.
        synchronized(authLock) {
            // Another thread may already have replaced the token while this one waited.
            if (authStore.getAccessTokenResult().token != originalToken.token) {
                return true
            }
            return updateTokens()
        }
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        var count = 0
        while (true) {
            var tokenResult = authStore.getAccessTokenResult()
            // On first api request so if the token is expiring, refresh it synchronously
            if (count == 0 && tokenResult.expiresAt != 0L && System.currentTimeMillis() > tokenResult.expiresAt - EXPIRY_SHIFT) {
                handleUnauthorized(tokenResult)
                tokenResult = authStore.getAccessTokenResult()
            }
            val request = chain.request()
            val newRequest = tokenResult.token?.let { token ->
                addTokenHeader(request, token) // the bearer value
            } ?: run {
                Logger.w(LOG_TAG, "Null access token!")
                // Without a token, the request goes out unauthenticated and is never retried.
                return chain.proceed(request)
            }
            val res = chain.proceed(newRequest)
            // Past the retry budget, or on any code but 401, the response is returned as is.
            if (count >= AUTH_UPDATE_COUNT || res.code() != 401) {
                return res
            }
            if (!handleUnauthorized(tokenResult)) {
                return res
            }
            // received a 401, and new token has been acquired, so retry
            res.close()
            count++
        }
    }
}
