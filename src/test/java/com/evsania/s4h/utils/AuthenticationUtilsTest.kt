/*
 * Turns on fingerprint confirmation from the options screen, on a phone whose shadowed hardware
 * reports a sensor and one enrolled fingerprint. It then checks that a PIN-guarded action on the
 * home screen brings up a biometric prompt, and that passing the prompt leads on to an
 * OptionsActivity start.
 */
package com.evsania.s4h.utils

import android.app.Application
import android.content.pm.PackageManager
import android.content.Context
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.evsania.s4h.R
import com.evsania.s4h.activities.OptionsActivity
import com.evsania.s4h.dispatch.SettingsManager
import com.evsania.s4h.domain.features.imp.Feature
import com.evsania.s4h.openOptions
import com.evsania.s4h.registerDevice
import com.evsania.s4h.startBackend
import com.evsania.s4h.startMain
import com.evsania.s4h.startNext
import com.evsania.s4h.tap
import com.evsania.s4h.waitFor
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricPrompt
import org.robolectric.shadows.ShadowFingerprintManager
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class AuthenticationUtilsTest {
    @Test
    fun fingerprintTurnedOnInTheOptionsConfirmsAPinProtectedAction() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // The phone has a fingerprint sensor with a finger enrolled.
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true)
        // Shadow.extract reaches the Robolectric shadow behind the system FingerprintManager, so
        // its answers can be set.
        Shadow.extract<ShadowFingerprintManager>(app.getSystemService(Context.FINGERPRINT_SERVICE)).apply {
            setIsHardwareDetected(true); setDefaultFingerprints(1)
        }
        val server = startBackend()
        val home = startMain(registerDevice(server, "lena.lite@northwind.example", "Lite-Pass-1", "7700900101"))
        val options = openOptions(home)

        options.tap(Feature.FingerprintFeature)
        assertTrue(SettingsManager.instance(app).fingerprintStatus())

        // Lena's account asks for the PIN before a journey; the finger confirms it instead.
        home.findViewById<View>(R.id.travelSafeButton).performClick()
        // The test waits for a current prompt before completing it, since
        // authenticateCurrentSessionSuccessfully acts on that session.
        waitFor { ShadowBiometricPrompt.getCurrentPrompt() != null }
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        // Running the main looper delivers the success callback before the next started activity
        // is read.
        ShadowLooper.idleMainLooper()
        startNext(OptionsActivity::class.java)
        server.stop()
    }
}
