/*
 * Callbacks the decline view raises on its controller: send the note, or go back.
 */
package com.evsania.s4h.views

import com.welrotec.mdtlib.views.interfaces.HaveAndroidContext

interface ActivityDeclineInterface : HaveAndroidContext {
    fun onSend()
    fun onBackPressed()
}
