/*
 * Opens the user info screen of a registered device, declines the PIN prompt, and checks the
 * account id and PIN shown. Logout is then confirmed in a dialog. After that, the test expects the
 * host activity started at the login route, no access token left in the auth store, and a stop
 * request for EvsaniaService.
 */
package com.evsania.s4h.views.options.userpin

import android.app.AlertDialog
import android.app.Application
import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.evsania.s4h.R
import com.evsania.s4h.activities.OptionsActivity
import com.evsania.s4h.data.network.Networking
import com.evsania.s4h.domain.features.imp.Feature
import com.evsania.s4h.navigation.ComposeHostActivity
import com.evsania.s4h.navigation.Screen
import com.evsania.s4h.openOptions
import com.evsania.s4h.registerDevice
import com.evsania.s4h.service.EvsaniaService
import com.evsania.s4h.startBackend
import com.evsania.s4h.startMain
import com.evsania.s4h.startNext
import com.evsania.s4h.tap
import com.evsania.s4h.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class UserInfoScreenTest {
    @Test
    fun userInfoShowsTheAccountAndItsLogoutEndsTheSession() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val server = startBackend()
        val options = openOptions(startMain(registerDevice(server, "lena.lite@northwind.example", "Lite-Pass-1", "7700900101")))

        options.tap(Feature.UserInfoFeature)
        // No PIN for the user info this time.
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        val info = startNext(OptionsActivity::class.java)
        assertEquals("lena.lite@northwind.example", info.findViewById<TextView>(R.id.user_id).text.toString())
        // Read at once here, whereas the old-API test has to poll for the PIN.
        assertEquals("1234", info.findViewById<TextView>(R.id.pin).text.toString())

        info.findViewById<View>(R.id.logout).performClick()
        // Waits until the latest dialog is a showing AlertDialog, since until then it can still be
        // the dismissed PIN prompt.
        waitFor { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val login = startNext(ComposeHostActivity::class.java)
        assertEquals(Screen.Login.route, login.intent.getStringExtra("start_destination"))
        assertNull(Networking.authStore.getAccessTokenResult().token)
        // nextStoppedService returns the next recorded stopService intent; the !! fails the test
        // if none was recorded.
        assertEquals(EvsaniaService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
        server.stop()
    }
}
