/*
 * Invisible trampoline for the check-in launcher shortcut. It hands CI_SHORTCUT_ACTION to
 * ShortcutService and closes at once.
 */
package com.evsania.s4h.shortcuts

import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.core.content.ContextCompat

class ShortcutCheckInActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Log the shortcut action for debugging
        Log.d("ShortcutCheckInActivity", "Check-in Activity Shortcut clicked!")

        val intent = Intent(this, ShortcutService::class.java).apply {
            // Must match the action string ShortcutService.onStartCommand switches on.
            action = "com.evsania.s4h.CI_SHORTCUT_ACTION"
        }
        // This is a foreground start, so ShortcutService must call startForeground soon after; it
        // does so in onCreate.
        ContextCompat.startForegroundService(this, intent)

        // Close the activity immediately
        finish()
    }
}
