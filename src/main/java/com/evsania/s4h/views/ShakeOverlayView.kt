/*
 * Puts an overlay on top of the activity's content view that shows remaining shaking time, a
 * percentage and a progress indicator. attach must succeed before updateShaking has any effect.
 * Until then the views are null and updates return or are skipped, and detach removes the overlay
 * from the root.
 */
package com.evsania.s4h.views

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.evsania.debug.Logger
import com.evsania.s4h.R

class ShakeOverlayView {
    companion object {
        private const val LOG_TAG = "ShakeOverlayView"
    }

    /**
     * All of these stay null until attach succeeds.
     */
    private var rootView: ViewGroup? = null
    private var overlayView: View? = null
    private var timeRemainedTextView: TextView? = null
    private var progressPercentTextView: TextView? = null
    private var indicatorProgress: ProgressIndicator? = null

    private fun initControls() {
        timeRemainedTextView = overlayView?.findViewById(R.id.time_remained)
        progressPercentTextView = overlayView?.findViewById(R.id.progress_percent)
        indicatorProgress = overlayView?.findViewById(R.id.indicator_progress)
    }

    /**
     * Returns false if the content view is missing or inflation throws. The layout is inflated
     * without a parent and then added to the root.
     */
    fun attach(activity: Activity): Boolean {
        rootView = activity.findViewById(android.R.id.content)
        if (rootView == null) {
            Logger.e(LOG_TAG, "attach(): cannot find view by android.R.id.content")
            return false
        }
        try {
            overlayView = activity.getLayoutInflater().inflate(R.layout.view_shake_overlay, null)
        } catch (ex: Throwable) {
            Logger.e(LOG_TAG, "Exception when inflating R.layout.view_shake_overlay: ${ex}")
            return false
        }
        rootView?.addView(overlayView)

        initControls()
        return true
    }

    fun detach() {
        if (overlayView != null && rootView != null) {
            rootView?.removeView(overlayView)
        }
    }

    fun updateShaking(shakingTime: Long, shakingInterval: Long) {
        val context = overlayView?.context ?: return
        // Time remained, shown as minutes, seconds and hundredths of a second
        val timeRemainedCentiseconds = (shakingInterval - shakingTime).let { if (it < 0L) 0L else it } / 10000000L
        val timeRemainedSeconds = timeRemainedCentiseconds / 100
        // Minutes wrap at 60, so any full hours are not shown.
        val timeRemainedText = context.getString(R.string.shake_time_remained, timeRemainedSeconds / 60 % 60, timeRemainedSeconds % 60, timeRemainedCentiseconds % 100)
        timeRemainedTextView?.setText(timeRemainedText)

        // Percent
        var progressRatio = shakingTime.toDouble() / shakingInterval
        if (progressRatio < 0)
            progressRatio = 0.0
        else if (progressRatio > 1.0)
            progressRatio = 1.0
        // For example, a ratio of 0.4567 gives 45 percent and 456 of the indicator's 1000 points.
        val percent = (progressRatio * 100.0).toInt()
        progressPercentTextView?.setText(context.getString(R.string.shake_percent, percent))
        indicatorProgress?.setPoints((progressRatio * 1000.0).toInt())
    }
}
