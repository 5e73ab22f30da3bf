/*
 * Keeps a ViewPager2's height matched to its page content. After attach registers the callback,
 * each scroll event measures the fragment view at the current position. While scrolling toward the
 * next page, it also measures that page and keeps the taller height. Array indexes are read as
 * pager positions.
 */
package com.evsania.s4h.utils

import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2

class ViewPager2HeightSetter(private val pager: ViewPager2, private val fragmentArray: Array<Fragment?>) {
    fun attach() {
        pager.registerOnPageChangeCallback(onPageChangeCallback)
    }

    private val onPageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels)
            // Offset pixels above zero mean the next page is partly visible, so its height is also
            // considered.
            recalculate(position, positionOffsetPixels > 0)
        }
    }

    private fun recalculate(position: Int, forward: Boolean) {
        // A position past the array, or a fragment whose view is not yet created, leaves the pager
        // height unchanged.
        if (fragmentArray.size <= position) return
        val view = fragmentArray[position]?.view ?: return
        var height = getMeasuredViewHeightFor(view)
        if ((forward) && (fragmentArray.size > position + 1)) {
            val nextView = fragmentArray[position+1]?.view
            if (nextView != null) {
                val nextHeight = getMeasuredViewHeightFor(nextView)
                if (nextHeight > height)
                    height = nextHeight
            }
        }
        val lParam = pager.layoutParams
        // Layout params are reassigned only when the height changes, which avoids a relayout on
        // every scroll frame.
        if (lParam.height != height) {
            lParam.height = height
            pager.layoutParams = lParam
        }
    }

    companion object {
        fun getMeasuredViewHeightFor(view: View): Int {
            // Measure at the current width with unbounded height to get the content height
            view.measure(View.MeasureSpec.makeMeasureSpec(view.width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            return view.measuredHeight
        }
    }
}
