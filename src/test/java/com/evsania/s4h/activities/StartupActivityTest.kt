package com.evsania.s4h.activities

import android.Manifest
import android.app.Activity
import android.app.Application
import android.app.NotificationManager
import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.os.PowerManager
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.test.core.app.ApplicationProvider
import com.evsania.s4h.R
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
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowSettings

@RunWith(RobolectricTestRunner::class)
class StartupActivityTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    /** The extras the system's permission screen answers with. */
    private val names = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"
    private val results = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS"

    @Test
    fun firstStartShowsTheTermsAndAcceptingThemRunsThePermissionChainToLogin() {
        // The system's screens for overlays and Do Not Disturb access.
        for (action in listOf(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS)) {
            val screen = ComponentName("com.android.settings", action)
            shadowOf(app.packageManager).addActivityIfNotPresent(screen)
            shadowOf(app.packageManager).addIntentFilterForActivity(screen, IntentFilter(action).apply { addCategory(Intent.CATEGORY_DEFAULT) })
        }
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val startup = Robolectric.buildActivity(StartupActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        assertTrue(startup.findViewById<ViewGroup>(R.id.web_view_frame).getChildAt(0) is WebView)

        startup.findViewById<View>(R.id.confirm_button).performClick()
        // The user allows each request; the system screens the app opens return at once.
        val shadow = shadowOf(startup)
        val asked = mutableListOf<String>()
        var steps = 0
        while (!startup.isFinishing) {
            check(++steps < 50) { "stopped after $asked" }
            ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it.isShowing }?.getButton(DialogInterface.BUTTON_POSITIVE)?.performClick()
            ShadowLooper.idleMainLooper()
            val request = shadow.nextStartedActivityForResult?.takeIf { it.requestCode >= 0 } ?: continue
            val permissions = request.intent.getStringArrayExtra(names)
            asked += permissions?.toList() ?: listOf(request.intent.action!!)
            when (request.intent.action) {
                Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS ->
                    shadowOf(app.getSystemService(PowerManager::class.java)).setIgnoringBatteryOptimizations(app.packageName, true)
                Settings.ACTION_MANAGE_OVERLAY_PERMISSION -> ShadowSettings.setCanDrawOverlays(true)
                Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS ->
                    shadowOf(app.getSystemService(NotificationManager::class.java)).setNotificationPolicyAccessGranted(true)
                else -> shadowOf(app).grantPermissions(*permissions!!)
            }
            shadow.receiveResult(request.intent, Activity.RESULT_OK, Intent().putExtra(names, permissions)
                .putExtra(results, IntArray(permissions?.size ?: 0)))
        }

        assertEquals(listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_ADVERTISE,
            Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.ACCESS_BACKGROUND_LOCATION,
            Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
            Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS), asked)
        val login = ComposeHostActivity.newIntent(app, Screen.Login.route).toUri(0)
        assertEquals(login, shadow.nextStartedActivity.toUri(0))
        assertTrue(SettingsManager.instance(app).licencePassed())

        // Once the terms are passed, a new start opens login at once.
        val again = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertEquals(login, shadowOf(again).nextStartedActivity.toUri(0))
    }
}
