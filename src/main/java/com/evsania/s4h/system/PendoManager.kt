package com.evsania.s4h.system

import android.content.Context
import com.evsania.debug.Logger
import com.evsania.s4h.data.network.models.UserInfoResponse

/**
 * The product-analytics sessions: anonymous before login, as the stored visitor after it. The
 * analytics service itself can't be had here, so sessions and events are only logged.
 */
object PendoManager {
    private var store: PendoStore? = null

    @JvmStatic
    fun init(context: Context) {
        store = PendoStore(context.applicationContext)
    }

    @JvmStatic
    fun startAnonymousSession() {
        store?.clear()
        Logger.i(TAG, "anonymous session")
    }

    /** Runs as the stored visitor, or anonymously while no user info is stored. */
    @JvmStatic
    fun startVisitorSession() {
        val info = store?.takeIf { it.filled }
        Logger.i(TAG, "visitor session ${info?.userId.orEmpty()} ${info?.tenantId.orEmpty()}")
    }

    @JvmStatic
    fun setUserInfo(info: UserInfoResponse) {
        store?.setUserInfo(info)
        startVisitorSession()
    }

    @JvmStatic
    fun endSession() {
        Logger.i(TAG, "session ended")
    }

    @JvmStatic
    fun trackFallDetectionEvent(enabled: Boolean) {
        Logger.i(TAG, "fall detection $enabled")
    }

    private const val TAG = "Pendo"
}
