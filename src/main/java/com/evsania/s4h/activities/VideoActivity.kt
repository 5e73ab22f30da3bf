package com.evsania.s4h.activities

import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import com.evsania.s4h.R

/**
 * Plays one support video: the player URL comes in the "dataVideo" extra and is opened in the
 * screen's web view. Back closes it.
 */
class VideoActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video)

        val webView = findViewById<WebView>(R.id.videoWebView)
        // The player page runs on JavaScript, and the chrome client lets it play and go full screen.
        webView.settings.javaScriptEnabled = true
        webView.settings.mediaPlaybackRequiresUserGesture = false
        webView.webChromeClient = WebChromeClient()
        intent.getStringExtra(EXTRA_DATA_VIDEO)?.let { webView.loadUrl(it) }
    }

    companion object {
        const val EXTRA_DATA_VIDEO = "dataVideo"
    }
}
