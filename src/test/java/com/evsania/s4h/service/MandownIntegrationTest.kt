package com.evsania.s4h.service

import android.app.Application
import android.hardware.Sensor
import android.hardware.SensorManager
import androidx.test.core.app.ApplicationProvider
import com.evsania.s4h.raisedAlarm
import com.evsania.s4h.registerDevice
import com.evsania.s4h.startBackend
import com.evsania.s4h.startProtectionService
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor

@RunWith(RobolectricTestRunner::class)
class MandownIntegrationTest {
    /** A fall (free fall, impact, then no movement) raises a man down alarm where fall detection is on. */
    @Test
    fun fallDetection() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val sensors = shadowOf(app.getSystemService(SensorManager::class.java))
        val accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)
        sensors.addSensor(accelerometer)
        val server = startBackend()
        // The Lite account's configuration switches fall detection on.
        registerDevice(server, "lena.lite@northwind.example", "Lite-Pass-1", "7700900101")
        val service = startProtectionService()

        // The accelerometer's part, every 100 ms: at rest, 400 ms of free fall, the impact, then lying still.
        for (t in 0L..12_000L step 100) {
            val value = when {
                t in 100..400 -> 0.5f
                t == 500L -> 30f
                else -> 9.8f
            }
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(floatArrayOf(0f, 0f, value)).setTimestamp(t * 1_000_000).build())
        }

        assertEquals("ManDown", raisedAlarm(server, service.get()).trigger)
    }
}
