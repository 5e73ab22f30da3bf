/*
 * Controller contract for the login help view: back navigation and context access.
 */
package com.evsania.s4h.views

import com.welrotec.mdtlib.views.interfaces.HaveAndroidContext

interface LogInHelpInterface : HaveAndroidContext {
    fun onBackPressed()
}
