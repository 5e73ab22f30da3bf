/*
 * Runs launcher-shortcut actions in a short-lived foreground service and manages the four dynamic
 * shortcuts that trigger them. onCreate enters the foreground and starts connecting to
 * EvsaniaService. onStartCommand then dispatches on the intent action. Check-in and check-out
 * toggle state through EvsaniaServiceInterface, and stop-activity cancels a running activity
 * through the activity API. Start-text-activity clears the stored duration and opens the creation
 * screen. Every path ends by stopping the service; the stop-activity path waits until its request
 * has finished. Each top-level function adds or removes one dynamic shortcut, keyed by a fixed id.
 */
package com.evsania.s4h.shortcuts

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import android.util.Log
import android.widget.Toast
import androidx.core.app.NotificationCompat
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat
import com.welrotec.mdtlib.service.ConnectServiceOperation
import com.evsania.s4h.R
import com.evsania.s4h.EvsaNiaApplication
import com.evsania.s4h.activities.ControlActivity
import com.evsania.s4h.dispatch.ActivitySettings
import com.evsania.s4h.dispatch.SettingsManager
import com.evsania.s4h.service.EvsaniaService
import com.evsania.s4h.service.EvsaniaServiceInterface
import com.evsania.s4h.utils.NotificationUtils
import com.evsania.s4h.views.activity.CreationActivityScreen
import dagger.hilt.android.EntryPointAccessors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ShortcutService : Service() {
    /**
     * Set asynchronously by the connection callback started in onCreate. It stays null until that
     * callback runs, which is why toggleCheckInOut has a fallback path.
     */
    private var serviceInterface: EvsaniaServiceInterface? = null

    override fun onCreate() {
        super.onCreate()
        Log.d("ShortcutService", "Service created")

        // Start the service as a foreground service
        val notification = createNotification()
        // Called in onCreate because the shortcut activities use startForegroundService, and
        // Android requires startForeground shortly after such a start.
        startForeground(1, notification)

        // Connecting starts here so the interface may already be set when the first command
        // arrives.
        ConnectServiceOperation<EvsaniaServiceInterface>(this, EvsaniaService::class.java) {
            serviceInterface = it
        }
    }

    /**
     * Uses the cached interface once connected. Otherwise it opens a new connection and toggles
     * inside its callback, so the toggle happens after this method has returned. Errors from that
     * later call are caught in the callback and shown as the check-in failure toast, because the
     * try blocks in onStartCommand have already exited by then.
     */
    fun toggleCheckInOut() {
        serviceInterface?.apply {
            toggleCheckInOut()
        } ?: let {
            ConnectServiceOperation<EvsaniaServiceInterface>(this, EvsaniaService::class.java) {
                serviceInterface = it
                try {
                    it.toggleCheckInOut()
                } catch (e: Exception) {
                    Log.e("ShortcutService", "Check in error: ${e.message}")
                    Toast.makeText(
                        this,
                        getString(R.string.shortcut_check_in_failure_toast_message),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }

    /**
     * Check-in and check-out both call toggleCheckInOut. EvsaniaService's current state decides
     * which change happens.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A null intent gives a null action, which falls to the else branch.
        val action = intent?.action
        Log.d("ShortcutService", "Service started with action: $action")

        // Handle the action based on the intent's action
        when (action) {
            "com.evsania.s4h.CI_SHORTCUT_ACTION" -> {
                try {
                    toggleCheckInOut()
                } catch (e: Exception) {
                    // Only catches failures thrown synchronously, such as from the cached
                    // interface; the connection-callback path reports its own errors.
                    Log.e("ShortcutService", "Check in error: ${e.message}")
                    Toast.makeText(
                        this, getString(R.string.shortcut_check_in_failure_toast_message),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
            "com.evsania.s4h.CO_SHORTCUT_ACTION" -> {
                try {
                    toggleCheckInOut()
                } catch (e: Exception) {
                    Log.e("ShortcutService", "Check out error: ${e.message}")
                    Toast.makeText(
                        this, getString(R.string.shortcut_check_out_failure_toast_message),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
            "com.evsania.s4h.SA_SHORTCUT_ACTION" -> {
                try {
                    val settingsManager = SettingsManager.instance(this)
                    // With no running activity there is nothing to cancel, so the service stops
                    // without making a request.
                    if (settingsManager.activitySettings().activityStatus() != ActivitySettings.ActivityStatus.RUNNING) {
                        stopSelf()
                        return START_NOT_STICKY
                    } else {
                        // This service gets activityApi from the application's Hilt graph through
                        // an entry point, since it has no injection of its own.
                        val service = EntryPointAccessors.fromApplication(
                            this,
                            EvsaNiaApplication.ApplicationEntryPoint::class.java
                        )
                        val activityApi = service.activityApi
                        // The cancel request runs on IO so this thread is not held. If the request
                        // throws, local activity state is kept and the connection-error toast is
                        // shown. The service stops itself once the request has finished.
                        CoroutineScope(Dispatchers.IO).launch {
                            try {
                                activityApi.activityCancel()
                                withContext(Dispatchers.Main) {
                                    // Local state is cleared only after activityCancel returns
                                    // without throwing. UI and settings work is switched to Main.
                                    settingsManager.activitySettings().resetActivity()
                                    settingsManager.activitySettings().hideActivityRemind()
                                    // Removes the notification tied to the activity now that it is
                                    // cancelled.
                                    NotificationUtils.removeIpanNotification(this@ShortcutService)
                                    Toast.makeText(
                                        this@ShortcutService, getString(R.string.activity_cancelled),
                                        Toast.LENGTH_SHORT
                                    ).show()
                                }
                            } catch (e: Exception) {
                                withContext(Dispatchers.Main) {
                                    Toast.makeText(
                                        this@ShortcutService, getString(R.string.activity_connection_error),
                                        Toast.LENGTH_SHORT
                                    ).show()
                                }
                            }
                            // Runs after both the success and the error branch, so the service
                            // stops once either toast has been shown.
                            withContext(Dispatchers.Main) {
                                stopForeground(true)
                                stopSelf()
                            }
                        }
                        // Returns early so the shared stop at the end of this method does not stop
                        // the service while the request is still running.
                        return START_NOT_STICKY
                    }
                } catch (e: Exception) {
                    // Reached when failures happen before the coroutine starts, such as in the
                    // settings or entry-point lookup; control then falls through to the shared
                    // stop below.
                    Toast.makeText(
                        this, getString(R.string.activity_connection_error),
                            Toast.LENGTH_SHORT
                    ).show()
                }
            }

            "com.evsania.s4h.STA_SHORTCUT_ACTION" ->{
                // Resets the stored duration to 0 before the creation screen opens from the
                // shortcut.
                SettingsManager.instance(this).activitySettings().setDuration(0)
                ControlActivity.startWithController(this, CreationActivityScreen("shortcut"))
            }
            else -> {
                // An unknown or missing action is only logged; the service still stops below.
                Log.e("ShortcutService", "Unknown action received: $action")
            }
        }

        // Stop the foreground service after performing the action
        stopForeground(true)
        // Reached by every branch except the stop-activity ones that return early. For check-in
        // and check-out this can run before the connection callback in toggleCheckInOut fires.
        stopSelf() // Stop the service completely

        // START_NOT_STICKY tells the system not to recreate the service after it is killed, so no
        // action is repeated with a null intent.
        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null // We are not providing binding in this service
    }

    /**
     * The channel is registered before building because on Android 8 and later a notification must
     * name an existing channel. Registering the same id again does not reset the importance the
     * user has chosen.
     */
    private fun createNotification(): Notification {
        val channelId = "shortcut_service_channel"
        val channel = NotificationChannel(
            channelId,
            "Shortcut Service",
            NotificationManager.IMPORTANCE_LOW
        )
        val notificationManager = getSystemService(NotificationManager::class.java)
        notificationManager.createNotificationChannel(channel)

        return NotificationCompat.Builder(this, channelId)
            .setContentTitle("Shortcut Running")
            .setContentText("Executing shortcut action")
            .setSmallIcon(R.drawable.ic_launcher)
            .build()
    }
}

/**
 * The id must equal the one createTextActivityDynamicShortcut registers.
 */
fun removeTextActivityDynamicShortcut(context: Context) {
    ShortcutManagerCompat.removeDynamicShortcuts(
        context,
        listOf(
            "start_text_activity_shortcut"
        )
    )
}

// util function to create a dynamic shortcut
fun createTextActivityDynamicShortcut(context: Context) {

    // Opens ShortcutTextActivity with the STA action, the same string onStartCommand handles.
    // Adding a shortcut whose id already exists updates that shortcut instead of adding a
    // duplicate.
    val staShortcutIntent =
        Intent(
            context,
            ShortcutTextActivity::class.java
        ).apply {
            action = "com.evsania.s4h.STA_SHORTCUT_ACTION"
        }

    // instance of ShortcutInfoCompat
    val shortcut = ShortcutInfoCompat
        .Builder(context, "start_text_activity_shortcut")
        .setShortLabel(context.getString(R.string.shortcut_text_activity_short_label))
        .setLongLabel(context.getString(R.string.shortcut_text_activity_long_label))
        .setDisabledMessage(context.getString(R.string.shortcut_text_activity_disabled_message))
        .setIcon(IconCompat.createWithResource(context, R.drawable.ic_launcher))
        .setIntent(staShortcutIntent)
        .build()

    // add shortcut
    ShortcutManagerCompat.addDynamicShortcuts(
        context, listOf(
            shortcut
        )
    )
}

/**
 * The id must equal the one createStopActivityDynamicShortcut registers.
 */
fun removeStopActivityDynamicShortcut(context: Context) {
    ShortcutManagerCompat.removeDynamicShortcuts(
        context,
        listOf(
            "stop_activity_shortcut"
        )
    )
}

// util function to create a dynamic shortcut
fun createStopActivityDynamicShortcut(context: Context) {

    // Opens ShortcutStopActivity with the SA action, which onStartCommand handles by cancelling a
    // running activity. Re-adding the same id updates the existing shortcut.
    val saShortcutIntent =
        Intent(
            context,
            ShortcutStopActivity::class.java
        ).apply {
            action = "com.evsania.s4h.SA_SHORTCUT_ACTION"
        }

    // instance of ShortcutInfoCompat
    val shortcut = ShortcutInfoCompat
        .Builder(context, "stop_activity_shortcut")
        .setShortLabel(context.getString(R.string.shortcut_stop_activity_short_label))
        .setLongLabel(context.getString(R.string.shortcut_stop_activity_long_label))
        .setDisabledMessage(context.getString(R.string.shortcut_stop_activity_disabled_message))
        .setIcon(IconCompat.createWithResource(context, R.drawable.ic_launcher))
        .setIntent(saShortcutIntent)
        .build()

    // add shortcut
    ShortcutManagerCompat.addDynamicShortcuts(
        context, listOf(
            shortcut
        )
    )
}

/**
 * The id must equal the one createCheckInDynamicShortcut registers.
 */
fun removeCheckInDynamicShortcut(context: Context) {
    ShortcutManagerCompat.removeDynamicShortcuts(
        context,
        listOf(
            "check_in_shortcut"
        )
    )
}

// util function to create a dynamic shortcut
fun createCheckInDynamicShortcut(context: Context) {

    // Opens ShortcutCheckInActivity, which forwards this CI action to ShortcutService. Re-adding
    // the same id updates the existing shortcut.
    val ciShortcutIntent =
        Intent(
            context,
            ShortcutCheckInActivity::class.java
        ).apply {
            action = "com.evsania.s4h.CI_SHORTCUT_ACTION"
        }

    // instance of ShortcutInfoCompat
    val shortcut = ShortcutInfoCompat
        .Builder(context, "check_in_shortcut")
        .setShortLabel(context.getString(R.string.shortcut_check_in_short_label))
        .setLongLabel(context.getString(R.string.shortcut_check_in_long_label))
        .setDisabledMessage(context.getString(R.string.shortcut_check_in_disabled_message))
        .setIcon(IconCompat.createWithResource(context, R.drawable.ic_launcher))
        .setIntent(ciShortcutIntent)
        .build()

    // add shortcut
    ShortcutManagerCompat.addDynamicShortcuts(
        context, listOf(
            shortcut
        )
    )
}

/**
 * The id must equal the one createCheckOutDynamicShortcut registers.
 */
fun removeCheckOutDynamicShortcut(context: Context) {
    ShortcutManagerCompat.removeDynamicShortcuts(
        context,
        listOf(
            "check_out_shortcut"
        )
    )
}

// util function to create a dynamic shortcut
fun createCheckOutDynamicShortcut(context: Context) {

    // Opens ShortcutCheckOutActivity, which forwards this CO action to ShortcutService. Re-adding
    // the same id updates the existing shortcut.
    val coShortcutIntent =
        Intent(
            context,
            ShortcutCheckOutActivity::class.java
        ).apply {
            action = "com.evsania.s4h.CO_SHORTCUT_ACTION"
        }

    // instance of ShortcutInfoCompat
    val shortcut = ShortcutInfoCompat
        .Builder(context, "check_out_shortcut")
        .setShortLabel(context.getString(R.string.shortcut_check_out_short_label))
        .setLongLabel(context.getString(R.string.shortcut_check_out_long_label))
        .setDisabledMessage(context.getString(R.string.shortcut_check_out_disabled_message))
        .setIcon(IconCompat.createWithResource(context, R.drawable.ic_launcher))
        .setIntent(coShortcutIntent)
        .build()

    // add shortcut
    ShortcutManagerCompat.addDynamicShortcuts(
        context, listOf(
            shortcut
        )
    )
}
