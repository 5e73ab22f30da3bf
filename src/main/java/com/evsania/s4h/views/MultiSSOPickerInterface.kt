/*
 * Callbacks the SSO account picker view uses: choosing an account, or going back.
 */
package com.evsania.s4h.views

import com.welrotec.mdtlib.views.interfaces.HaveAndroidContext
import com.evsania.s4h.data.network.models.SSOAccount

interface MultiSSOPickerInterface : HaveAndroidContext {
    fun onSelect(account: SSOAccount)
    fun onBackPressed()
}
