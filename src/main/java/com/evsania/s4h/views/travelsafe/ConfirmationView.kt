/*
 * Shows a read-only summary of a planned journey and hands the next step back to its controller.
 * The constructor arguments are written into the layout's views once, in init, and nothing updates
 * them afterwards. The next button calls requestActivityStart and the back button calls
 * onBackPressed. The welfare-check flag decides whether the welfare row and its connection lines
 * are shown, or the notes connection line instead. The closure built for state dumps has an empty
 * body.
 */
package com.evsania.s4h.views.travelsafe

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.welrotec.mdtlib.utils.ViewClickHandler
import com.welrotec.mdtlib.views.BasicView
import com.welrotec.mdtlib.views.RestoreStateClosure
import com.welrotec.mdtlib.views.interfaces.StatefulView
import com.evsania.s4h.R
import com.evsania.s4h.views.dialogs.Dialogs

class ConfirmationView(
    controller: ConfirmationInterface,
    origin: LocationDescription,
    destination: LocationDescription,
    travelMethod: Int,
    hours: Int,
    minutes: Int,
    notes: String,
    userNotes: String,
    isWelfareCheckActive: Boolean,
    welfare: Int
) : BasicView<ConfirmationInterface>(controller, R.layout.view_travelsafe_confirmation),
    StatefulView<RestoreStateClosure<ConfirmationView>> {

    /**
     * Property initializers run before the init block below, so every view is ready there; the
     * non-null assertion throws during construction if the layout lacks the id.
     */
    private val originHeaderTextView = view().findViewById<TextView>(R.id.origin_header)!!
    private val originDescriptionTextView = view().findViewById<TextView>(R.id.origin_description)!!
    private val destinationHeaderTextView = view().findViewById<TextView>(R.id.destination_header)!!
    private val destinationDescriptionTextView = view().findViewById<TextView>(R.id.destination_description)!!
    private val travelMethodTextView = view().findViewById<TextView>(R.id.travel_method)!!
    private val durationTextView = view().findViewById<TextView>(R.id.duration)!!
    private val welfareIcon = view().findViewById<ImageView>(R.id.welfare_icon)!!
    private val welfareTextView = view().findViewById<TextView>(R.id.welfare)!!
    private val notesContentTextView = view().findViewById<TextView>(R.id.notes_content)!!
    private val welfareTopConnectionLine = view().findViewById<View>(R.id.welfare_top_connection_line)!!
    private val welfareBottomConnectionLine = view().findViewById<View>(R.id.welfare_bottom_connection_line)!!
    private val notesConnectionLine = view().findViewById<View>(R.id.notes_connection_line)!!

    init {
        ViewClickHandler.catchClick(view(), R.id.next_button) { this.controller().requestActivityStart() }
        // A name is split into a header and a description at the first comma
        origin.name?.let { name ->
            val splitedStartName = name.split(",", limit = 2)
            originHeaderTextView.text = splitedStartName[0]
            // A name with no comma becomes the whole header, and the coordinates fill the
            // description.
            if (splitedStartName.size > 1)
                originDescriptionTextView.text = splitedStartName[1]
            else
                originDescriptionTextView.text = "${origin.latitude}, ${origin.longitude}"
        } ?: run {
            // With no name, the coordinates move up to the header and the description is cleared.
            originHeaderTextView.text = "${origin.latitude}, ${origin.longitude}"
            originDescriptionTextView.text = ""
        }

        // The destination follows the same three cases as the origin.
        destination.name?.let { name ->
            val splitedStartName = name.split(",", limit = 2)
            destinationHeaderTextView.text = splitedStartName[0]
            if (splitedStartName.size > 1)
                destinationDescriptionTextView.text = splitedStartName[1]
            else
                destinationDescriptionTextView.text = "${destination.latitude}, ${destination.longitude}"
        } ?: run {
            destinationHeaderTextView.text = "${destination.latitude}, ${destination.longitude}"
            destinationDescriptionTextView.text = ""
        }

        // The Int overload of setText reads travelMethod as a string resource id, not as a number
        // to print.
        travelMethodTextView.setText(travelMethod)
        // Seconds are always zero; for example, hours 1 and minutes 5 give "01:05:00".
        durationTextView.text = "${hours.intToTwoDigitsString()}:${minutes.intToTwoDigitsString()}:00"
        // The notes line is visible exactly when the three welfare views are hidden, so the two
        // sets never show together.
        notesConnectionLine.visibility = (if (isWelfareCheckActive) View.GONE else View.VISIBLE)
        welfareTopConnectionLine.visibility = (if (isWelfareCheckActive) View.VISIBLE else View.GONE)
        welfareBottomConnectionLine.visibility = (if (isWelfareCheckActive) View.VISIBLE else View.GONE)
        welfareTextView.visibility = (if (isWelfareCheckActive) View.VISIBLE else View.GONE)
        welfareIcon.visibility = (if (isWelfareCheckActive) View.VISIBLE else View.GONE)

        // The welfare text is filled in even when the row is hidden.
        welfareTextView.text = welfare.formatInterval()
        notesContentTextView.text = userNotes

        ViewClickHandler.catchClick(view(), R.id.back_button) { this.controller().onBackPressed() }
    }

    fun showLoading() = Dialogs.showProgressSpinner(view().context)

    /**
     * The value is read as minutes: 45 uses the minutes string with 45, 90 uses the single-hour
     * string with 1, and 150 uses the hours string with 2, because integer division drops the
     * remaining 30.
     */
    private fun Int.formatInterval(): String {
        return if (this < 60) String.format(getString(R.string.activity_welfare_minutes_interval_value), this)
        else if (this < 120) String.format(getString(R.string.activity_welfare_hour_interval_value), this / 60)
        else String.format(getString(R.string.activity_welfare_hours_interval_value), this / 60)
    }

    fun showEvent(event: String) {
        Toast.makeText(
            controller().androidContext(),
            event,
            Toast.LENGTH_LONG
        ).show()
    }

    /**
     * This pads to at least two digits, so 7 gives "07", while 123 stays "123".
     */
    private fun Int.intToTwoDigitsString(): String = String.format("%02d", this)

    /**
     * Strings resolve through the controller's Android context.
     */
    private fun getString(resId: Int) = controller().androidContext().getString(resId)

    companion object {
        // The closure captures nothing from originalView.
        private fun dumpState(originalView: ConfirmationView): RestoreStateClosure<ConfirmationView> {
            val closure = RestoreStateClosure<ConfirmationView> {
            }
            return closure
        }

    }

    override fun dumpState(): RestoreStateClosure<ConfirmationView> = dumpState(this)

    override fun recallState(state: RestoreStateClosure<ConfirmationView>) = state.recall(this)

}
