/*
 * Registers a Pro account and switches to the old API before the main screen starts. It opens
 * About from the options and waits for the support list to fill. The first three video links must
 * be the ones the backend supplies, and the fourth must be the link bundled with the app.
 */
package com.evsania.s4h.views

import androidx.recyclerview.widget.RecyclerView
import com.evsania.s4h.R
import com.evsania.s4h.activities.OptionsActivity
import com.evsania.s4h.domain.features.imp.Feature
import com.evsania.s4h.openOptions
import com.evsania.s4h.registerDevice
import com.evsania.s4h.startBackend
import com.evsania.s4h.startMain
import com.evsania.s4h.startNext
import com.evsania.s4h.tap
import com.evsania.s4h.useOldApi
import com.evsania.s4h.views.adapter.common.FeaturesAdapter
import com.evsania.s4h.waitFor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SupportScreenOldApiTest {
    @Test
    fun onTheOldApiTheVideoLinksComeFromTheServer() {
        val server = startBackend()
        val main = registerDevice(server, "paul.pro@northwind.example", "Pro-Pass-2", "7700900102")
        // The switch sits between registration and startMain, so it is in place before any screen
        // starts.
        useOldApi()
        val options = openOptions(startMain(main))

        options.tap(Feature.AboutFeature)
        val list = startNext(OptionsActivity::class.java).findViewById<RecyclerView>(R.id.support_rv)
        // The adapter can be missing or empty at first, so the wait counts null as zero items.
        waitFor { (list.adapter?.itemCount ?: 0) > 0 }
        // supportlinks.ashx answers links for sos, activity and checkin; the others keep the bundled ones.
        assertEquals(listOf("https://support.service.example/videos/sos", "https://support.service.example/videos/activity",
                "https://support.service.example/videos/checkin", "https://vimeo.com/100000004/placeholder"),
                (list.adapter as FeaturesAdapter).mDataList.take(4).map { it.link })
        server.stop()
    }
}
