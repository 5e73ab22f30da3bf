/*
 * Drives the screen for setting up a PTT button. It binds the layout's widgets, forwards confirm,
 * back and duration edits to the controller, and shows or hides parts of the layout as the user
 * picks a mode or flips the welfare switch. While the user types, the two duration fields are held
 * to at most 23 hours and 59 minutes, and every edit reports the combined total in minutes. The
 * caller fills the mode and interval spinners through the two populate methods. Mode must be
 * filled before confirm is pressed, because the confirm handler casts the selected mode item to
 * String.
 */
package com.evsania.s4h.views

import android.app.AlertDialog
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.welrotec.mdtlib.views.BasicView
import com.evsania.s4h.R
import com.evsania.s4h.utils.KeyboardUtils

class PttButtonView(
    controller: PttButtonControllerInterface
) : BasicView<PttButtonControllerInterface>(controller, R.layout.view_ppt_button) {

    companion object {
        const val MAX_DURATION_HOURS = 23
        const val MAX_DURATION_MINUTES = 59
    }

    val durationHours: EditText = view().findViewById(R.id.duration_hours)
    val durationMinutes: EditText = view().findViewById(R.id.duration_minutes)
    val description: TextView = view().findViewById(R.id.description)
    /**
     * This field and welfare_check_status both look up the same id. The listener set here and
     * welfareStatus() therefore act on one switch.
     */
    private val _welfareCheckStatus: SwitchCompat = view().findViewById(R.id.welfare_check_status)
    private val confirm_button: View = view().findViewById(R.id.confirm_button)
    private val back_button: View = view().findViewById(R.id.back_button)
    private val duration_hours_layout: View = view().findViewById(R.id.duration_hours_layout)
    private val duration_minutes_layout: View = view().findViewById(R.id.duration_minutes_layout)
    val ptt_interval_sp: Spinner = view().findViewById(R.id.ptt_interval_sp)
    private val ptt_mode_sp: Spinner = view().findViewById(R.id.ptt_mode_sp)
    private val main_top_cl: View = view().findViewById(R.id.main_top_cl)
    val welfare_check_status: SwitchCompat = view().findViewById(R.id.welfare_check_status)
    val welfare_group: View = view().findViewById(R.id.welfare_group)

    init {
        confirm_button.setOnClickListener {
            // The mode comes from the spinner's current item, so it depends on
            // populateSelectorList having set an adapter.
            controller()?.onConfirm(getSelectedPttMode())
        }

        back_button.setOnClickListener {
            controller()?.onBackPress()
        }

        duration_hours_layout.setOnClickListener {
            // Focuses the field and puts the cursor after its text, so tapping anywhere on the row
            // continues editing the value.
            durationHours.requestFocus()
            durationHours.setSelection(durationHours.text.length)
            KeyboardUtils.showKeyboard(this)
        }

        duration_minutes_layout.setOnClickListener {
            durationMinutes.requestFocus()
            durationMinutes.setSelection(durationMinutes.text.length)
            KeyboardUtils.showKeyboard(this)
        }

        // The interval spinner starts hidden, and only the welfare switch listener below changes
        // that.
        ptt_interval_sp.visibility = View.GONE

        _welfareCheckStatus.setOnCheckedChangeListener { _, newStatus ->
            ptt_interval_sp.visibility(newStatus)
        }

        durationHours.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Clamp the entered value to the allowed maximum
                if (hours().toInt() > MAX_DURATION_HOURS) {
                    // Writing the limit back fires this watcher again. On that pass 23 is no
                    // longer over the limit, so onDurationChanged also runs for the clamped text.
                    // Typing "24", for example, leaves "23".
                    durationHours.setText("$MAX_DURATION_HOURS")
                    durationHours.setSelection(s.length)
                }
                // Sends the total in minutes after any clamping, so the controller sees every
                // edit, including deletions down to an empty field.
                controller()?.onDurationChanged(duration())
            }

            override fun afterTextChanged(s: Editable) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }
        })

        durationMinutes.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Clamp the entered value to the allowed maximum
                if (minutes() > MAX_DURATION_MINUTES) {
                    // Same clamp as for hours: typing "75" leaves "59", which also re-triggers
                    // this watcher once.
                    durationMinutes.setText("$MAX_DURATION_MINUTES")
                    durationMinutes.setSelection(s.length)
                }
                controller()?.onDurationChanged(duration())
            }

            override fun afterTextChanged(s: Editable) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }
        })

        ptt_mode_sp.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                val mode = PttButtonScreen.PttMode.from(parent?.getItemAtPosition(position) as String?)
                // The top block is tied to the mode: a true argument only when the chosen item
                // maps to PREDEFINED_ACTIVITY.
                main_top_cl.visibility(mode == PttButtonScreen.PttMode.PREDEFINED_ACTIVITY)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
    }

    fun populateSelectorList(list: List<String>, initPosition: Int) {
        ptt_mode_sp.adapter = ArrayAdapter(
            view().context,
            R.layout.center_full_spinner_dropdown_item,
            R.id.text1,
            list
        )
        // The selection is set after the adapter is replaced, so the index refers to the new list.
        ptt_mode_sp.setSelection(initPosition)
    }

    private fun getSelectedPttMode(): PttButtonScreen.PttMode {
        return PttButtonScreen.PttMode.from(ptt_mode_sp.selectedItem as String)
    }

    fun populateIntervalsList(intervals: List<String>, currentPosition: Int) {
        ptt_interval_sp.adapter = ArrayAdapter(
            view().context,
            R.layout.center_full_spinner_dropdown_item,
            R.id.text1,
            intervals
        )
        // As with the mode list, the index must be valid for the list just passed in.
        ptt_interval_sp.setSelection(currentPosition)
    }

    fun showError(message: String) {
        AlertDialog.Builder(view().context, R.style.AppCompatAlertDialogStyle)
            .setTitle(R.string.enter_number_error_title)
            .setMessage(message)
            .show()
    }

    fun description(): String {
        return description.text.toString();
    }

    // An empty field counts as zero
    fun hours(): Long {
        // Reads the text as a Long, so duration() can combine it with the minutes without
        // converting.
        return if (durationHours.text?.isEmpty()!!) 0 else durationHours.text.toString().toLong()
    }

    // An empty field counts as zero
    fun minutes(): Long {
        return if (durationMinutes.text?.isEmpty()!!) 0 else durationMinutes.text.toString()
            .toLong()
    }

    fun duration(): Long {
        // Total in minutes: 2 hours and 15 minutes gives 15 + 2 * 60 = 135. With both clamps in
        // place the largest value typed is 23 * 60 + 59 = 1439.
        return minutes() + hours() * 60
    }

    fun welfareStatus(): Boolean {
        return welfare_check_status.isChecked
    }
}
