/*
 * Helpers that let an ImageView drive the expanding and collapsing of another view. openCloseFlow
 * turns clicks into a flow of ExpandStatus, and toggleHeightWithAnimation maps each status to an
 * animation from expandeAnimation or collapseAnimation. Both animations change layoutParams.height
 * frame by frame and request layout at each step. Their duration follows the view's height in dp.
 */
package com.evsania.s4h.utils.validation

import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.Transformation
import android.widget.ImageView

import com.evsania.s4h.views.visibility

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Each click flips the stored status and rotates the icon over 200 ms. The returned read-only
 * StateFlow gives collectors the current value first and then each change.
 */
fun ImageView.openCloseFlow(initValue: ExpandStatus = ExpandStatus.Close): Flow<ExpandStatus> {
    val stateFlow = MutableStateFlow<ExpandStatus>(initValue)
    this.setOnClickListener {
        if (stateFlow.value == ExpandStatus.Open)
        {
            this.animate().setDuration(200).rotation(180F)
            stateFlow.value = ExpandStatus.Close
        }
        else if (stateFlow.value == ExpandStatus.Close) {
            this.animate().setDuration(200).rotation(0F)
            stateFlow.value = ExpandStatus.Open
        }
    }
    return stateFlow.asStateFlow()
}

fun View.toggleHeightWithAnimation(expandStatus: ExpandStatus): Unit {
    val animation = when(expandStatus) {
        ExpandStatus.Open -> this.expandeAnimation()
        ExpandStatus.Close -> this.collapseAnimation()
    }

    this.startAnimation(animation)
}

fun View.expandeAnimation() : Animation {
    // Measures at the parent's exact width with unbounded height to get the full content height.
    // The parent must be a View.
    this.measure(
        View.MeasureSpec.makeMeasureSpec((this.parent as View).width, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
    )
    val actualHeight = this.measuredHeight
    this.layoutParams.height = 0

    this.visibility(true)

    val a = object : Animation() {
        override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
            // The last frame restores WRAP_CONTENT so later content changes still resize the view.
            this@expandeAnimation.layoutParams.height =
                if (interpolatedTime == 1f) ViewGroup.LayoutParams.WRAP_CONTENT
                else (actualHeight * interpolatedTime).toInt()
            this@expandeAnimation.requestLayout()
        }
    }

    // Duration in ms equals height in dp: 300 px at density 2 gives 150 ms.
    a.duration = (actualHeight / this.context.resources.displayMetrics.density).toLong()
    return a
}

fun View.collapseAnimation() : Animation {
    // Starts from the height of the last measure pass. On the final frame the view is hidden
    // instead of being set to zero height.
    val actualHeight = this.measuredHeight
    val a = object : Animation() {
        override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
            if (interpolatedTime == 1f) {
                this@collapseAnimation.visibility(false)
            } else {
                val layoutParams = this@collapseAnimation.layoutParams
                layoutParams.height = actualHeight - (actualHeight * interpolatedTime).toInt()
                this@collapseAnimation.requestLayout()
            }
        }
    }
    a.duration = (actualHeight / this.context.resources.displayMetrics.density).toLong()
    return a
}
