/*
 * Checks the login screen in the compose host against the backend. The right email and password
 * lead to the device title, store the email and switch to the new API. A wrong password brings up
 * an alert with the invalid-credentials message. Both tests share one helper that starts the
 * backend, opens the login route, types into the fields found by their label text and presses the
 * login button.
 */
package com.evsania.s4h.screens

import android.app.Application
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
import com.evsania.s4h.dispatch.SettingsManager
import com.evsania.s4h.navigation.ComposeHostActivity
import com.evsania.s4h.navigation.Screen
import com.evsania.s4h.startBackend
import com.evsania.s4h.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class LoginScreenTest {
    /**
     * The empty rule launches nothing itself; the helper starts the activity with
     * ActivityScenario, and the rule finds its compose content.
     */
    @get:Rule
    val compose = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<Application>()

    /** The login screen as the app opens it, filled in and submitted. */
    private fun logIn(email: String, password: String) {
        startBackend()
        ActivityScenario.launch<ComposeHostActivity>(ComposeHostActivity.newIntent(app, Screen.Login.route))
        compose.onNodeWithText(app.getString(R.string.log_in_email)).performTextInput(email)
        compose.onNodeWithText(app.getString(R.string.log_in_password)).performTextInput(password)
        // Other nodes may show the same title text, so only the one with a click action is tapped,
        // after it is scrolled into view.
        compose.onNode(hasText(app.getString(R.string.log_in_title)) and hasClickAction()).performScrollTo().performClick()
    }

    @Test
    fun loggingInWithEmailAndPasswordOpensDeviceRegistration() {
        logIn("lena.lite@northwind.example", "Lite-Pass-1")

        waitFor { compose.onAllNodes(hasText(app.getString(R.string.log_in_device_title))).fetchSemanticsNodes().isNotEmpty() }
        assertEquals("lena.lite@northwind.example", SettingsManager.instance(app).userEmail)
        assertTrue(SettingsManager.instance(app).useNewApi())
    }

    @Test
    fun aWrongPasswordShowsTheInvalidCredentialsMessage() {
        logIn("lena.lite@northwind.example", "Not-Her-Pass")

        // The message is read only after the wait sees a dialog, so the lookup below never meets a
        // null dialog.
        waitFor { ShadowAlertDialog.getLatestAlertDialog() != null }
        assertEquals(app.getString(R.string.login_error_invalid_credentials),
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
    }
}
