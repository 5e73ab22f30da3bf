/*
 * Checks that the four dynamic shortcuts exist and that each one works. tap() plays the launcher:
 * it opens the shortcut's trampoline activity, takes the ShortcutService intent it started and
 * runs that command. opened() then returns the first started activity other than the main one.
 * Check-in and check-out open the timer screens, text activity opens the control screen, and stop
 * ends a running activity on both the server and the phone.
 */
package com.evsania.s4h.shortcuts

import android.app.Activity
import android.app.Application
import android.content.Intent
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.test.core.app.ApplicationProvider
import com.evsania.s4h.EvsaNiaApplication
import com.evsania.s4h.activities.ControlActivity
import com.evsania.s4h.activities.EvsaNiaActivity
import com.evsania.s4h.data.network.NetClient
import com.evsania.s4h.dispatch.ActivitySettings
import com.evsania.s4h.dispatch.SettingsManager
import com.evsania.s4h.navigation.Screen
import com.evsania.s4h.registerDevice
import com.evsania.s4h.startBackend
import com.evsania.s4h.startMain
import com.evsania.s4h.waitFor
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class ShortcutServiceTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    /** The launcher's part: opens the shortcut's activity, which hands its action to the shortcut service. */
    private fun tap(id: String) {
        // single fails unless exactly one published shortcut has this id.
        val intent = ShortcutManagerCompat.getDynamicShortcuts(app).single { it.id == id }.intent
        @Suppress("UNCHECKED_CAST")
        val trampoline = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).create().get()
        assertTrue(trampoline.isFinishing) // it shows no screen of its own
        // Started services are drained until the ShortcutService command. first throws if the
        // sequence ends without one.
        val command = generateSequence { shadowOf(app).nextStartedService }.first { it.component!!.className == ShortcutService::class.java.name }
        // Each tap runs its command on a newly built ShortcutService.
        Robolectric.buildService(ShortcutService::class.java, command).create().startCommand(0, 1)
    }

    private fun opened(): Intent {
        var started: Intent? = null
        // Intents for EvsaNiaActivity are popped and skipped, and polling goes on until a
        // different activity is started.
        waitFor { shadowOf(app).nextStartedActivity?.takeIf { it.component!!.className != EvsaNiaActivity::class.java.name }?.also { started = it } != null }
        return started!!
    }

    /** The check-in timers are on for this account, so checking in and out goes through their screens. */
    @Test
    fun eachShortcutDoesWhatItNames() {
        val server = startBackend()
        startMain(registerDevice(server, "paul.pro@northwind.example", "Pro-Pass-2", "7700900102"))
        val settings = SettingsManager.instance(app)
        // The exact set of four ids fails on both a missing and an extra shortcut.
        assertEquals(setOf("stop_activity_shortcut", "start_text_activity_shortcut", "check_in_shortcut", "check_out_shortcut"),
            ShortcutManagerCompat.getDynamicShortcuts(app).map { it.id }.toSet())

        tap("check_in_shortcut")
        assertEquals(Screen.CheckInTimer.route, opened().getStringExtra("start_destination"))
        // Without this flag, check-out would not open CheckOutOrExtendTimer as its start
        // destination.
        settings.setCheckInStatus(true) // as the check-in timer screen leaves it
        tap("check_out_shortcut")
        assertEquals(Screen.CheckOutOrExtendTimer.route, opened().getStringExtra("start_destination"))

        tap("start_text_activity_shortcut")
        assertEquals(ControlActivity::class.java.name, opened().component!!.className)

        // A running activity, known to the server and the phone.
        runBlocking {
            // The server starts the activity through NetClient, and activityStatus then brings
            // that state to the phone, so the stop has something to end.
            NetClient.activityStart(settings.shortPhoneNumber(), settings.countryId, Date(), app, null, 30, "Site visit", false, 0)
            EvsaNiaApplication.getInstance().activityApi.activityStatus()
        }
        tap("stop_activity_shortcut")
        waitFor { settings.activitySettings().activityStatus() == ActivitySettings.ActivityStatus.NO_ACTIVITY }
        // After the stop, the server's only activity has status 40.
        assertEquals(40, server.activities().single().status())
        assertEquals(ActivitySettings.ActivityStatus.NO_ACTIVITY, settings.activitySettings().activityStatus())
    }
}
