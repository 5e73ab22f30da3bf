/*
 * Controller contract for the login-issue form: submit, back, and an Android context.
 */
package com.evsania.s4h.views

import com.welrotec.mdtlib.views.interfaces.HaveAndroidContext

interface LogInIssueInterface : HaveAndroidContext {
    fun onSubmit()
    fun onBackPressed()
}
