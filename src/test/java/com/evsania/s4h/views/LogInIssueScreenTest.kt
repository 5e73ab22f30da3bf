/*
 * Follows the support link on the About screen into the log-in issue form and checks both outcomes
 * of submitting it. An empty form must show the validator's error in an alert dialog. A fully
 * filled form must show the success dialog once the main looper has run. Each screen after the
 * first is built from the intent that the previous activity started, as Robolectric records it.
 */
package com.evsania.s4h.views

import android.app.Application
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import androidx.core.view.children
import androidx.test.core.app.ApplicationProvider
import com.annimon.stream.Optional
import com.evsania.s4h.R
import com.evsania.s4h.activities.OptionsActivity
import com.welrotec.mdtlib.views.ViewControllerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class LogInIssueScreenTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    /**
     * Depth-first search of the view tree for the first WebView. It returns the view itself if it
     * is one, otherwise it recurses into a ViewGroup's children. A leaf that is not a WebView
     * gives null.
     */
    private fun View.webView(): WebView? = this as? WebView ?: (this as? ViewGroup)?.children?.firstNotNullOfOrNull { it.webView() }

    @Test
    fun theSupportLinkOfAboutOpensTheLoginIssueFormWhichSendsATicket() {
        // The About screen as the options menu opens it; its page's support link is followed.
        val about = Robolectric.buildActivity(OptionsActivity::class.java,
            ViewControllerActivity.intent(app, OptionsActivity::class.java, Optional.of(AboutScreen<OptionsActivity.OptionsActivityContext>()))).setup().get()
        val web = about.window.decorView.webView()!!
        // Calls the page's WebViewClient directly with the internal link. True means the client
        // handled the link itself, and the activity it started is read on the next line.
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "internal:support"))
        val form = Robolectric.buildActivity(OptionsActivity::class.java, shadowOf(about).nextStartedActivity).setup().get()

        // An empty form is refused with the validator's message.
        form.findViewById<View>(R.id.submit_button).performClick()
        assertEquals(app.getString(R.string.log_in_issue_error_message), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())

        mapOf(R.id.full_name_et to "Lena Lite", R.id.company_name to "Northwind Care", R.id.user_id to "lena",
            R.id.email to "lena.lite@northwind.example", R.id.phone_number to "+447700900101", R.id.description to "I can't log in")
            .forEach { (id, text) -> form.findViewById<EditText>(id).setText(text) }
        form.findViewById<View>(R.id.submit_button).performClick()
        // Idles the main looper so the work posted by the submission runs before the latest
        // dialog's title is read.
        ShadowLooper.idleMainLooper()
        assertEquals(app.getString(R.string.log_in_issue_success_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title.toString())
    }
}
