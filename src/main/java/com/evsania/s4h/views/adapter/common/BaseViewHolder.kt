/*
 * Base holder type whose bind fills a recycled item view from one model.
 */
package com.evsania.s4h.views.adapter.common

import android.view.View

import androidx.recyclerview.widget.RecyclerView

abstract class BaseViewHolder<T>(itemView: View) :
    RecyclerView.ViewHolder(itemView) {

    abstract fun bind(model: T)
}
