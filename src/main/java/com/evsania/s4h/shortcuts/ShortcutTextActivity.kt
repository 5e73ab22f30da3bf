/*
 * Does the same as the stop shortcut activity, but sends the STA_SHORTCUT_ACTION action to
 * ShortcutService, started as a foreground service, and then closes without showing anything.
 */
package com.evsania.s4h.shortcuts

import android.content.Intent
import android.os.Bundle
import android.util.Log

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

class ShortcutTextActivity : AppCompatActivity() {

    // override the onCreate method
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        Log.d("ShortcutTextActivity", "Text Activity Shortcut clicked!")

        val intent = Intent(this, ShortcutService::class.java).apply {
            action = "com.evsania.s4h.STA_SHORTCUT_ACTION"
        }
        ContextCompat.startForegroundService(this, intent)

        this.finish()
    }
}
