package com.evsania.s4h.views.adapter.common

import androidx.recyclerview.widget.RecyclerView

/**
 * Holds the rows of a list and binds each to the holder that onCreateViewHolder gives. Subclasses
 * hand mCallback to their holders where rows report clicks.
 */
abstract class BaseAdapter<T> : RecyclerView.Adapter<BaseViewHolder<T>>() {

    val mDataList: MutableList<T> = ArrayList()

    protected var mCallback: BaseAdapterCallback<T>? = null

    /**
     * Holders keep the callback they are created with, so this is set before the list is shown.
     */
    fun attachCallback(callback: BaseAdapterCallback<T>) {
        mCallback = callback
    }

    fun setList(list: List<T>) = updateItems(list)

    fun updateItems(list: List<T>) {
        // Copied first, so a caller may hand back the adapter's own list.
        val items = list.toList()
        mDataList.clear()
        mDataList.addAll(items)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = mDataList.size

    override fun onBindViewHolder(holder: BaseViewHolder<T>, position: Int) {
        holder.bind(mDataList[position])
    }
}
