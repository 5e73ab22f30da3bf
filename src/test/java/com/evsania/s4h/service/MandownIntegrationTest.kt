/*
 * Registers an account whose settings turn fall detection on, replays a fall on the accelerometer
 * with a GPS fix, and expects the backend to receive exactly one ManDown alarm.
 */
package com.evsania.s4h.service

import com.evsania.s4h.FALL
import com.evsania.s4h.accelerometer
import com.evsania.s4h.gpsFix
import com.evsania.s4h.registerDevice
import com.evsania.s4h.startBackend
import com.evsania.s4h.startMain
import com.evsania.s4h.waitFor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MandownIntegrationTest {
    @Test
    fun aFallFollowedByStillnessRaisesAManDownAlarm() {
        val accelerometer = accelerometer()
        val server = startBackend()
        // Lena's account turns fall detection on.
        startMain(registerDevice(server, "lena.lite@northwind.example", "Lite-Pass-1", "7700900101"))

        // The fall pattern is fed before the GPS fix, so the detector's path runs from the sensor
        // readings and the alarm only has to wait for a position.
        accelerometer(FALL)
        gpsFix()

        waitFor { server.alarms().isNotEmpty() }
        assertEquals("ManDown", server.alarms().single().trigger)
        // Stopping the backend ends this test's server before the next test starts its own.
        server.stop()
    }
}
