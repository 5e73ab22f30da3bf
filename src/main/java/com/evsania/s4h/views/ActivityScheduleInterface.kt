/*
 * Callbacks a schedule view sends to its controller: pin check, accepting or declining a given
 * activity, and going back.
 */
package com.evsania.s4h.views

import com.welrotec.mdtlib.views.interfaces.HaveAndroidContext
import com.evsania.s4h.data.db.dao.PushActivityEntity

interface ActivityScheduleInterface : HaveAndroidContext {
    fun isActivityPinEnabled(): Boolean
    fun onAcceptPressed(mActivity: PushActivityEntity)
    fun onDeclinePressed(mActivity: PushActivityEntity)
    fun onBackPressed()
}
