/*
 * Opens tracking from the advanced settings of a freshly registered device and checks that
 * position sending starts off. It then checks that turning the switch on and picking the second
 * interval in the list both show up at once in the stored position sender settings.
 */
package com.evsania.s4h.views.options.tracking

import android.widget.ListView
import androidx.appcompat.widget.SwitchCompat
import androidx.test.core.app.ApplicationProvider
import com.evsania.s4h.R
import com.evsania.s4h.activities.OptionsActivity
import com.evsania.s4h.dispatch.SettingsManager
import com.evsania.s4h.openAdvancedSettings
import com.evsania.s4h.openOptions
import com.evsania.s4h.registerDevice
import com.evsania.s4h.startBackend
import com.evsania.s4h.startMain
import com.evsania.s4h.startNext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TrackingScreenTest {
    @Test
    fun trackingTurnedOnWithAnIntervalIsKept() {
        val server = startBackend()
        val advanced = openOptions(startMain(registerDevice(server, "lena.lite@northwind.example", "Lite-Pass-1", "7700900101")))
                .openAdvancedSettings()
        advanced.findViewById<android.view.View>(R.id.tracking).performClick()
        val tracking = startNext(OptionsActivity::class.java)
        val positions = SettingsManager.instance(ApplicationProvider.getApplicationContext()).positionSenderSettings()
        assertFalse(positions.isSending())

        // Setting isChecked in code fires the switch's change listener as a tap would; the
        // assertion below depends on that.
        tracking.findViewById<SwitchCompat>(R.id.tracking).isChecked = true
        val list = tracking.findViewById<ListView>(R.id.list)
        shadowOf(list).performItemClick(1)

        assertTrue(positions.isSending())
        // List row 1 must match the second smallest interval: with intervals 30, 5 and 15, the
        // sorted list is 5, 15, 30, and row 1 must store 15.
        val intervals = positions.trackingMinutesInterval().elements().sorted()
        assertEquals(intervals[1], positions.trackingMinutesInterval().value())
        server.stop()
    }
}
