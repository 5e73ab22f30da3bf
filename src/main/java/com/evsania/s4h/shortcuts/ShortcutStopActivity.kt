/*
 * Turns a shortcut tap into a service command: on creation it starts ShortcutService as a
 * foreground service with the SA_SHORTCUT_ACTION action, then finishes at once.
 */
package com.evsania.s4h.shortcuts

import android.content.Intent
import android.os.Bundle
import android.util.Log

import androidx.activity.ComponentActivity
import androidx.core.content.ContextCompat

class ShortcutStopActivity : ComponentActivity() {
    // override the onCreate method
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        Log.d("ShortcutStopActivity", "Stop Activity Shortcut clicked!")

        val intent = Intent(this, ShortcutService::class.java).apply {
            action = "com.evsania.s4h.SA_SHORTCUT_ACTION"
        }
        ContextCompat.startForegroundService(this, intent)

        // Finishing immediately keeps this activity from ever showing on screen.
        this.finish()
    }
}
