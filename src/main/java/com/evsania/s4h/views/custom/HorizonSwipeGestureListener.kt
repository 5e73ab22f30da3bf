/*
 * Turns fling gestures into Left or Right swipe callbacks. A fling counts only if it moves more
 * horizontally than vertically and both its horizontal distance and horizontal speed are over 100.
 * In that case the direction comes from the sign of the x difference and the method returns true;
 * otherwise it returns false.
 */
package com.evsania.s4h.views.custom

import android.view.GestureDetector
import android.view.MotionEvent
import kotlin.math.abs

open class HorizonSwipeGestureListener(private var swipeListener: SwipeListener?) : GestureDetector.SimpleOnGestureListener() {

    companion object {
        private const val SWIPE_THRESHOLD = 100
        private const val SWIPE_VELOCITY_THRESHOLD = 100
    }

    override fun onFling(
        e1: MotionEvent?,
        e2: MotionEvent,
        velocityX: Float,
        velocityY: Float
    ): Boolean {
        try {
            // A missing start event is treated as starting at 0 on both axes.
            val diffY = e2.y - (e1?.y ?: 0f)
            val diffX = e2.x - (e1?.x ?: 0f)

            if (abs(diffX) > abs(diffY)) {
                if (abs(diffX) > SWIPE_THRESHOLD && abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                    // For example, a fling from x 50 to x 300 gives a diffX of 250, which is
                    // reported as Right.
                    if (diffX > 0) {
                        swipeListener?.swipe(SwipeDirection.Right)
                    } else {
                        swipeListener?.swipe(SwipeDirection.Left)
                    }
                    return true
                }
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
        return false
    }

    interface SwipeListener {
        fun swipe(swipeDirection: SwipeDirection)
    }

    enum class SwipeDirection {
        Left, Right
    }
}
