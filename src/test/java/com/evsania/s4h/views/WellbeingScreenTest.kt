package com.evsania.s4h.views

import android.app.Application
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.evsania.s4h.R
import com.evsania.s4h.activities.OptionsActivity
import com.evsania.s4h.dispatch.SettingsManager
import com.evsania.s4h.push
import com.evsania.s4h.registerDevice
import com.evsania.s4h.startBackend
import com.evsania.s4h.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WellbeingScreenTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    /**
     * The report goes to the old API as a raw message on either API; the device here is registered
     * on the new API, so no licence check stands before it.
     */
    @Test
    fun aWellbeingReportReachesTheServer() {
        val server = startBackend()
        registerDevice(server, "paul.pro@northwind.example", "Pro-Pass-2", "7700900102")
        push("PSSet,WELL:wb-17")

        // What the wellbeing tile does while a wellbeing id is stored.
        OptionsActivity.startWithController(app, WellbeingScreen())
        val activity = Robolectric.buildActivity(OptionsActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val ratings = activity.findViewById<RecyclerView>(R.id.rating)
        ratings.measure(1080, 1920); ratings.layout(0, 0, 1080, 1920)
        ratings.getChildAt(1).findViewById<android.view.View>(R.id.selector).performClick()
        activity.findViewById<EditText>(R.id.comment_et).setText("Long shift")
        activity.findViewById<android.view.View>(R.id.confirm_wellbeing).performClick()

        waitFor { activity.isFinishing }
        val report = server.messages().single { it.text.startsWith("ANDPSWELLBEING,") }.text.split(",")
        assertEquals(listOf("ANDPSWELLBEING", "4", "wb-17", "Long shift"), report.filterIndexed { i, _ -> i != 1 })
        assertNull(SettingsManager.instance(app).wellbeingSettings().lastWellbeingId)
    }
}
