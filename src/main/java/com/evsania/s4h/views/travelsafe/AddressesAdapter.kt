/*
 * Adapter for a list that mixes section headers with address rows, both stored as Address entries
 * in mDataList. Each entry's isSectionHeader flag picks the view type, which picks the layout and
 * holder. Item rows report taps through onClick, and removeItem reports deletions through onRemove
 * before dropping the entry from the list.
 */
package com.evsania.s4h.views.travelsafe

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.evsania.s4h.R
import com.evsania.s4h.utils.inflate
import com.evsania.s4h.views.adapter.common.BaseAdapter
import com.evsania.s4h.views.adapter.common.BaseViewHolder
import com.evsania.s4h.views.travelsafe.persistence.Address
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

class AddressesAdapter(private var onClick: (Address) -> Unit, private var onRemove: (Address) -> Unit) :
    BaseAdapter<Address>(), CoroutineScope by CoroutineScope(Dispatchers.Main) {

    companion object {
        const val TYPE_SECTION_HEADER = 0
        const val TYPE_LIST_ITEM = 1
    }

    /**
     * A true isSectionHeader gives TYPE_SECTION_HEADER; every other entry is drawn as a normal
     * address row.
     */
    override fun getItemViewType(position: Int): Int =
        if (!mDataList[position].isSectionHeader) TYPE_LIST_ITEM else TYPE_SECTION_HEADER

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<Address> {
        return if (viewType == TYPE_SECTION_HEADER) {
            HeaderViewHolder(parent.inflate(R.layout.header_address_item))
        } else {
            ItemViewHolder(parent.inflate(R.layout.address_item))
        }
    }

    inner class HeaderViewHolder(headerView: View) : BaseViewHolder<Address>(headerView) {

        private val header: TextView = headerView.findViewById(R.id.section_title)

        override fun bind(model: Address) {
            header.text = model.title
        }
    }

    inner class ItemViewHolder(itemView: View) : BaseViewHolder<Address>(itemView) {
        private val primary: TextView = itemView.findViewById(R.id.primary)
        private val secondary: TextView = itemView.findViewById(R.id.secondary)
        private val separator: View = itemView.findViewById(R.id.separator)
        override fun bind(model: Address) {
            primary.text = model.title
            secondary.text = model.subtitle
            // The divider is hidden only when this model equals the final list entry, so the
            // bottom row has no separator beneath it.
            separator.visibility = if (model == mDataList.last()) {
                View.GONE
            } else {
                View.VISIBLE
            }
            // The listener is set again on each bind, so a reused view reports the model it shows
            // now.
            itemView.setOnClickListener {
                onClick.invoke(model)
            }
        }
    }

    /**
     * onRemove gets the entry before removeAt, because afterwards position would point at the next
     * entry.
     */
    fun removeItem(position: Int) {
        onRemove.invoke(mDataList[position])
        mDataList.removeAt(position)
        notifyItemRemoved(position)
    }
}
