/*
 * Builds and swaps the default Firebase app between two fixed project configurations, one per
 * Portal, and fetches the messaging token. initFirebase must run first, because switchFirebase
 * reads the default app through FirebaseApp.getInstance(), which throws if none exists.
 * switchFirebase rebuilds the app only when the project ID differs. Both paths restore the API key
 * with prepareKey before building FirebaseOptions.
 */
package com.evsania.s4h.system.remote_control

import android.content.Context
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.messaging.FirebaseMessaging
import com.evsania.debug.Logger
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlin.jvm.JvmStatic

object FirebaseManager {

    enum class Portal {
        OLD,
        NEW
    }

    private class FirebaseConfig(
        val projectId: String,
        val appId: String,
        val cipheredKey: String
    )

    private const val LOG_TAG = "FirebaseManager"

    class TokenException(message: String, cause: Throwable? = null) : Exception(message, cause)

    private val oldConfig: FirebaseConfig = FirebaseConfig(
        "OLD_PROJECT_ID_PLACEHOLDER",
        "OLD_APP_ID_PLACEHOLDER",
        "OLD_API_KEY_PLACEHOLDER"
    )

    private val newConfig: FirebaseConfig = FirebaseConfig(
        "NEW_PROJECT_ID_PLACEHOLDER",
        "NEW_APP_ID_PLACEHOLDER",
        "NEW_API_KEY_PLACEHOLDER"
    )

    @JvmStatic
    fun switchFirebase(portal: Portal, context: Context) {
        var config = when (portal) {
            Portal.OLD -> oldConfig
            Portal.NEW -> newConfig
        }
        switchProjectIfNeeded(config, context)
    }

    /**
     * Creates the default app for the chosen portal. While that app exists, a second call fails
     * inside FirebaseApp.initializeApp, so later changes go through switchFirebase.
     */
    @JvmStatic
    fun initFirebase(portal: Portal, context: Context) {
        var config = when (portal) {
            Portal.OLD -> oldConfig
            Portal.NEW -> newConfig
        }
        initFirebase(config, context)
        Logger.d(LOG_TAG, "Initialized project " + config.projectId)
    }

    private fun initFirebase(config: FirebaseConfig, context: Context) {
        val key = prepareKey(config.cipheredKey)
        val options = FirebaseOptions.Builder()
            .setProjectId(config.projectId)
            .setApplicationId(config.appId)
            .setApiKey(key)
            .build()
        // No app name is given, so this creates the default app that FirebaseApp.getInstance() and
        // FirebaseMessaging.getInstance() use.
        FirebaseApp.initializeApp(context, options)
    }

    private fun switchProjectIfNeeded(newFirebaseConfig : FirebaseConfig, context: Context) {
        val app = FirebaseApp.getInstance()
        // A switch to the portal already in use does nothing. The old app must be deleted first
        // because only one app can hold the default name.
        if(app.options.projectId != newFirebaseConfig.projectId) {
            app.delete()
            initFirebase(newFirebaseConfig, context)
            Logger.d(LOG_TAG, "Switched to project " + newFirebaseConfig.projectId)
        }
    }

    private fun prepareKey(inputKey :  String) : String {
        // The stored key is sliced; drop the inserted characters to restore it
        return StringBuilder(inputKey).apply {
            // Each deletion shifts later characters left, so the indices refer to the shrinking
            // string. For a 9-character input the range is 2, 4, 6, which removes original
            // positions 2, 5 and 8 and leaves 6 characters.
            for (i in 2 .. inputKey.length / 3 * 2 step 2) {
                deleteCharAt(i)
            }
        }.toString()
    }

    /**
     * Suspends until the token task completes, then returns the token. Throws TokenException when
     * the task fails or yields null.
     */
    @Throws(TokenException::class)
    suspend fun getToken(): String {
        // Get token
        return suspendCoroutine {
            FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    val token = task.result
                    Logger.d(LOG_TAG, "getToken() successful, returned: $token")
                    if(token != null)
                        it.resume(token)
                    else
                        it.resumeWithException(TokenException("null token is obtained"))
                } else {
                    Logger.d(LOG_TAG, "getToken() isn't successful, exception: " + task.exception)
                    it.resumeWithException(TokenException("Cannot get token", task.exception))
                }
            }
        }
    }


}
