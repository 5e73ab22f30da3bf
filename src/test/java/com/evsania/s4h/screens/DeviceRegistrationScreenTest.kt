/*
 * Runs phone registration from a logged-in state to the main screen. Login goes through
 * LoginViewModel directly, waiting for its first navigation route, and a push token is made before
 * the registration screen is launched in the compose host. The test types a local number, asks for
 * a code, reads the code the backend issued and submits it. It then checks the next started
 * activity, the registration message the server received and the code the settings record.
 */
package com.evsania.s4h.screens

import android.app.Application
import android.content.Intent
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.evsania.s4h.R
import com.evsania.s4h.activities.EvsaNiaActivity
import com.evsania.s4h.dispatch.SettingsManager
import com.evsania.s4h.navigation.ComposeHostActivity
import com.evsania.s4h.navigation.Screen
import com.evsania.s4h.registerForPush
import com.evsania.s4h.routes
import com.evsania.s4h.startBackend
import com.evsania.s4h.viewmodels.LoginViewModel
import com.evsania.s4h.views.MainScreen
import com.evsania.s4h.waitFor
import com.welrotec.mdtlib.views.ViewControllerLifecycle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DeviceRegistrationScreenTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<Application>()

    /**
     * Matching on a click action as well keeps the tap off non-clickable text with the same label,
     * and scrolling first brings the node into view.
     */
    private fun tap(label: String) = compose.onNode(hasText(label) and hasClickAction()).performScrollTo().performClick()

    @Test
    fun registeringThePhoneAndEnteringTheCodeTheServerSentOpensTheMainScreen() {
        val server = startBackend()
        // Logged in as the login screen leaves it (LoginScreenTest), and the push token made.
        val login = LoginViewModel(app).apply { onEmailChange("lena.lite@northwind.example"); onPasswordChange("Lite-Pass-1") }
        val routes = login.navigationEvents.routes()
        login.onLoginTap(app)
        waitFor { routes.isNotEmpty() }
        registerForPush()

        ActivityScenario.launch<ComposeHostActivity>(ComposeHostActivity.newIntent(app, Screen.DeviceRegistration.route))
        // The local number 07700900101 is expected to reach the server as 447700900101, and the
        // backend files the code under 7700900101.
        compose.onNodeWithText(app.getString(R.string.enter_number)).performTextInput("07700900101")
        tap(app.getString(R.string.request_code_button))
        waitFor { compose.onAllNodes(hasText(app.getString(R.string.enter_verification_code))).fetchSemanticsNodes().isNotEmpty() }

        val code = server.registrationCode("7700900101")!!
        compose.onNodeWithText(app.getString(R.string.log_in_2fa_code)).performTextInput(code)
        tap(app.getString(R.string.log_in_title))
        var main: Intent? = null
        // nextStartedActivity removes each intent it returns, so other started activities are
        // passed over until the main activity's intent is found and kept.
        waitFor { shadowOf(app).nextStartedActivity?.takeIf { it.component?.className == EvsaNiaActivity::class.java.name }?.also { main = it } != null }

        // The screen that intent leads to must be MainScreen.
        assertTrue(ViewControllerLifecycle.spawnVC<Any>(null, main, null).get() is MainScreen)
        assertTrue(server.messages().any { it.kind() == "registration" && it.phoneNumber() == "447700900101" })
        assertEquals(code, SettingsManager.instance(app).codePhoneVerifiedWith().get())
    }
}
