package com.evsania.s4h

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import androidx.test.core.app.ApplicationProvider
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.io.File

/**
 * The start command (see README): starts the backend stand-in, points the app at it, starts the app
 * as Android does (the Application class, then the manifest's launcher activity) and follows the
 * activities it starts, doing the user's and the system's part on the way (accepting the terms,
 * allowing what the permission chain asks). Each screen it reaches is saved as a PNG in
 * target/screens.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class AppLauncher {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val screens = File("target/screens").apply { deleteRecursively(); mkdirs() }

    @Test
    fun start() {
        val server = startBackend()
        var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
        var count = 0
        while (intent != null && count < 12) {
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<Activity>
            val activity = Robolectric.buildActivity(type, intent).setup().get()
            save(activity, "%02d-%s".format(++count, type.simpleName))
            // The user's part on the terms screen: accepting them.
            activity.findViewById<View>(R.id.confirm_button)?.let {
                it.performClick()
                allowEverything(activity)
            }
            ShadowLooper.idleMainLooper()
            intent = generateSequence { shadowOf(app).nextStartedActivity }.lastOrNull { it.component?.packageName == app.packageName }
        }
        server.stop()
    }

    private fun save(activity: Activity, name: String) {
        ShadowLooper.idleMainLooper()
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        File(screens, "$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
