/*
 * Makes a grid layout manager give every item the same width when the orientation is horizontal:
 * the usable width, padding excluded, divided by spanColumnCount. Each way of creating layout
 * params goes through fitToColumn, and checkLayoutParams rejects params of any other width.
 */
package com.evsania.s4h.utils

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A grid that sizes its items so that exactly spanColumnCount of them fill the width of a
 * horizontal list, with no scrolling needed to see them all.
 */
class AbsolutefitLayourManager(
    context: Context,
    spanCount: Int,
    orientation: Int,
    reverseLayout: Boolean
) : GridLayoutManager(context, spanCount, orientation, reverseLayout) {

    private var spanColumnCount = 1

    fun setSpanColumnCount(count: Int) {
        spanColumnCount = count
    }

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams =
        fitToColumn(super.generateDefaultLayoutParams())

    override fun generateLayoutParams(c: Context, attrs: AttributeSet): RecyclerView.LayoutParams =
        fitToColumn(super.generateLayoutParams(c, attrs))

    override fun generateLayoutParams(lp: ViewGroup.LayoutParams): RecyclerView.LayoutParams =
        fitToColumn(super.generateLayoutParams(lp))

    override fun checkLayoutParams(lp: RecyclerView.LayoutParams): Boolean =
        super.checkLayoutParams(lp) && (orientation != HORIZONTAL || lp.width == columnWidth())

    /**
     * Example: a width of 1000 with 20 padding on each side and a count of 3 gives (1000 - 40) / 3
     * = 320 by integer division.
     */
    private fun columnWidth(): Int = (width - paddingStart - paddingEnd) / spanColumnCount

    private fun fitToColumn(lp: RecyclerView.LayoutParams): RecyclerView.LayoutParams {
        if (orientation == HORIZONTAL) {
            lp.width = columnWidth()
        }
        return lp
    }
}
