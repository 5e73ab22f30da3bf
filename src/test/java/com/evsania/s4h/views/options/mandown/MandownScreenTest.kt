/*
 * Checks that fall detection locked off by the account shows its switch unchecked and disabled,
 * with the sensitivity control disabled too. It also checks that a simulated fall with a GPS fix
 * sends no alarm to the local backend.
 */
package com.evsania.s4h.views.options.mandown

import android.view.View
import androidx.appcompat.widget.SwitchCompat
import com.evsania.s4h.FALL
import com.evsania.s4h.R
import com.evsania.s4h.accelerometer
import com.evsania.s4h.activities.OptionsActivity
import com.evsania.s4h.domain.features.imp.Feature
import com.evsania.s4h.gpsFix
import com.evsania.s4h.openOptions
import com.evsania.s4h.registerDevice
import com.evsania.s4h.startBackend
import com.evsania.s4h.startMain
import com.evsania.s4h.startNext
import com.evsania.s4h.tap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class MandownScreenTest {
    @Test
    fun fallDetectionTurnedOffByTheAccountIsShownLockedAndRaisesNoAlarm() {
        // The returned function feeds accelerometer samples to the app, as with the fall below.
        val accelerometer = accelerometer()
        val server = startBackend()
        val options = openOptions(startMain(registerDevice(server, "paul.pro@northwind.example", "Pro-Pass-2", "7700900102")))

        options.tap(Feature.ManDownFeature)
        val screen = startNext(OptionsActivity::class.java)
        val switch = screen.findViewById<SwitchCompat>(R.id.mandown)
        // One assertFalse over || means all three values must be false.
        assertFalse(switch.isChecked || switch.isEnabled || screen.findViewById<View>(R.id.sensitivity).isEnabled)

        // The fall that raises the alarm where fall detection is on.
        accelerometer(FALL)
        gpsFix()
        // About 2 s of idling and real time (100 rounds of 20 ms) gives any alarm a chance to
        // arrive before the count of zero is checked.
        repeat(100) { ShadowLooper.idleMainLooper(); Thread.sleep(20) }
        assertEquals(0, server.alarms().size)
        server.stop()
    }
}
