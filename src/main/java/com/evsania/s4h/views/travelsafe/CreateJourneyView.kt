/*
 * Runs the journey creation or edit form. Each tap, spinner pick and text edit is forwarded to the
 * controller, and the controller pushes values back through the public setters. Programmatic
 * setText calls fire the same text watchers, so pushed or restored values also reach the
 * controller. Welfare spinner positions are one more than their index in welfareIntervals, because
 * position 0 is the "none" entry. dumpState copies the field texts and spinner positions into a
 * closure that recallState replays onto a new instance.
 */
package com.evsania.s4h.views.travelsafe

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.Group
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

import com.welrotec.mdtlib.utils.ToastUtils
import com.welrotec.mdtlib.utils.ViewClickHandler
import com.welrotec.mdtlib.views.BasicView
import com.welrotec.mdtlib.views.RestoreStateClosure
import com.welrotec.mdtlib.views.interfaces.HaveDialogsFragment
import com.welrotec.mdtlib.views.interfaces.StatefulView
import com.evsania.s4h.R
import com.evsania.s4h.fingerprint.ConfirmationDialogNew
import com.evsania.s4h.utils.KeyboardUtils
import com.evsania.s4h.views.dialogs.ContinuationDialog
import com.evsania.s4h.views.dialogs.Dialogs

