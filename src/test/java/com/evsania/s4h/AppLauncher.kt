package com.evsania.s4h

import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.app.NotificationManager
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.PowerManager
import android.provider.Settings
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowSettings
import java.io.File

/**
 * The start command (see README): starts the backend stand-in, points the app at it, starts the app
 * as Android does (the Application class, then the manifest's launcher activity) and follows the
 * activities it starts, doing the user's and the system's part on the way (accepting the terms,
 * granting the permissions asked for, returning from system settings). Each screen it reaches is
 * saved as a PNG in target/screens.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class AppLauncher {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val screens = File("target/screens").apply { deleteRecursively(); mkdirs() }

    @Test
    fun start() {
        val server = BackendServer.start()
        System.setProperty("evsania.server", server.baseUrl())
        var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
        var count = 0
        while (intent != null && count < 12) {
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<Activity>
            val activity = Robolectric.buildActivity(type, intent).setup().get()
            save(activity, "%02d-%s".format(++count, type.simpleName))
            acceptTerms(activity)
            intent = next(activity)
        }
        server.stop()
    }

    /** The user's part on the terms screen: accepting them. */
    private fun acceptTerms(activity: Activity) {
        activity.findViewById<android.view.View>(R.id.confirm_button)?.performClick()
        ShadowLooper.idleMainLooper()
    }

    /**
     * The last activity of the app that was started once the screen settles. Permission requests
     * are granted and system screens opened for a result return at once, as the system would after
     * the user's choice; a dialog is answered with its positive button.
     */
    private fun next(activity: Activity): Intent? {
        val shadow = shadowOf(activity)
        val answered = mutableSetOf<String>()
        var found: Intent? = null
        repeat(30) {
            ShadowLooper.idleMainLooper()
            shadow.lastRequestedPermission?.takeIf { answered.add("${it.requestCode}${it.requestedPermissions.toList()}") }?.let { request ->
                shadowOf(app).grantPermissions(*request.requestedPermissions)
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                        IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
                return@repeat
            }
            val forResult = shadow.nextStartedActivityForResult
            if (forResult != null) {
                if (forResult.intent.component?.packageName == app.packageName) {
                    found = forResult.intent
                } else {
                    grant(forResult.intent.action)
                    shadow.receiveResult(forResult.intent, Activity.RESULT_OK, null)
                }
                return@repeat
            }
            (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing }?.let {
                it.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
                return@repeat
            }
            val started = shadowOf(app).nextStartedActivity ?: return found
            if (started.component?.packageName == app.packageName) found = started
        }
        return found
    }

    /** What the user allows on a system settings screen the app opens. */
    private fun grant(action: String?) {
        when (action) {
            Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS ->
                shadowOf(app.getSystemService(PowerManager::class.java)).setIgnoringBatteryOptimizations(app.packageName, true)
            Settings.ACTION_MANAGE_OVERLAY_PERMISSION -> ShadowSettings.setCanDrawOverlays(true)
            Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS ->
                shadowOf(app.getSystemService(NotificationManager::class.java)).setNotificationPolicyAccessGranted(true)
        }
    }

    private fun save(activity: Activity, name: String) {
        ShadowLooper.idleMainLooper()
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        File(screens, "$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
