/*
 * Builds list rows for Feature models, each showing the title and description text plus an icon
 * whose visibility is set from isVideoAvailable. Each holder receives the base adapter's optional
 * callback when it is created. Clicking the icon reports the row's model and the whole item view
 * through that callback, and a null callback ignores the click.
 */
package com.evsania.s4h.views.adapter.common

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.evsania.s4h.R
import com.evsania.s4h.views.Feature
import com.evsania.s4h.views.visibility

class FeaturesAdapter : BaseAdapter<Feature>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<Feature> {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_feature, parent, false)
        return ViewHolder(view, mCallback)
    }

    class ViewHolder(itemView: View, val callback: BaseAdapterCallback<Feature>?) :
        BaseViewHolder<Feature>(itemView) {
        private val feature_title = itemView.findViewById<TextView>(R.id.feature_title)
        private val feature_description = itemView.findViewById<TextView>(R.id.feature_description)
        private val feature_icon = itemView.findViewById<ImageView>(R.id.feature_icon)

        override fun bind(model: Feature) {
            feature_title.setText(model.title)
            feature_description.setText(model.description)

            visibility(feature_icon, model.isVideoAvailable())
            // The listener is replaced on every bind, so a recycled row reports the model it
            // currently shows.
            feature_icon.setOnClickListener {
                callback?.onItemClick(model, itemView)
            }
        }
    }

}
