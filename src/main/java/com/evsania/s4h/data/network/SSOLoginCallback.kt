/*
 * Two outcomes: onSuccess with no data, or onMultiSSO with a list of SSOAccount values.
 */
package com.evsania.s4h.data.network

import com.evsania.s4h.data.network.models.SSOAccount

interface SSOLoginCallback {
    fun onSuccess()
    fun onMultiSSO(accounts: List<SSOAccount>)
}
