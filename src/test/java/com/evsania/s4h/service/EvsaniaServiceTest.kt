/*
 * Starts the protection service on its own and checks three results. It shows its foreground
 * notification with the open-app text, it sends GPS positions to the backend, and a low-battery
 * broadcast turns into a raw battery message.
 */
package com.evsania.s4h.service

import android.app.Application
import android.content.Intent
import android.os.BatteryManager
import androidx.test.core.app.ApplicationProvider
import com.evsania.s4h.R
import com.evsania.s4h.deviceAt
import com.evsania.s4h.registerDevice
import com.evsania.s4h.startBackend
import com.evsania.s4h.waitFor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class EvsaniaServiceTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun theServiceRunsWithItsNotificationAndReportsLowBattery() {
        val server = startBackend()
        registerDevice(server, "paul.pro@northwind.example", "Pro-Pass-2", "7700900102")
        // deviceAt returns a function that is called again on each waitFor poll, so a fix is given
        // whenever the service listens.
        val gps = deviceAt(51.5, -0.12)

        // startCommand(0, 1) passes no flags and start id 1, as a first start would.
        val service = Robolectric.buildService(EvsaniaService::class.java).create().startCommand(0, 1).get()

        val notification = shadowOf(service).lastForegroundNotification
        // "android.text" is the notification's main text extra.
        assertEquals(app.getString(R.string.tap_to_open_application), notification.extras.getCharSequence("android.text").toString())
        waitFor { gps(); server.positions().isNotEmpty() }
        // A level of 12 on a scale of 100 means 12%, and the battery is discharging. The expected
        // raw message therefore starts with "ANDPSBAT,12,".
        app.sendBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 12)
            .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING))
        waitFor { server.messages().any { it.kind == "raw" && it.text.startsWith("ANDPSBAT,12,") } }
    }
}
