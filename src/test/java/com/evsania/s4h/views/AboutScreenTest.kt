/*
 * Opens the support entry from the options screen and checks three things: the about page's HTML
 * holds an internal:tac link, the page's WebViewClient takes over that link, and the terms page
 * loaded next has its text with no double-underscore markers left.
 */
package com.evsania.s4h.views

import android.webkit.WebView
import com.evsania.s4h.activities.OptionsActivity
import com.evsania.s4h.domain.features.imp.Feature
import com.evsania.s4h.openOptions
import com.evsania.s4h.registerDevice
import com.evsania.s4h.startBackend
import com.evsania.s4h.startMain
import com.evsania.s4h.startNext
import com.evsania.s4h.tap
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AboutScreenTest {
    @Test
    fun supportShowsTheAboutPageWhoseTermsLinkOpensTheTerms() {
        val server = startBackend()
        val options = openOptions(startMain(registerDevice(server, "lena.lite@northwind.example", "Lite-Pass-1", "7700900101")))

        options.tap(Feature.SupportFeature)
        val about = startNext(OptionsActivity::class.java)
        val page = about.webView()
        assertTrue(shadowOf(page).lastLoadDataWithBaseURL.data.contains("internal:tac"))

        // A true result from shouldOverrideUrlLoading means the app handles the URL itself instead
        // of the WebView loading it.
        assertTrue(shadowOf(page).webViewClient.shouldOverrideUrlLoading(page, "internal:tac"))
        val terms = startNext(OptionsActivity::class.java).webView()
        val html = shadowOf(terms).lastLoadDataWithBaseURL.data
        assertTrue(html, html.contains("These terms apply") && !html.contains("__"))
        server.stop()
    }

    private fun OptionsActivity.webView(): WebView {
        // find walks the view tree depth first and returns the first WebView it meets, or null for
        // a branch without one; the !! below fails the test when the whole window has none.
        fun find(view: android.view.View): WebView? = view as? WebView
                ?: (view as? android.view.ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it)) } }
        return find(window.decorView)!!
    }
}
