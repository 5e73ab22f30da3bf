package com.evsania.s4h.views

import android.view.View

/**
 * The same as view.visibility(visible), for callers that name the view as an argument.
 */
fun visibility(view: View, visible: Boolean) = view.visibility(visible)
