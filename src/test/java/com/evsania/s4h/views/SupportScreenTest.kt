/*
 * Opens About on a Pro account, waits for the support list and checks its first four titles. It
 * then taps feature icons and reads the URL that the video activity's WebView last loaded. Before
 * the second tap, the item's link is rewritten to a plain link ending in a numeric id. That link
 * must lead to the same kind of player URL with autoplay.
 */
package com.evsania.s4h.views

import androidx.recyclerview.widget.RecyclerView
import com.evsania.s4h.R
import com.evsania.s4h.activities.OptionsActivity
import com.evsania.s4h.activities.VideoActivity
import com.evsania.s4h.domain.features.imp.Feature
import com.evsania.s4h.openOptions
import com.evsania.s4h.registerDevice
import com.evsania.s4h.startBackend
import com.evsania.s4h.startMain
import com.evsania.s4h.startNext
import com.evsania.s4h.tap
import com.evsania.s4h.views.adapter.common.FeaturesAdapter
import com.evsania.s4h.waitFor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SupportScreenTest {
    @Test
    fun aboutListsTheSupportVideosAndPlaysTheOneTapped() {
        val server = startBackend()
        val options = openOptions(startMain(registerDevice(server, "paul.pro@northwind.example", "Pro-Pass-2", "7700900102")))

        options.tap(Feature.AboutFeature)
        val support = startNext(OptionsActivity::class.java)
        val list = support.findViewById<RecyclerView>(R.id.support_rv)
        // The adapter can be missing or empty at first, so the wait counts null as zero items.
        waitFor { (list.adapter?.itemCount ?: 0) > 0 }
        // Paul's account has fall detection and no SureCam.
        val titles = (list.adapter as FeaturesAdapter).mDataList.map { it.title }
        assertEquals(listOf("SOS Alarm", "Text Activity", "Check In", "Fall Detection"), titles.take(4))

        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so the !!
        // fails if the first row is not on screen.
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<android.view.View>(R.id.feature_icon).performClick()
        val video = startNext(VideoActivity::class.java)
        assertEquals("https://player.vimeo.com/video/100000001?autoplay=1",
                shadowOf(video.findViewById<android.webkit.WebView>(R.id.videoWebView)).lastLoadedUrl)

        // A link that ends with the video's id plays it too.
        (list.adapter as FeaturesAdapter).mDataList[1].link = "https://vimeo.com/100000002"
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<android.view.View>(R.id.feature_icon).performClick()
        assertEquals("https://player.vimeo.com/video/100000002?autoplay=1",
                shadowOf(startNext(VideoActivity::class.java).findViewById<android.webkit.WebView>(R.id.videoWebView)).lastLoadedUrl)
        server.stop()
    }
}
