/*
 * Calls the login API, and only if that returns are the email, password and response saved to the
 * auth store.
 */
package com.evsania.s4h.data.network

suspend fun login(email: String, password: String) {
    val response = Networking.authApi.loginSuspend(
        email,
        password
    )
    Networking.authStore.update(email, password, response)
}
