/*
 * Screen with no layout that reads stored settings, starts either the Compose login route (opening
 * an anonymous analytics session first) or StartupActivity, and then finishes so that Back does
 * not return to it.
 */
package com.evsania.s4h.activities

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.evsania.s4h.dispatch.SettingsManager
import com.evsania.s4h.navigation.ComposeHostActivity
import com.evsania.s4h.navigation.Screen
import com.evsania.s4h.system.PendoManager

class SplashActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val context = this
        val intent = with(SettingsManager.instance(context)) {
            // Login is chosen only when no verified phone code is stored and licencePassed is
            // true; every other combination goes to StartupActivity.
            if (!codePhoneVerifiedWith().isPresent && licencePassed()) {
                PendoManager.startAnonymousSession()
                ComposeHostActivity.newIntent(context, Screen.Login.route)
            } else {
                Intent(context, StartupActivity::class.java)
            }
        }

        startActivity(intent)

        finish()
    }
}
