package com.evsania.s4h.service

import android.app.Application
import android.hardware.Sensor
import android.hardware.SensorManager
import androidx.test.core.app.ApplicationProvider
import com.evsania.s4h.dispatch.DiscreetAlarmSettings
import com.evsania.s4h.dispatch.SettingsManager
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
class AlarmShakeDetectorTest {
    /** Shaking the phone hard for the set time raises a PTT alarm. */
    @Test
    fun shake() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val sensors = shadowOf(app.getSystemService(SensorManager::class.java))
        val accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)
        sensors.addSensor(accelerometer)
        val server = startBackend()
        registerDevice(server, "lena.lite@northwind.example", "Lite-Pass-1", "7700900101")
        // As the hotkey settings screen stores the user's choice.
        SettingsManager.instance(app).discreetAlarmSettings().apply {
            setHotkeyEnabled(true)
            setAlarmType(DiscreetAlarmSettings.AlarmType.SHAKE)
        }
        val service = startProtectionService()

        // The accelerometer's part: 4 g, sampled every 50 ms, for longer than the shake time.
        val shakeMillis = (SettingsManager.instance(app).discreetAlarmSettings().shakeTime() * 1000).toLong()
        for (t in 0..shakeMillis + 200 step 50) {
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(floatArrayOf(0f, 0f, 39.2f)).setTimestamp(t * 1_000_000).build())
        }

        assertEquals("PttAlarm", raisedAlarm(server, service.get()).trigger)
    }
}
