/*
 * Opens the check-in timer screen on a phone that holds location permissions but has no fix yet.
 * Submitting a check-in must then show the failure toast and send no timer activity to the
 * backend.
 */
package com.evsania.s4h.service

import android.Manifest
import android.app.Application
import android.view.View
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import com.evsania.s4h.R
import com.evsania.s4h.navigation.ComposeHostActivity
import com.evsania.s4h.registerDevice
import com.evsania.s4h.startBackend
import com.evsania.s4h.startMain
import com.evsania.s4h.startNext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CheckInWithoutPositionTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun `a check-in before the phone knows its position is refused with a message`() {
        val server = startBackend()
        // Granting the permissions leaves the missing fix as the only cause of the refusal.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val home = startMain(registerDevice(server, "paul.pro@northwind.example", "Pro-Pass-2", "7700900102"))

        home.findViewById<View>(R.id.tile_bottom_left).performClick()
        startNext(ComposeHostActivity::class.java)
        // A timer value is entered so the form is filled in as for a normal check-in.
        compose.onAllNodes(hasSetTextAction())[0].performTextReplacement("1")
        compose.onNode(hasText("Check In") and hasClickAction()).performClick()

        // The toast is read right after the click, without waitFor, so the refusal must be shown
        // within that same click.
        assertEquals(app.getString(R.string.check_in_timer_check_in_failure_message), ShadowToast.getTextOfLatestToast())
        // none() also passes when the server holds no activities at all, so no check-in reached it
        // in any form.
        assertTrue(server.activities().none { it.type() == 2 })
    }
}
