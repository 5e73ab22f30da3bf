/*
 * Checks the PIN dialog behind the travel-safe button on the home screen. A wrong PIN shows the
 * repeat-PIN toast, while the right one opens the options activity and removes the dialog
 * fragment.
 */
package com.evsania.s4h.fingerprint

import android.app.Application
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.evsania.s4h.R
import com.evsania.s4h.activities.OptionsActivity
import com.evsania.s4h.enterPin
import com.evsania.s4h.registerDevice
import com.evsania.s4h.startBackend
import com.evsania.s4h.startMain
import com.evsania.s4h.startNext
import com.evsania.s4h.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ConfirmationDialogNewTest {
    @Test
    fun aWrongPinIsRefusedAndTheRightOneOpensTheJourney() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val server = startBackend()
        val home = startMain(registerDevice(server, "lena.lite@northwind.example", "Lite-Pass-1", "7700900101"))
        // The safe call copes with a button not yet in the layout; only a shown button counts.
        waitFor { home.findViewById<View>(R.id.travelSafeButton)?.isShown == true }
        home.findViewById<View>(R.id.travelSafeButton).performClick()

        home.enterPin("1111")
        assertEquals(app.getString(R.string.activity_pin_wrong_pin_repeat), ShadowToast.getTextOfLatestToast())
        // Lena's account PIN, from the server's configuration.
        home.enterPin("1234")
        startNext(OptionsActivity::class.java)
        // Looked up by its tag, the confirmation dialog must be gone once the next activity has
        // started.
        assertNull(home.supportFragmentManager.findFragmentByTag(ConfirmationDialogNew.FRAGMENT_TAG))
        server.stop()
    }
}
