/*
 * Opens the advanced settings from a Lite account's options and records four settings. It toggles
 * the matching switches and checks that each setting flipped. Every switch must therefore write
 * through to SettingsManager as soon as it is toggled.
 */
package com.evsania.s4h.views.options.advanced

import androidx.appcompat.widget.SwitchCompat
import androidx.test.core.app.ApplicationProvider
import com.evsania.s4h.R
import com.evsania.s4h.dispatch.SettingsManager
import com.evsania.s4h.openAdvancedSettings
import com.evsania.s4h.openOptions
import com.evsania.s4h.registerDevice
import com.evsania.s4h.startBackend
import com.evsania.s4h.startMain
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OptionsScreenAdvancedTest {
    @Test
    fun theAdvancedPinOpensTheAdvancedSettingsWhoseSwitchesAreKept() {
        val server = startBackend()
        val advanced = openOptions(startMain(registerDevice(server, "lena.lite@northwind.example", "Lite-Pass-1", "7700900101")))
                .openAdvancedSettings()
        val settings = SettingsManager.instance(ApplicationProvider.getApplicationContext())
        val before = listOf(settings.loudspeakerEnabled(), settings.isAutostartEnabled(), settings.notificationsEnabled(), settings.vibrationEnabled())

        // The ids come in the same order as the getters in before, because the check pairs them by
        // position.
        for (id in listOf(R.id.loudspeaker, R.id.stat_up, R.id.notifications, R.id.vibrations)) {
            advanced.findViewById<SwitchCompat>(id).toggle()
        }

        // Comparing with the negated before values holds whatever the defaults were; for example,
        // false, true, true, false must become true, false, false, true.
        assertEquals(before.map { !it },
                listOf(settings.loudspeakerEnabled(), settings.isAutostartEnabled(), settings.notificationsEnabled(), settings.vibrationEnabled()))
        server.stop()
    }
}
