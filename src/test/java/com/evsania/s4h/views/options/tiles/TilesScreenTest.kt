/*
 * Checks the tiles option twice against a local backend. While the account's tile lock is on,
 * tapping it shows only the tiles_not_available toast. After the lock is cleared in the stored
 * settings, the tiles screen opens, the fourth tile is set to Bluetooth from its list, and the
 * confirmed choice is read back from the tile settings.
 */
package com.evsania.s4h.views.options.tiles

import android.app.Application
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.evsania.s4h.R
import com.evsania.s4h.activities.OptionsActivity
import com.evsania.s4h.dispatch.SettingsManager
import com.evsania.s4h.dispatch.TileSettings
import com.evsania.s4h.domain.features.imp.Feature
import com.evsania.s4h.openOptions
import com.evsania.s4h.registerDevice
import com.evsania.s4h.startBackend
import com.evsania.s4h.startMain
import com.evsania.s4h.startNext
import com.evsania.s4h.tap
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class TilesScreenTest {
    @Test
    fun lockedTilesStayClosedAndChosenTilesAreKept() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val server = startBackend()
        val options = openOptions(startMain(registerDevice(server, "paul.pro@northwind.example", "Pro-Pass-2", "7700900102")))

        // Paul's account locks his tiles.
        options.tap(Feature.TilesSelectionFeature)
        assertEquals(app.getString(R.string.tiles_not_available), ShadowToast.getTextOfLatestToast())

        // Once the account unlocks them, the options open the tiles screen as here.
        SettingsManager.instance(app).tileSettings().setLockTilesStatus(false)
        options.tap(Feature.TilesSelectionFeature)
        val screen = startNext(OptionsActivity::class.java)
        screen.findViewById<TextView>(R.id.spinner_t4).performClick()
        val list = screen.findViewById<ListView>(R.id.list)
        // Finds the Bluetooth row by matching the adapter's item to the mode's toString(); first()
        // throws if no row matches, which fails the test.
        val bluetooth = (0 until list.adapter.count).first { list.adapter.getItem(it) == TileSettings.Modes.Bluetooth.toString() }
        shadowOf(list).performItemClick(bluetooth)
        screen.findViewById<View>(R.id.confirm_button).performClick()

        // The t4 control is stored at index 3, so tile indexes count from zero.
        assertEquals(TileSettings.Modes.Bluetooth, SettingsManager.instance(app).tileSettings().getTileMode(3))
        server.stop()
    }
}
