/*
 * Shows a row of rating buttons and records which rating the user picked. The one delegate accepts
 * every position and binds each selector's background and checked state. The selection is stored
 * in the outer adapter, so a tap in any row changes what every other row shows. Callers read the
 * pick through getSelectedRaiting.
 */
package com.evsania.s4h.views.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton

import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter
import com.evsania.s4h.R
import com.evsania.s4h.domain.wellbeing.WellbeingRatingSelector
import com.evsania.s4h.utils.inflate

class WellbeingRatingAdapter : ListDelegationAdapter<MutableList<WellbeingRatingSelector>>() {

    /**
     * Null until the first tap. Holds the chosen rating value, not a row position.
     */
    private var selectedRaiting: Int? = null

    init {
        items = ArrayList()
        delegatesManager.addDelegate(WellbeingRaitingAdapterDelegate())
    }

    /**
     * Clears and refills the list created in init rather than assigning a new one, which is why
     * the non-null assertions hold.
     */
    fun setData(wellbeingRatingSelectorList: List<WellbeingRatingSelector>) {
        items!!.clear()
        items!!.addAll(wellbeingRatingSelectorList)
        notifyDataSetChanged()
    }

    fun getSelectedRaiting(): Int? {
        return selectedRaiting
    }

    inner class WellbeingRaitingAdapterDelegate :
        AdapterDelegate<MutableList<WellbeingRatingSelector>>() {

        /**
         * Accepts every position, so this delegate binds every row.
         */
        override fun isForViewType(
            items: MutableList<WellbeingRatingSelector>,
            position: Int
        ): Boolean {
            return true
        }

        override fun onBindViewHolder(
            items: MutableList<WellbeingRatingSelector>,
            position: Int,
            holder: RecyclerView.ViewHolder,
            payloads: MutableList<Any>
        ) {
            (holder as ViewHolder).bind(items[position])
        }

        override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
            return ViewHolder(parent.inflate(R.layout.wellbeing_selector_item))
        }

        private inner class ViewHolder(val containerView: View) :
            RecyclerView.ViewHolder(containerView) {

            private val selector: RadioButton = containerView.findViewById(R.id.selector)

            fun bind(wellbeingRatingSelectorModel: WellbeingRatingSelector) {
                selector.background = ResourcesCompat.getDrawable(
                    containerView.resources,
                    wellbeingRatingSelectorModel.drawableId,
                    null
                )

                // While nothing is selected, no button is checked. Two rows with the same rating
                // would both show as checked.
                selector.isChecked =
                    getSelectedRaiting() != null && getSelectedRaiting() == wellbeingRatingSelectorModel.rating

                // A tap on the already-selected rating does nothing. Any other tap stores that
                // rating and rebinds all rows. For example, with 3 selected, tapping 5 stores 5,
                // and the rebind unchecks the button for 3.
                selector.setOnClickListener {
                    if (getSelectedRaiting() != null && wellbeingRatingSelectorModel.rating == getSelectedRaiting()) {
                        return@setOnClickListener
                    } else {
                        selectedRaiting =
                            wellbeingRatingSelectorModel.rating
                        notifyDataSetChanged()
                    }
                }
            }
        }
    }
}
