/*
 * Holds a code together with a list of SSO accounts.
 */
package com.evsania.s4h.data.network.models

data class MultipleSSOAccountResponseContent(val code: String, val accounts: List<SSOAccount>)
