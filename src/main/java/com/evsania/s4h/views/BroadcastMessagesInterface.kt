/*
 * Callbacks a broadcast messages view calls: back, and read-by-id.
 */
package com.evsania.s4h.views

import com.welrotec.mdtlib.views.interfaces.HaveAndroidContext

interface BroadcastMessagesInterface : HaveAndroidContext {
    fun onBackPressed()
    fun onReadMessage(id:String)
}