class CreateJourneyView(
        controller: CreateJourneyInterface,
        editMode : Boolean = false
) : BasicView<CreateJourneyInterface>(
        controller,
        R.layout.view_create_journey
),
        HaveDialogsFragment,
        ConfirmationDialogNew.ConfirmationListenerNew,
        ContinuationDialog.ContinuationListener,
        StatefulView<RestoreStateClosure<CreateJourneyView>> {

    private val title : TextView = view().findViewById(R.id.title)
    private val travelMethodSpinner = view().findViewById<Spinner>(R.id.travel_method_spinner)!!
    private val durationHours = view().findViewById<EditText>(R.id.duration_hours)!!
    private val durationMinutes = view().findViewById<EditText>(R.id.duration_minutes)!!
    private val notes = view().findViewById<EditText>(R.id.journey_notes_body)!!
    private val welfareSpinner = view().findViewById<Spinner>(R.id.welfare_spinner)!!
    private val welfareGroup = view().findViewById<Group>(R.id.welfare_group)!!
    private val startText = view().findViewById<TextView>(R.id.start_text)!!
    private val destinationText = view().findViewById<TextView>(R.id.destination_header)!!
    private val startMark = view().findViewById<ImageView>(R.id.start_mark)!!

    private val tooBar = view().findViewById<LinearLayout>(R.id.edit_mode_toolbar)!!
    private val nextButton = view().findViewById<TextView>(R.id.next_button)!!

    /**
     * Casts the controller's Android context to FragmentActivity, so this view must be built with
     * an activity context; the manager is used only by showConfirmationDialog.
     */
    private var fragmentManager: FragmentManager = (controller()?.androidContext() as FragmentActivity).supportFragmentManager
    /**
     * Assigned in initWelfare during init, so setWelfareCheckIntervals may be called any time
     * after construction.
     */
    private lateinit var welfareAdapter : ArrayAdapter<CharSequence>

    /**
     * Check intervals in minutes; null until setWelfareCheckIntervals runs, and the spinner label
     * for index i sits at position i + 1.
     */
    private var welfareIntervals: List<Int>? = null

    /**
     * Click handlers hide the soft keyboard before calling the controller, so no open keyboard
     * remains over the next screen or dialog.
     */
    init {

        if (editMode) {
            title.text = getString(R.string.edit_journey_title)
        }

        ViewClickHandler.catchClick(view(), R.id.main_top_cl) {
            hideKeyboard()
        }

        ViewClickHandler.catchClick(view(), R.id.back_button) {
            hideKeyboard()
            controller().onBackPressed()
        }

        ViewClickHandler.catchClick(view(), R.id.start_layout) {
            hideKeyboard()
            controller().onStartPointPressed()
        }

        ViewClickHandler.catchClick(view(), R.id.destination_header) {
            hideKeyboard()
            controller().onDestinationPointPressed()
        }

        ViewClickHandler.catchClick(view(), R.id.next_button) {
            hideKeyboard()
            controller().onConfirmationPressed()
        }

        ViewClickHandler.catchClick(view(), R.id.stop_journey_button) {
            hideKeyboard()
            controller().onStopJourneyPressed()
        }

        ViewClickHandler.catchClick(view(), R.id.extend_journey_button) {
            hideKeyboard()
            controller().requestActivityExtend()
        }

        initTravelMethod()
        initWelfare()
        initDuration()
        initNotes()

        // Edit mode shows the toolbar and hides the next button, and create mode does the reverse,
        // so exactly one of them is visible.
        tooBar.visibility = if (editMode) {
            View.VISIBLE
        } else {
            View.GONE
        }

        nextButton.visibility = if (editMode) {
            View.GONE
        } else {
            View.VISIBLE
        }
    }

    /**
     * Passes this view as the listener, so the PIN results come back to onPinConfirmationSucceed
     * and onPinConfirmationAlert below, which relay them to the controller.
     */
    fun showConfirmationDialog(confirmationIntent: ConfirmationDialogNew.ConfirmationIntent) {
        ConfirmationDialogNew.newInstance(confirmationIntent, this)
                .show(fragmentManager,
                        ConfirmationDialogNew.FRAGMENT_TAG)
    }

    fun showLoading(): Runnable = Dialogs.showProgressSpinner(view().context)

    fun showEvent(event: String?) {
        Toast.makeText(controller()!!.androidContext(), event, Toast.LENGTH_LONG).show()
    }

    private fun hideKeyboard() {
        KeyboardUtils.hideKeyboard(this)
    }

    /**
     * Takes a string resource id, not a position, and maps it through travelMethodResIds; for
     * example R.string.travel_method_driving gives position 2.
     */
    fun selectTravelMethod(travelMethod: Int) {
        travelMethodSpinner.setSelection(travelMethodResIds.indexOf(travelMethod))
    }

    private fun initTravelMethod() {
        // Labels are built in travelMethodResIds order, so a spinner position indexes straight
        // back into that array.
        val adapter = ArrayAdapter(view().context, R.layout.spinner_yellow_item,
                travelMethodResIds.map { getString(it) }.toTypedArray())
        adapter.setDropDownViewResource(R.layout.spinner_yellow_dropdown_item)
        travelMethodSpinner.adapter = adapter
        travelMethodSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {

            override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
            ) {
                // Reports the resource id of the chosen method rather than its label text.
                controller().onTravelMethodChanged(travelMethodResIds[position])
            }

            override fun onNothingSelected(parent: AdapterView<*>?) = Unit
        }
    }

    private fun getString(resId: Int): String {
        return controller().androidContext().getString(resId)
    }

    /**
     * Converts minutes back to a position; with intervals [15, 30, 60], welfare 30 is index 1, so
     * position 2 is selected. Unknown values, or no intervals yet, leave the selection unchanged.
     */
    fun selectWelfare(welfare: Int) {
        val index = welfareIntervals?.indexOf(welfare)
        if (index != null && index != -1) {
            welfareSpinner.setSelection(index + 1)
        }
    }

    private fun initWelfare() {
        welfareAdapter = ArrayAdapter(view().context, R.layout.spinner_yellow_item)
        welfareAdapter.setDropDownViewResource(R.layout.spinner_yellow_dropdown_item)
        welfareSpinner.adapter = welfareAdapter

        welfareSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {

                // Minutes are taken from welfareIntervals at position - 1. Otherwise they are
                // recovered from the shown label: the first run of digits, times 60 if the label
                // contains "hour". The "none" entry has no digits, so it reports 0.
                val selected = parent.getItemAtPosition(position).toString()
                var value = Regex("\\d+").find(selected)?.value?.toIntOrNull() ?: 0
                // Example with intervals [15, 90]: position 2 gives 90 from the list. Position 0
                // asks for index -1, which getOrNull turns into null, so the label fallback is
                // used.
                val minutes = welfareIntervals?.getOrNull(position - 1)
                        ?: if (selected.contains("hour")) value * 60 else value
                controller().onWelfareChanged(minutes)
            }

            override fun onNothingSelected(parent: AdapterView<*>) = Unit
        }
    }

    private fun initNotes() {
        // Fires on every change, including updateNotes and recallState, so the controller always
        // holds the current notes text.
        notes.addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(s: Editable?) = Unit

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                controller().onNotesChanged(s.toString())
            }
        })
    }

    private fun initDuration() {
        // Raw text is forwarded unparsed, so an emptied field reports "" and the controller must
        // handle non-numeric input.
        durationHours.addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(s: Editable) = Unit

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                controller().onDurationHoursChanged(s.toString())
            }
        })
        durationMinutes.addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(s: Editable) = Unit

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                controller().onDurationMinutesChanged(s.toString())
            }
        })
    }

    fun showToast(message : String) {
        ToastUtils.showShortText(controller()!!.androidContext(),message)
    }

    /**
     * setText fires the hours watcher, so the controller receives the value it just pushed. Moving
     * the cursor to the end keeps typing appending after the digits.
     */
    fun showDurationHours(duration: Int) {
        this.durationHours.setText(duration.toString())
        this.durationHours.setSelection(durationHours.text.length)
    }

    fun showDurationMinutes(duration: Int) {
        this.durationMinutes.setText(duration.toString())
        this.durationMinutes.setSelection(durationMinutes.text.length)
    }

    fun setWelfareVisibility(visible: Boolean) {
        welfareGroup.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * List equality compares contents, so passing an equal list skips rebuilding the adapter. A
     * rebuild clears the adapter, adds "none" first and then one label per interval, which keeps
     * the position offset of one.
     */
    fun setWelfareCheckIntervals(intervals: List<Int>) {
        if (intervals == welfareIntervals) {
            return
        }

        this.welfareIntervals = intervals
        welfareAdapter.clear()
        welfareAdapter.add(getString(R.string.journey_welfare_none))
        intervals.forEach {
            welfareAdapter.add(formatInterval(it))
        }
    }

    /**
     * Picks the unit by size and uses integer division for hours: 45 gives the minutes format with
     * 45, 90 the singular hour format with 1, and 150 the plural format with 2.
     */
    private fun formatInterval(value : Int) : String {
        return when {
            value < 60 -> String.format(getString(R.string.activity_welfare_minutes_interval_value), value)
            value < 120 -> String.format(getString(R.string.activity_welfare_hour_interval_value), value / 60)
            else -> String.format(getString(R.string.activity_welfare_hours_interval_value), value / 60)
        }
    }

    /**
     * Without a good fix the start label is blanked and its marker hidden, until
     * useUpdatedStartLocation sets a point.
     */
    fun useCurrentLocation(isGoodLocation: Boolean) {
        if (isGoodLocation) {
            startText.setText(R.string.journey_current_location)
            startMark.visibility = View.VISIBLE
        } else {
            startText.text = ""
            startMark.visibility = View.GONE

        }
    }

    fun setDuration(hours: Int, minutes: Int) {
        // Pads to two digits, so 5 and 7 show as "05" and "07"; both watchers fire with the padded
        // strings.
        this.durationHours.setText(String.format("%02d", hours))
        this.durationMinutes.setText(String.format("%02d", minutes))
    }

    fun useUpdatedStartLocation(location: LocationDescription) {
        // Without a name, the coordinates are shown through a format string that takes latitude
        // then longitude.
        val text = location.name ?: view().resources.getString(R.string.start_point_location_format, location.latitude, location.longitude)
        startText.text = text
        startMark.visibility = View.VISIBLE
    }

    fun useUpdatedDestinationLocation(location: LocationDescription) {
        // Uses the same coordinate format string as the start point, and leaves the start marker
        // as it is.
        val text = location.name ?: view().resources.getString(R.string.start_point_location_format, location.latitude, location.longitude)
        destinationText.text = text
    }

    /**
     * Delegates to the companion, which can read this view's private fields.
     */
    override fun dumpState(): RestoreStateClosure<CreateJourneyView> = Companion.dumpState(this)

    override fun recallState(state: RestoreStateClosure<CreateJourneyView>) = state.recall(this)

    companion object {

        // Array order defines the travel method spinner positions, with "not defined" at position
        // 0.
        val travelMethodResIds = arrayOf(
                R.string.travel_method_not_defined,
                R.string.travel_method_walking,
                R.string.travel_method_driving,
                R.string.travel_method_public_transport,
                R.string.travel_method_cycling,
                R.string.travel_method_taxi_passenger
        )

        // Captures plain strings and positions rather than views, so the closure can outlive this
        // instance. The welfare position maps to the same interval only if the new view's adapter
        // holds the same entries. Replayed setText calls fire the watchers, so the controller gets
        // the restored values.
        private fun dumpState(originalView: CreateJourneyView): RestoreStateClosure<CreateJourneyView> {
            val durationHours = originalView.durationHours.text.toString()
            val durationMinutes = originalView.durationMinutes.text.toString()
            val notes = originalView.notes.text.toString()
            val travelMethodSpinner = originalView.travelMethodSpinner.selectedItemPosition
            val welfareSpinner = originalView.welfareSpinner.selectedItemPosition
            return RestoreStateClosure { newView ->
                newView.durationHours.setText(durationHours)
                newView.durationMinutes.setText(durationMinutes)
                newView.notes.setText(notes)
                newView.travelMethodSpinner.setSelection(travelMethodSpinner)
                newView.welfareSpinner.setSelection(welfareSpinner)
            }
        }
    }

    fun updateNotes(updatedNotes: String) {
        // The notes watcher fires, so onNotesChanged echoes the new text back to the controller.
        notes.setText(updatedNotes)
    }

    override fun onPinConfirmationSucceed(confirmationIntent: ConfirmationDialogNew.ConfirmationIntent) {
        controller()!!.onPinConfirmationSucceed(confirmationIntent)
    }

    override fun onPinConfirmationAlert() {
        controller()!!.onPinConfirmationAlert()
    }

    /**
     * The request code is not passed on, so the controller treats every continuation the same way.
     */
    override fun onContinuationDialog(requestCode: Int) {
        controller()!!.onContinuationDialog()
    }
}
