/*
 * Follows a pushed broadcast message from arrival to read: the backend hears of its receipt, a
 * notification shows its body, and the home screen puts up a BroadcastMessageDialog with its
 * title. The dialog is also rebuilt after activity recreation in a plain host. Its button opens
 * the message list in OptionsActivity, and tapping the row's icon marks the stored message read.
 */
package com.evsania.s4h.views

import android.app.Application
import android.app.NotificationManager
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.evsania.s4h.R
import com.evsania.s4h.activities.OptionsActivity
import com.evsania.s4h.data.db.dao.BroadcastMessagesDao
import com.evsania.s4h.push
import com.evsania.s4h.registerDevice
import com.evsania.s4h.startBackend
import com.evsania.s4h.startMain
import com.evsania.s4h.views.dialogs.BroadcastMessageDialog
import com.evsania.s4h.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BroadcastMessagesScreenTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun aBroadcastMessageArrivesIsListedOpenedAndRead() {
        val server = startBackend()
        val main = startMain(registerDevice(server, "paul.pro@northwind.example", "Pro-Pass-2", "7700900102"))

        // The value holds the id, the title and the body separated by ~, which the later checks
        // match as bm-1, Fire drill and the notification text.
        push("PSSet,NBCM:bm-1~Fire drill~Leave by the east stairs")

        waitFor { server.messages().any { it.kind == "broadcast-received" && it.text == "bm-1" } }
        assertTrue(shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
            .any { it.extras.getCharSequence("android.text") == "Leave by the east stairs" })
        // The home screen shows it; its button opens the list.
        var dialog: BroadcastMessageDialog? = null
        // The dialog is looked up by its fragment tag on the main activity's fragment manager; the
        // nullable cast lets each lookup come back empty until the dialog is shown.
        waitFor { (main.supportFragmentManager.findFragmentByTag(BroadcastMessageDialog.FRAGMENT_TAG) as BroadcastMessageDialog?)?.also { dialog = it } != null }
        assertEquals("Fire drill", dialog!!.requireView().findViewById<TextView>(R.id.dialog_title).text)
        // When its screen turns, the system makes the dialog anew from its saved state.
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        val listener = object : BroadcastMessageDialog.BroadcastMessageListener { override fun onClickBroadcastMessageView() {} }
        // newInstance is given the message read back from BroadcastMessagesDao; after recreate()
        // the fragment found under the same tag is a new instance and must still show the title.
        BroadcastMessageDialog.newInstance(BroadcastMessagesDao().getMessageById("bm-1")!!, listener)
            .show(host.get().supportFragmentManager, BroadcastMessageDialog.FRAGMENT_TAG)
        val again = host.recreate().get().supportFragmentManager.findFragmentByTag(BroadcastMessageDialog.FRAGMENT_TAG) as BroadcastMessageDialog
        assertEquals("Fire drill", again.requireView().findViewById<TextView>(R.id.dialog_title).text)
        dialog!!.requireView().findViewById<android.view.View>(R.id.view_dialog_button).performClick()

        // The options screen is built from the intent that the dialog button started.
        val list = Robolectric.buildActivity(OptionsActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val messages = list.findViewById<RecyclerView>(R.id.message_list_rv)
        // Measuring and laying out the list creates its child rows, so getChildAt(0) returns the
        // first message row.
        messages.measure(1080, 1920); messages.layout(0, 0, 1080, 1920)
        val item = messages.getChildAt(0)
        assertEquals("Fire drill", item.findViewById<TextView>(R.id.message_title_tv).text)
        item.findViewById<android.view.View>(R.id.login_icon).performClick()

        // The read flag is checked on a fresh lookup of the stored message.
        waitFor { BroadcastMessagesDao().getMessageById("bm-1")?.readStatus == true }
        // A message id that was never stored finds none.
        assertNull(BroadcastMessagesDao().getMessageById("bm-2"))
    }
}
