/*
 * Shows that after a first automatic position, each firing of the service's TIME_ALARM alarm sends
 * one more automatic position. The push command comes first, then two rounds each wait for the
 * alarm to be scheduled, fire it and wait for the count to rise.
 */
package com.evsania.s4h.service

import android.app.AlarmManager
import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.evsania.s4h.deviceAt
import com.evsania.s4h.push
import com.evsania.s4h.registerDevice
import com.evsania.s4h.startBackend
import com.evsania.s4h.waitFor
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PeriodicPositionSenderTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun periodicPositionsReachTheServerWhileTrackingIsOn() {
        val server = startBackend()
        registerDevice(server, "paul.pro@northwind.example", "Pro-Pass-2", "7700900102")
        val gps = deviceAt(51.5, -0.12)
        // Only positions of kind "automatic" are counted, so positions of other kinds do not
        // change the numbers below.
        fun sent() = server.positions().count { it.kind == "automatic" }
        Robolectric.buildService(EvsaniaService::class.java).create()
        // Creating the service alone sends one automatic position before any alarm fires.
        waitFor { gps(); sent() == 1 }
        push("PSSet,TKFE:1")

        // Each interval's alarm sends the position.
        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
        // singleOrNull gives null both when no TIME_ALARM is scheduled and when more than one is,
        // so waitFor needs exactly one.
        fun interval() = alarms.scheduledAlarms.singleOrNull { shadowOf(it.operation).savedIntent.action == "com.evsania.s4h.service.TIME_ALARM" }
        repeat(2) { round ->
            waitFor { interval() != null }
            alarms.fireAlarm(interval())
            // Round 0 expects 2 positions and round 1 expects 3: one per fired alarm, on top of
            // the first.
            waitFor { gps(); sent() == round + 2 }
        }
    }
}
