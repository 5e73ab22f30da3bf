/*
 * Covers the check-in tile when check-in timers are switched off. The first tap brings up a
 * confirmation dialog and then sends the next GPS fix as a check-in. The second tap sends the
 * following fix as a check-out. Each fix goes through fix(), which first waits for a location
 * listener. The stored check-in flag is checked after each step, because it follows the server's
 * answer and not the tap.
 */
package com.evsania.s4h.service

import android.Manifest
import android.app.AlertDialog
import android.app.Application
import android.content.DialogInterface
import android.location.Location
import android.location.LocationManager
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.evsania.s4h.R
import com.evsania.s4h.dispatch.SettingsManager
import com.evsania.s4h.messages
import com.evsania.s4h.registerDevice
import com.evsania.s4h.startBackend
import com.evsania.s4h.startMain
import com.evsania.s4h.waitFor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class CheckInWithoutTimerTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * The shadow is kept for the whole test, so fix() can both see the registered listeners and
     * push fixes to them.
     */
    private val locationManager = shadowOf(app.getSystemService(LocationManager::class.java))

    /** The phone's part: a GPS fix once the app asks for one. */
    private fun fix(latitude: Double) {
        // Waiting for a listener first means the simulated fix reaches a registered listener
        // rather than being sent before any request.
        waitFor { locationManager.locationUpdateListeners.isNotEmpty() }
        locationManager.simulateLocation(Location(LocationManager.GPS_PROVIDER)
            .apply { this.latitude = latitude; longitude = -0.12; accuracy = 5f; time = System.currentTimeMillis() })
    }

    @Test
    fun `without check-in timers the check-in tile sends the position as a check-in, then as a check-out`() {
        val server = startBackend()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val main = registerDevice(server, "paul.pro@northwind.example", "Pro-Pass-2", "7700900102")
        // The state a configuration without check-in timers leaves (every seeded account has them).
        SettingsManager.instance(app).activitySettings().setIsCheckInTimersEnabled(false)
        val home = startMain(main)
        // The first fix at 51.5 is taken before any tap. The later assertion lists only 51.51 and
        // 51.52, so this fix is never sent as a check position.
        fix(51.5)

        home.findViewById<View>(R.id.tile_bottom_left).performClick()
        var setActivity: AlertDialog? = null
        // Other dialogs may come first, so the latest dialog is polled until it is an AlertDialog
        // with the check_message_set text, and that dialog is kept.
        waitFor {
            (ShadowDialog.getLatestDialog() as? AlertDialog)
                ?.takeIf { shadowOf(it).message == app.getString(R.string.check_message_set) }?.also { setActivity = it } != null
        }
        // The negative button leads to a check-in here: the next fix, at 51.51, is the one
        // reported as check-in.
        setActivity!!.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        fix(51.51)
        // Both conditions are needed, because the message can reach the server before the stored
        // flag turns on.
        waitFor { server.messages("check").size == 1 && SettingsManager.instance(app).isCheckInActivated }

        // With check-in active, the second tap sends a check-out without a dialog, so only a new
        // fix is supplied.
        home.findViewById<View>(R.id.tile_bottom_left).performClick()
        fix(51.52)
        waitFor { server.messages("check").size == 2 }

        assertEquals(listOf("check-in", "check-out"), server.positions().map { it.kind() }.filter { it.startsWith("check") })
        // Matching the latitudes to the kinds ties each fix to its message: 51.51 to the check-in
        // and 51.52 to the check-out.
        assertEquals(listOf(51.51, 51.52), server.positions().filter { it.kind().startsWith("check") }.map { it.latitude() })
        // The stored state changes when the app reads the server's answer.
        waitFor { !SettingsManager.instance(app).isCheckInActivated }
    }
}
