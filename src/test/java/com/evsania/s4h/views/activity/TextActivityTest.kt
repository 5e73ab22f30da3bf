/*
 * Takes one text activity through its whole life on a Pro account, starting every step from the
 * top-right tile. The steps are: create it with a welfare check, update the description, extend
 * it, cancel it, then create a new one without the check. After each ControlActivity screen
 * finishes, the single activity held by the backend is read back. Which screen the tile opens
 * depends on that activity's state. The status values expected in turn are 20 after creation, 30
 * after extension and 40 after cancelling.
 */
package com.evsania.s4h.views.activity

import android.view.View
import android.widget.EditText
import com.evsania.s4h.R
import com.evsania.s4h.activities.ControlActivity
import com.evsania.s4h.registerDevice
import com.evsania.s4h.startBackend
import com.evsania.s4h.startMain
import com.evsania.s4h.startNext
import com.evsania.s4h.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.time.Duration
import java.time.Instant

@RunWith(RobolectricTestRunner::class)
class TextActivityTest {

    @Test
    fun `the activity tile starts a text activity with a welfare check, then updates, extends and cancels it`() {
        val server = startBackend()
        val home = startMain(registerDevice(server, "paul.pro@northwind.example", "Pro-Pass-2", "7700900102"))
        val activityTile = home.findViewById<View>(R.id.tile_top_right)
        // Queries the backend again on every call. single() fails whenever the backend holds other
        // than one activity, so the second creation must leave only one.
        fun activity() = server.activities().single()

        // No activity runs, so the tile opens the creation screen.
        activityTile.performClick()
        val create = startNext(ControlActivity::class.java)
        create.findViewById<EditText>(R.id.duration_hours).setText("1")
        create.findViewById<EditText>(R.id.duration_minutes).setText("30")
        create.findViewById<EditText>(R.id.description).setText("Visiting the north depot alone")
        // Tapping the status background turns the welfare check on for this first activity. The
        // last creation skips the tap and expects the check to be off.
        create.findViewById<View>(R.id.welfare_check_status_bg).performClick()
        create.findViewById<View>(R.id.send_button).performClick()
        waitFor { create.isFinishing }
        assertEquals(20, activity().status())
        assertEquals("Visiting the north depot alone", activity().description())
        // 1 h 30 min is 90 minutes. The range 88 to 90 allows for the time passed since sending
        // and for toMinutes truncating.
        assertTrue(Duration.between(Instant.now(), activity().expires()).toMinutes() in 88..90)
        assertTrue(activity().welfareCheck())
        assertNotNull(activity().welfareCheckNext())

        // The status says it runs, so the tile opens the extension screen.
        activityTile.performClick()
        val update = startNext(ControlActivity::class.java)
        update.findViewById<EditText>(R.id.description).setText("Visiting the south depot instead")
        update.findViewById<View>(R.id.update_button).performClick()
        waitFor { update.isFinishing }
        assertEquals("Visiting the south depot instead", activity().description())

        activityTile.performClick()
        val extend = startNext(ControlActivity::class.java)
        // The switch is flipped before the new duration is typed. 2 hours gives 120 minutes, which
        // is accepted anywhere from 118 to 120.
        extend.findViewById<View>(R.id.enter_new_duration_switch).performClick()
        extend.findViewById<EditText>(R.id.duration_hours).setText("2")
        extend.findViewById<View>(R.id.extend_button).performClick()
        waitFor { extend.isFinishing }
        assertEquals(30, activity().status())
        assertTrue(Duration.between(Instant.now(), activity().expires()).toMinutes() in 118..120)

        activityTile.performClick()
        val cancel = startNext(ControlActivity::class.java)
        cancel.findViewById<View>(R.id.cancel_button).performClick()
        waitFor { cancel.isFinishing }
        assertEquals(40, activity().status())

        // Cancelled, so the tile offers a new activity, this time without a welfare check.
        activityTile.performClick()
        val again = startNext(ControlActivity::class.java)
        again.findViewById<EditText>(R.id.duration_minutes).setText("45")
        again.findViewById<EditText>(R.id.description).setText("Closing the north depot")
        again.findViewById<View>(R.id.send_button).performClick()
        waitFor { again.isFinishing }
        assertEquals("Closing the north depot", activity().description())
        assertFalse(activity().welfareCheck())
    }
}
