package com.evsania.s4h.utils

import android.view.View

object ScreenUtils {
    /**
     * True when the raw screen point (x, y) lies on the view, its edges included.
     */
    fun viewContains(view: View, x: Int, y: Int): Boolean {
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        return x >= location[0] && x <= location[0] + view.width &&
                y >= location[1] && y <= location[1] + view.height
    }
}
