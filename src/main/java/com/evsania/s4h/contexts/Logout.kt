/*
 * Contract with two no-argument operations: a confirmed logout and a token-set request.
 */
package com.evsania.s4h.contexts

interface Logout {

    fun logoutWithConfirmation()

    fun requestNewTokenSet()
}
