/*
 * Shows that when the app is in the background and a remote verification fails because the backend
 * is down, the cannot_configure_exit notice appears as a notification. The service is created and
 * bound to, the keyguard is locked, and the main activity is set up, paused and stopped before the
 * backend stops.
 */
package com.evsania.s4h.system

import android.app.Application
import android.app.KeyguardManager
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import com.evsania.s4h.R
import com.evsania.s4h.activities.EvsaNiaActivity
import com.evsania.s4h.registerDevice
import com.evsania.s4h.service.EvsaniaService
import com.evsania.s4h.startBackend
import com.evsania.s4h.waitFor
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppInBackgroundReceiverTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun goingToTheBackgroundShowsTheNoticeAsANotification() {
        val server = startBackend()
        val intent = registerDevice(server, "paul.pro@northwind.example", "Pro-Pass-2", "7700900102")
        val service = Robolectric.buildService(EvsaniaService::class.java).create().get()
        // bindService from the activity then returns this service's binder, so the activity talks
        // to the instance the test holds.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, EvsaniaService::class.java), service.onBind(intent))
        // The keyguard is locked and the activity is paused and stopped, so the app counts as not
        // in the foreground.
        shadowOf(app.getSystemService(KeyguardManager::class.java)).setKeyguardLocked(true)
        Robolectric.buildActivity(EvsaNiaActivity::class.java, intent).setup().pause().stop()

        // A verification the server can't answer, as a remote verification request starts it.
        server.stop()
        // The command is given to onStartCommand directly, as Android would pass a started
        // service's intent.
        service.onStartCommand(Intent(app, EvsaniaService::class.java).setAction(EvsaniaService.ACTION_REMOTE_VERIFICATION), 0, 1)

        // Polls until some notification has cannot_configure_exit as its text, since the failure
        // is reported asynchronously.
        waitFor {
            shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
                .any { it.extras.getCharSequence("android.text") == app.getString(R.string.cannot_configure_exit) }
        }
    }
}
