/*
 * Walks the home screen's check-in tile through three Compose screens: check-in with a one-hour
 * timer and a 15-minute welfare check, extension, and check-out. After each step it reads the
 * single timer activity the backend stored and checks its status and expiry. The same tile opens
 * each screen, and the screen shown depends on the current check-in state. Each step waits for its
 * screen to finish before it reads the server.
 */
package com.evsania.s4h.service

import android.Manifest
import android.app.Application
import android.location.Location
import android.location.LocationManager
import android.view.View
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import com.evsania.s4h.R
import com.evsania.s4h.navigation.ComposeHostActivity
import com.evsania.s4h.registerDevice
import com.evsania.s4h.startBackend
import com.evsania.s4h.startMain
import com.evsania.s4h.startNext
import com.evsania.s4h.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.time.Instant

@RunWith(RobolectricTestRunner::class)
class CheckInOutTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun `the check-in tile checks in with a timer and a welfare check, extends it and checks out`() {
        val server = startBackend()
        // Location permissions are granted before the home screen starts, so the service may ask
        // for the fix simulated below.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val home = startMain(registerDevice(server, "paul.pro@northwind.example", "Pro-Pass-2", "7700900102"))
        // The phone's part: a GPS fix while the service asks for one.
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(Location(LocationManager.GPS_PROVIDER)
            .apply { latitude = 51.5; longitude = -0.12; accuracy = 5f; time = System.currentTimeMillis() })
        val checkInTile = home.findViewById<View>(R.id.tile_bottom_left)

        checkInTile.performClick()
        val checkIn = startNext(ComposeHostActivity::class.java)
        // The first text field gets "1", and the expiry then lands 58 to 60 minutes from now, so
        // this field sets the timer in hours.
        compose.onAllNodes(hasSetTextAction())[0].performTextReplacement("1")
        // Tapping "None" opens the welfare-check choices. Choosing "15 minutes" is what makes
        // welfareCheckMinutes equal 15.
        compose.onNode(hasText("None") and hasClickAction()).performClick()
        compose.onNode(hasText("15 minutes") and hasClickAction()).performClick()
        compose.onNode(hasText("Check In") and hasClickAction()).performClick()
        waitFor { checkIn.isFinishing }
        // single fails if the server holds no activity of type 2, or more than one, so a duplicate
        // check-in would break the test.
        val timer = server.activities().single { it.type() == 2 }
        assertEquals(20, timer.status())
        // toMinutes truncates, and seconds pass between the server's answer and this line, so an
        // exact 60 would be flaky.
        assertTrue(Duration.between(Instant.now(), timer.expires()).toMinutes() in 58..60)
        assertEquals(15, timer.welfareCheckMinutes())

        checkInTile.performClick()
        val extend = startNext(ComposeHostActivity::class.java)
        // The screens that closed stay in Robolectric's window list: the newest come last.
        compose.onAllNodes(hasSetTextAction())[2].performTextReplacement("2")
        // onLast picks the Extend button on the newest screen, since older screens still hold
        // nodes with the same text.
        compose.onAllNodes(hasText("Extend") and hasClickAction()).onLast().performClick()
        waitFor { extend.isFinishing }
        val extended = server.activities().single { it.type() == 2 }
        assertEquals(30, extended.status())
        // With "2" entered, the expiry moves to 118 to 120 minutes from now, and the status goes
        // from 20 to 30.
        assertTrue(Duration.between(Instant.now(), extended.expires()).toMinutes() in 118..120)

        checkInTile.performClick()
        val checkOut = startNext(ComposeHostActivity::class.java)
        // As with Extend, several windows can show a "Check Out" node, and the last one belongs to
        // the screen just opened.
        compose.onAllNodes(hasText("Check Out") and hasClickAction()).onLast().performClick()
        waitFor { checkOut.isFinishing }
        assertEquals(40, server.activities().single { it.type() == 2 }.status())
        // Only messages whose kind starts with "check" are kept. Exactly a check-in followed by a
        // check-out must appear, so the extension sends no message with that prefix.
        assertEquals(listOf("check-in", "check-out"), server.messages().map { it.kind() }.filter { it.startsWith("check") })
    }
}
