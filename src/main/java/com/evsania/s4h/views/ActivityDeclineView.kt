/*
 * Binds the decline layout and forwards the send and back buttons to the controller. It lets the
 * controller set the activity description, read the typed note, show a progress spinner and show
 * an error dialog. To survive recreation, dumpState returns a closure holding the current note,
 * and recallState applies it to a new view.
 */
package com.evsania.s4h.views

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.welrotec.mdtlib.views.BasicView
import com.welrotec.mdtlib.views.RestoreStateClosure
import com.welrotec.mdtlib.views.interfaces.HaveAndroidContext
import com.welrotec.mdtlib.views.interfaces.StatefulView
import com.evsania.s4h.R
import com.evsania.s4h.views.dialogs.Dialogs

class ActivityDeclineView(controller: ActivityDeclineInterface) :
    BasicView<ActivityDeclineInterface>(controller, R.layout.veiw_activity_decline),
    StatefulView<RestoreStateClosure<ActivityDeclineView>> {

    /**
     * All four widgets are looked up once, when the view is built, from the layout passed to
     * BasicView.
     */
    private val send_button: View = view().findViewById(R.id.send_button)
    private val back_button: View = view().findViewById(R.id.back_button)
    private val activity_description_tv: TextView = view().findViewById(R.id.activity_description_tv)
    private val decline_note_et: EditText = view().findViewById(R.id.decline_note_et)

    init {

        this.send_button.setOnClickListener { controller().onSend() }
        this.back_button.setOnClickListener { controller().onBackPressed() }
    }

    override fun dumpState(): RestoreStateClosure<ActivityDeclineView> {
        // Delegates to the overload below, passing this view.
        return dumpState(this)
    }

    override fun recallState(state: RestoreStateClosure<ActivityDeclineView>?) {
        // A null state leaves the new view as it is, with an empty note.
        if (state != null) {
            state.recall(this)
        }
    }

    fun setActivityDescription(description: String){
        activity_description_tv.text = description
    }

    fun getDeclineNote(): String {
        return decline_note_et.text.toString()
    }

    fun dumpState(view: ActivityDeclineView): RestoreStateClosure<ActivityDeclineView> {
        // The closure reads the note from the view that dumpState ran on and writes it into
        // whatever view recall is given. That view must be an ActivityDeclineView, or the cast
        // throws.
        return RestoreStateClosure { newView ->  (newView as ActivityDeclineView).decline_note_et.text = this.decline_note_et.text }
    }

    fun showLoading(): Runnable {
        // The caller must run the returned Runnable to take the spinner down.
        return Dialogs.showProgressSpinner(view().context)
    }

    fun showError(message: String) {
        val builder: android.app.AlertDialog.Builder = android.app.AlertDialog.Builder(view().context, R.style.AppCompatAlertDialogStyle)
        builder.setTitle(R.string.attention)
            .setMessage(message)
            .setPositiveButton(R.string.qr_code_message_button, DialogInterface.OnClickListener { di: DialogInterface?, i: Int -> })
        builder.show()
    }
}
