/*
 * Shows the wellbeing rating screen and passes user actions to its controller. It lays out the
 * rating options in a horizontal RecyclerView and forwards confirm and back clicks. It also
 * exposes the selected rating and the comment text for the controller to read when a report is
 * built. The controller toggles the loading overlay around a send through showSimpleProgress and
 * hideProgress.
 */
package com.evsania.s4h.views

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.welrotec.mdtlib.utils.ToastUtils
import com.welrotec.mdtlib.views.BasicView
import com.evsania.s4h.R
import com.evsania.s4h.domain.wellbeing.WellbeingRatingSelector
import com.evsania.s4h.utils.AbsolutefitLayourManager
import com.evsania.s4h.utils.setVisible
import com.evsania.s4h.views.adapter.WellbeingRatingAdapter
import com.evsania.s4h.views.custom.LoadingView

class WellbeingView(controller: WellbeingInterface) : BasicView<WellbeingInterface>(controller, R.layout.view_wellbeing) {

    companion object {
        const val columnCount = 5
        const val rowCount = 1
    }


    private val adapter: WellbeingRatingAdapter by lazy { WellbeingRatingAdapter() }
    private val rating: RecyclerView = view().findViewById(R.id.rating)
    private val confirm_wellbeing: View = view().findViewById(R.id.confirm_wellbeing)
    private val back_button: View = view().findViewById(R.id.back_button)
    private val loadingV: LoadingView = view().findViewById(R.id.loadingV)
    private val comment_et: EditText = view().findViewById(R.id.comment_et)

    init {
        // The manager gets rowCount (1) in its constructor and columnCount (5) through
        // setSpanColumnCount, and its items run horizontally without reversing.
        val manager = AbsolutefitLayourManager(rating.context, rowCount, RecyclerView.HORIZONTAL, false)
        manager.setSpanColumnCount(columnCount)
        rating.layoutManager = manager
        // Tells RecyclerView that adapter content changes do not change its own size, so it does
        // not re-measure itself on each update.
        rating.setHasFixedSize(true)
        rating.adapter = adapter
        confirm_wellbeing.setOnClickListener {
            // controller() may return null, and in that case the safe call drops the click.
            controller()?.onConfirmWellbeingClick()
        }
        back_button.setOnClickListener {
            controller()?.onBackClick()
        }
    }
    fun showSimpleProgress() {
        loadingV.setVisible(true)
        // Only the overlay itself is shown; its title and cancel button are hidden.
        loadingV.titleV.setVisible(false)
        loadingV.cancelButton.setVisible(false)
    }

    fun hideProgress() {
        // Only the overlay is hidden; titleV and cancelButton stay hidden until something shows
        // them again.
        loadingV.setVisible(false)
    }
    fun showWellbeingRatingList(wellbeingRatingList: List<WellbeingRatingSelector>) {
        adapter.setData(wellbeingRatingList)
    }

    /**
     * Delegates to the adapter and is null when nothing has been selected.
     */
    val selectedWellbeingRating: Int?
        get() = adapter.getSelectedRaiting()

    fun showToast(message: String) {
        ToastUtils.showShortText(view().context, message)
    }

    data class WellbeingReport(val rating: Int, val message: String)

    /**
     * Read fresh from the EditText on each access, so it is an empty string if nothing was typed.
     */
    val comment: String
        get() = comment_et.text.toString()
}
