/*
 * Callback through which adapter view holders report a clicked model along with its view.
 */
package com.evsania.s4h.views.adapter.common

import android.view.View

interface BaseAdapterCallback<T> {
    fun onItemClick(model: T, view: View)
}
