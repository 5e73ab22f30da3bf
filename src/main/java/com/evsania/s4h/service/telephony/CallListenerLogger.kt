/*
 * Reports success or failure as Firebase Analytics events and writes each one to the debug log. A
 * SecurityException adds a second event whose name ends in two digits showing whether CALL_PHONE
 * and READ_PHONE_STATE are granted when the event is logged.
 */
package com.evsania.s4h.service.telephony

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.google.firebase.analytics.FirebaseAnalytics
import com.evsania.debug.Logger

class CallListenerLogger(private val context: Context) {

    private val mFirebaseAnalytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(context)

    private fun logEvent(event: String) {
        Logger.d(LOG_TAG, "event $event")
        mFirebaseAnalytics.logEvent(event, null)
    }

    /**
     * Maps a runtime permission check to '1' when granted and '0' otherwise, so the result can be
     * appended to an event name.
     */
    private fun permissionGrantedToSymbol(permission: String): Char {
        return if (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(
                context,
                permission
            )
        )
            '1'
        else
            '0'
    }

    fun logSuccess() {
        logEvent(SUCCESS_EVENT)
    }

    fun logException(exception: Throwable) {
        logEvent(EXCEPTION_EVENT)
        if (exception is SecurityException) {
            // Digits follow in the order CALL_PHONE, then READ_PHONE_STATE. For example,
            // CALL_PHONE granted and READ_PHONE_STATE denied gives phone_listener_security10. This
            // follows the generic fail event, so one SecurityException logs two events.
            logEvent(
                SECURITY_EXCEPTION_EVENT_PREFIX +
                        permissionGrantedToSymbol(android.Manifest.permission.CALL_PHONE) +
                        permissionGrantedToSymbol(android.Manifest.permission.READ_PHONE_STATE)
            )
        }
    }

    companion object {
        private const val LOG_TAG = "CallListenerLogger"
        private const val SUCCESS_EVENT = "phone_listener_success"
        private const val EXCEPTION_EVENT = "phone_listener_fail"
        private const val SECURITY_EXCEPTION_EVENT_PREFIX = "phone_listener_security"
    }
}
