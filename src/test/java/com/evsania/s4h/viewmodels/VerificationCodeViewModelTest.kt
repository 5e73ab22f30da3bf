/*
 * Walks password login and device registration through their view models to reach the verification
 * code step. It then enters a code the backend did not issue and expects the invalid-code alert,
 * with no verified phone code stored.
 */
package com.evsania.s4h.viewmodels

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.evsania.s4h.R
import com.evsania.s4h.dispatch.SettingsManager
import com.evsania.s4h.navigation.ComposeHostActivity
import com.evsania.s4h.navigation.Screen
import com.evsania.s4h.routes
import com.evsania.s4h.startBackend
import com.evsania.s4h.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class VerificationCodeViewModelTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun aWrongCodeShowsTheInvalidCodeMessage() {
        val server = startBackend()
        val login = LoginViewModel(app).apply { onEmailChange("lena.lite@northwind.example"); onPasswordChange("Lite-Pass-1") }
        val loginRoutes = login.navigationEvents.routes()
        login.onLoginTap(app)
        // Each step waits for its navigation event before the next view model is used.
        waitFor { loginRoutes.isNotEmpty() }
        val device = DeviceRegistrationViewModel().apply { onPhoneNumberChange("7700900101") }
        val deviceRoutes = device.navigationEvents.routes()
        device.onRequestCodeTap(app)
        waitFor { deviceRoutes.isNotEmpty() }

        // Picks a six-digit code that cannot match: if the backend issued 000000 the test sends
        // 111111, otherwise it sends 000000.
        val wrong = if (server.registrationCode("7700900101") == "000000") "111111" else "000000"
        val screen = Robolectric.buildActivity(ComposeHostActivity::class.java,
            ComposeHostActivity.newIntent(app, Screen.VerificationCode.route)).setup().get()
        // The activity passed to onLoginTap is a ComposeHostActivity opened on the verification
        // code route, and the alert is then looked for on the shadow dialog list.
        VerificationCodeViewModel().apply { onVerificationCodeChange(wrong) }.onLoginTap(screen)
        waitFor { ShadowAlertDialog.getLatestAlertDialog() != null }
        assertEquals(app.getString(R.string.registration_code_invalid),
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
        assertTrue(!SettingsManager.instance(app).codePhoneVerifiedWith().isPresent)
    }
}
