package com.evsania.s4h.utils

import android.view.View
import com.evsania.s4h.utils.validation.ExpandStatus
import com.evsania.s4h.utils.validation.toggleHeightWithAnimation

/**
 * Expands and collapses a details area and turns the arrow that opens it.
 */
object Animations {

    private const val ARROW_ROTATION_DURATION = 200L

    /**
     * The arrow points up (180) while the area is expanded and down (0) while it is collapsed.
     */
    fun toggleArrow(view: View, isExpanded: Boolean) {
        view.animate().setDuration(ARROW_ROTATION_DURATION).rotation(if (isExpanded) 180F else 0F)
    }

    fun expand(view: View) = view.toggleHeightWithAnimation(ExpandStatus.Open)

    fun collapse(view: View) = view.toggleHeightWithAnimation(ExpandStatus.Close)
}
