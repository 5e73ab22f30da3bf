/*
 * Checks on a Pro account that the bottom-right home tile opens a screen where a serial number is
 * linked and then unlinked. Each button sends its own kind of message to the backend, and both
 * messages carry the entered text.
 */
package com.evsania.s4h.views

import android.view.View
import android.widget.EditText
import com.evsania.s4h.R
import com.evsania.s4h.activities.OptionsActivity
import com.evsania.s4h.registerDevice
import com.evsania.s4h.startBackend
import com.evsania.s4h.startMain
import com.evsania.s4h.startNext
import com.evsania.s4h.waitFor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class QrCodeScreenTest {
    @Test
    fun theSureCamTileAssignsAndUnassignsACamera() {
        val server = startBackend()
        val home = startMain(registerDevice(server, "paul.pro@northwind.example", "Pro-Pass-2", "7700900102"))

        // Paul's fourth tile is SureCam.
        waitFor { home.findViewById<View>(R.id.tile_bottom_right)?.isShown == true }
        // The safe call in the wait above treats a missing view as not shown. The click therefore
        // happens only after the tile exists and is visible.
        home.findViewById<View>(R.id.tile_bottom_right).performClick()
        val screen = startNext(OptionsActivity::class.java)
        screen.findViewById<EditText>(R.id.license_or_serial_et).setText("SC-20417")
        screen.findViewById<View>(R.id.link_button).performClick()
        waitFor { server.messages().any { it.kind == "surecam-assign" } }
        screen.findViewById<View>(R.id.delink_button).performClick()
        waitFor { server.messages().any { it.kind == "surecam-unassign" } }

        // Filtering on the shared kind prefix keeps both messages in the order they arrived. The
        // list is therefore the assign message's text followed by the unassign message's text.
        assertEquals(listOf("SC-20417", "SC-20417"),
                server.messages().filter { it.kind.startsWith("surecam") }.map { it.text })
        server.stop()
    }
}
