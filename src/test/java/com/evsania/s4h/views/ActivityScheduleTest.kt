/*
 * Covers pushed activities from arrival to start. Two NPAC pushes reach the schedule list in the
 * options screen; the first is accepted and the second declined with a note, and each answer is
 * sent to the backend and kept in the push activity store. Both answers are first tried with no
 * push token marked as sent, where the spinner must come down and nothing goes out. Running the
 * latest delayed activityDialogTask then brings up the start dialog, and accepting it starts the
 * activity on the backend and stores its end time.
 */
package com.evsania.s4h.views

import android.content.Context
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.evsania.s4h.R
import com.evsania.s4h.activities.ControlActivity
import com.evsania.s4h.activities.EvsaNiaActivity
import com.evsania.s4h.activities.OptionsActivity
import com.evsania.s4h.tap
import com.evsania.s4h.data.db.dao.PushActivityDaoSingleton
import com.evsania.s4h.data.db.dao.Status
import com.evsania.s4h.dispatch.ActivitySettings
import com.evsania.s4h.dispatch.SettingsManager
import com.evsania.s4h.domain.features.imp.Feature
import com.evsania.s4h.messages
import com.evsania.s4h.push
import com.evsania.s4h.registerDevice
import com.evsania.s4h.runDelayed
import com.evsania.s4h.startBackend
import com.evsania.s4h.startMain
import com.evsania.s4h.startNext
import com.evsania.s4h.testWorkManager
import com.evsania.s4h.views.dialogs.PreparePushActivityDialog
import com.evsania.s4h.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class ActivityScheduleTest {

    @Test
    fun `pushed activities are accepted and declined from the schedule, and an accepted one starts when due`() {
        val workManager = testWorkManager()
        val server = startBackend()
        val home = startMain(registerDevice(server, "paul.pro@northwind.example", "Pro-Pass-2", "7700900102"))
        // The NPAC value is split by ~; the later checks use the title, the id and the description
        // from it.
        push("PSSet,NPAC:x~Night round~act-1~2030-01-02T22-00-00~90~30~Night round of the north depot")
        push("PSSet,NPAC:x~Early round~act-2~2030-01-03T06-00-00~60~15~Early round of the south depot")
        waitFor { server.messages("push-received").size == 2 }

        home.findViewById<View>(R.id.options_button).performClick()
        startNext(OptionsActivity::class.java).tap(Feature.ActivityScheduleFeature)
        val schedule = startNext(OptionsActivity::class.java)
        // Layout is forced so the rows have view holders; row() fails through !! for a position
        // that was not laid out.
        val list = schedule.findViewById<RecyclerView>(R.id.activity_list_rv).apply { layout(0, 0, 1080, 1920) }
        fun row(position: Int) = list.findViewHolderForAdapterPosition(position)!!.itemView
        // Before the push token has reached the server nothing can be sent, and the spinner comes down again.
        val settings = SettingsManager.instance(home)
        // With the sent token cleared, the first accept click ends with no dialog showing, and the
        // later count of one push-response shows that nothing went out.
        settings.saveFirebaseIdSentToServer(null)
        row(0).findViewById<View>(R.id.accepted_dialog_button).performClick()
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        settings.saveFirebaseIdSentToServer("push-token")
        row(0).findViewById<View>(R.id.accepted_dialog_button).performClick()
        waitFor { server.messages("push-response").size == 1 }
        row(1).findViewById<View>(R.id.declined_dialog_button).performClick()
        val decline = startNext(ControlActivity::class.java)
        decline.findViewById<EditText>(R.id.decline_note_et).setText("On leave that day")
        // The decline is tried the same way: with no token, send closes the dialog, and the note
        // screen is still there for the second try.
        settings.saveFirebaseIdSentToServer(null)
        decline.findViewById<View>(R.id.send_button).performClick()
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        settings.saveFirebaseIdSentToServer("push-token")
        decline.findViewById<View>(R.id.send_button).performClick()
        waitFor { decline.isFinishing }

        assertEquals(listOf("push-response act-1 Accepted", "push-response act-2 Declined: On leave that day"),
            server.messages("push-response"))
        val stored = PushActivityDaoSingleton.getInstance()
        assertEquals(Status.OnAccepted, stored.getById("act-1").status)
        assertEquals(Status.OnDeclined to "On leave that day", stored.getById("act-2").let { it.status to it.declineNote })

        // Its start time: the latest of the dialogs the service scheduled for it is the start.
        workManager.runDelayed("activityDialogTask") { work -> work.maxBy { it.initialDelayMillis } }
        startNext(EvsaNiaActivity::class.java)
        var start: PreparePushActivityDialog? = null
        // The last PreparePushActivityDialog in the shown-dialog list is the one accepted.
        waitFor { ShadowDialog.getShownDialogs().filterIsInstance<PreparePushActivityDialog>().lastOrNull()?.also { start = it } != null }
        start!!.findViewById<View>(R.id.accepted_dialog_button).performClick()
        waitFor { server.messages("scheduled-activity").isNotEmpty() }
        // Idling the main looper runs what the accept posted before the backend's activity list is
        // read.
        ShadowLooper.idleMainLooper()

        assertEquals(listOf("scheduled-activity act-1"), server.messages("scheduled-activity"))
        val started = server.activities().single()
        assertEquals("Night round of the north depot" to true, started.description() to started.welfareCheck())
        // The phone keeps the activity's end, not the time of its first welfare check, for its next start too.
        waitFor { SettingsManager.instance(home).activitySettings().activityStatus() == ActivitySettings.ActivityStatus.RUNNING }
        val storedEnd = home.getSharedPreferences("persistence.preferences", Context.MODE_PRIVATE).getLong("Activity.expires_standard", 0)
        // Activity.expires_standard must lie within 60 000 ms of the backend's expiry; the default
        // 0, returned when nothing was stored, fails this check.
        assertTrue(Math.abs(storedEnd - started.expires().toEpochMilli()) < 60_000)
    }
}
