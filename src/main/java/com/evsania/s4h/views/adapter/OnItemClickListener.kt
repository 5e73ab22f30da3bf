/*
 * Callback through which the account list reports a tapped account.
 */
package com.evsania.s4h.views.adapter

import com.evsania.s4h.data.network.models.SSOAccount

interface OnItemClickListener {
    fun onItemClick(account: SSOAccount)
}
