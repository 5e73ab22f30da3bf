/*
 * Follows a first start from the splash screen through the terms screen and the permission chain
 * to login, then checks that a second start skips the terms.
 */
package com.evsania.s4h.activities

import android.Manifest
import android.app.Application
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.test.core.app.ApplicationProvider
import com.evsania.s4h.R
import com.evsania.s4h.allowEverything
import com.evsania.s4h.dispatch.SettingsManager
import com.evsania.s4h.navigation.ComposeHostActivity
import com.evsania.s4h.navigation.Screen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartupActivityTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun firstStartShowsTheTermsAndAcceptingThemRunsThePermissionChainToLogin() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // The startup screen is built from the intent the splash screen started, as Android would
        // route it.
        val startup = Robolectric.buildActivity(StartupActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        // The terms are shown in a WebView placed as the frame's first child.
        assertTrue(startup.findViewById<ViewGroup>(R.id.web_view_frame).getChildAt(0) is WebView)

        startup.findViewById<View>(R.id.confirm_button).performClick()
        // Accepting the terms starts the chain, and allowEverything answers each step and records
        // what was asked.
        val asked = allowEverything(startup)

        // This is the chain's exact order, runtime permissions first and then the three settings
        // screens, so a reordered or added request fails here.
        assertEquals(listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_ADVERTISE,
            Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.ACCESS_BACKGROUND_LOCATION,
            Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
            Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS), asked)
        // Intents are compared as URIs because Intent has no value equality.
        val login = ComposeHostActivity.newIntent(app, Screen.Login.route).toUri(0)
        assertEquals(login, shadowOf(startup).nextStartedActivity.toUri(0))
        // Passing the chain stores the licence as passed, which the second start below relies on.
        assertTrue(SettingsManager.instance(app).licencePassed())

        // Once the terms are passed, a new start opens login at once.
        val again = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertEquals(login, shadowOf(again).nextStartedActivity.toUri(0))
    }
}
