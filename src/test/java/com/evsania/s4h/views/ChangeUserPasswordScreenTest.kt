/*
 * Registers a Lite account on a test backend and sets a user-info PIN of 4321 through the options
 * screen. It then reads that PIN back from SettingsManager. Last, it taps the user-info feature
 * and expects a confirmation dialog to appear instead of the screen itself.
 */
package com.evsania.s4h.views

import androidx.test.core.app.ApplicationProvider
import com.evsania.s4h.dispatch.SettingsManager
import com.evsania.s4h.domain.features.imp.Feature
import com.evsania.s4h.fingerprint.ConfirmationDialogNew
import com.evsania.s4h.openOptions
import com.evsania.s4h.registerDevice
import com.evsania.s4h.setUserInfoPin
import com.evsania.s4h.startBackend
import com.evsania.s4h.startMain
import com.evsania.s4h.tap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ChangeUserPasswordScreenTest {
    @Test
    fun theFirstVisitToUserInfoSetsAPinThatThenGuardsIt() {
        val server = startBackend()
        val options = openOptions(startMain(registerDevice(server, "lena.lite@northwind.example", "Lite-Pass-1", "7700900101")))

        options.setUserInfoPin("4321")

        assertEquals("4321", SettingsManager.instance(ApplicationProvider.getApplicationContext()).userInfoSettings().userInfoPin)
        options.tap(Feature.UserInfoFeature)
        // The dialog is looked up by its fragment tag in the options activity's fragment manager.
        // A null lookup means the stored PIN did not guard the feature.
        assertNotNull(options.supportFragmentManager.findFragmentByTag(ConfirmationDialogNew.FRAGMENT_TAG))
        server.stop()
    }
}
