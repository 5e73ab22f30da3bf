/*
 * Registers a Pro account, starts the protection service and sets up the main screen. It tells the
 * Pro home from the Lite home by which views exist: the top-left tile must be present and the
 * alarm button view must be absent.
 */
package com.evsania.s4h.views

import com.evsania.s4h.R
import com.evsania.s4h.openMainScreen
import com.evsania.s4h.registerDevice
import com.evsania.s4h.startBackend
import com.evsania.s4h.startProtectionService
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class IdleScreenTest {
    /** A Pro account's main screen is the Pro home with its tiles, not the Lite one. */
    @Test
    fun proHome() {
        val server = startBackend()
        val main = openMainScreen(registerDevice(server, "paul.pro@northwind.example", "Pro-Pass-2", "7700900102"))
        startProtectionService()
        val activity = main.setup().get()

        assertNotNull(activity.findViewById(R.id.tile_top_left))
        assertNull(activity.findViewById(R.id.alarmButtonView))
    }
}
