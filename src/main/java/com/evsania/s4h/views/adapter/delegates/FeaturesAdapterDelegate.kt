/*
 * Shows each list item that is not a check-in/out, fingerprint or wellbeing feature as a row with
 * a title and a subtitle. Its holder keeps the last feature bound to it, and a click on the row
 * passes that feature to the given listener.
 */
package com.evsania.s4h.views.adapter.delegates

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.evsania.s4h.R
import com.evsania.s4h.domain.features.imp.Feature
import com.evsania.s4h.utils.inflate
import com.evsania.s4h.utils.validation.getHumanSubTitle
import com.evsania.s4h.utils.validation.getHumanTitle

class FeaturesAdapterDelegate(
    private val clickListener: (feature: Feature) -> Unit
) : AdapterDelegate<List<Any>>() {

    override fun isForViewType(items: List<Any>, position: Int): Boolean {
        // The check works by exclusion, so any item that is not one of these three types is
        // claimed here.
        return items[position] !is Feature.CheckInOutFeature &&
               items[position] !is Feature.FingerprintFeature &&
               items[position] !is Feature.Wellbeing
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return ViewHolder(parent.inflate(R.layout.lite_title_and_subtitle_block))
    }

    override fun onBindViewHolder(
        items: List<Any>,
        position: Int,
        viewHolder: RecyclerView.ViewHolder,
        payloads: List<Any>
    ) {
        (viewHolder as ViewHolder).bind(items[position] as Feature)
    }

    private inner class ViewHolder(val containerView: View) :
        RecyclerView.ViewHolder(containerView) {

        private val primary: TextView
        private val secondary: TextView
        /**
         * This is assigned only in bind. A click that comes before the first bind would throw,
         * because the lateinit property would still be unset.
         */
        private lateinit var feature: Feature

        init {
            primary = containerView.findViewById(R.id.primary)
            secondary = containerView.findViewById(R.id.secondary)
            // The lambda reads feature when the click happens, not when the listener is set. So a
            // holder that has been recycled and bound to a new item reports that new item.
            containerView.setOnClickListener { clickListener.invoke(feature) }
        }

        /**
         * Shows the title and subtitle of [feature].
         */
        fun bind(feature: Feature) {
            // The feature is stored before the texts are set, so the click listener set up in init
            // sees this item.
            this.feature = feature
            // The resources come from the row's own view, so the text is looked up against that
            // view's context.
            primary.text = feature.getHumanTitle(containerView.resources)
            secondary.text = feature.getHumanSubTitle(containerView.resources)
        }
    }
}
