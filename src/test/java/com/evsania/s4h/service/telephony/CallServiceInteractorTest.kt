/*
 * From the options screen, taps the log-activity and voice-memo features and checks that each one
 * starts an ACTION_CALL to the number the account's configuration gives it.
 */
package com.evsania.s4h.service.telephony

import android.Manifest
import android.app.Application
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.evsania.s4h.R
import com.evsania.s4h.activities.OptionsActivity
import com.evsania.s4h.tap
import com.evsania.s4h.domain.features.imp.Feature
import com.evsania.s4h.registerDevice
import com.evsania.s4h.startBackend
import com.evsania.s4h.startMain
import com.evsania.s4h.startNext
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CallServiceInteractorTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun `log activity and voice memo dial the numbers of the configuration`() {
        val server = startBackend()
        val home = startMain(registerDevice(server, "paul.pro@northwind.example", "Pro-Pass-2", "7700900102"))
        // The phone's part: it can place calls, and the user allowed the app to.
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true)
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE)
        home.findViewById<View>(R.id.options_button).performClick()
        val options = startNext(OptionsActivity::class.java)

        options.tap(Feature.LogActivityFeature)
        // nextStartedActivity is read right after each tap, so each recorded intent belongs to the
        // feature just tapped.
        val logActivity = shadowOf(app).nextStartedActivity
        options.tap(Feature.VoiceMemoFeature)
        val voiceMemo = shadowOf(app).nextStartedActivity

        assertEquals(Intent.ACTION_CALL, logActivity.action)
        // trim removes surrounding whitespace from the tel: part, so only the dialled number is
        // compared.
        assertEquals("+447700900014", logActivity.data!!.schemeSpecificPart.trim())
        assertEquals(Intent.ACTION_CALL, voiceMemo.action)
        assertEquals("+447700900013", voiceMemo.data!!.schemeSpecificPart.trim())
    }
}
