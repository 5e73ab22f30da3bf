package com.evsania.s4h.views.custom

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.widget.ScrollView

/**
 * A ScrollView that reports horizontal swipes across it to the listener given to setupSwipe, while
 * it still scrolls vertically and passes touches to its children.
 */
class SwipeableScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ScrollView(context, attrs, defStyle) {

    private var gestureDetector: GestureDetector? = null

    fun setupSwipe(swipeListener: HorizonSwipeGestureListener.SwipeListener) {
        gestureDetector = GestureDetector(context, HorizonSwipeGestureListener(swipeListener))
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        gestureDetector?.onTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }
}
