/*
 * Shows a mixed list of features, with a different row delegate for each kind of feature. Every
 * delegate reports a tapped feature to the same listener. setData replaces the whole list and
 * redraws all rows.
 */
package com.evsania.s4h.views.adapter

import com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter
import com.evsania.s4h.domain.features.imp.Feature
import com.evsania.s4h.views.adapter.delegates.CheckInOutAdapterDelegate
import com.evsania.s4h.views.adapter.delegates.FeaturesAdapterDelegate
import com.evsania.s4h.views.adapter.delegates.FingerprintAdapterDelegate
import com.evsania.s4h.views.adapter.delegates.WellbeingAdapterDelegate

class FeaturesAdapter(
    val featureListener: (feature: Feature) -> Unit
) : ListDelegationAdapter<List<Any>>() {

    init {
        items = ArrayList()
        // Each delegate wraps featureListener in its own lambda, so a tap in any row type ends up
        // in the single callback the screen supplied.
        delegatesManager.addDelegate(
            FeaturesAdapterDelegate {
                featureListener.invoke(it)
            }
        )
        delegatesManager.addDelegate(
            CheckInOutAdapterDelegate {
                featureListener.invoke(it)
            }
        )
        delegatesManager.addDelegate(
            FingerprintAdapterDelegate {
                featureListener.invoke(it)
            }
        )
        delegatesManager.addDelegate(
            WellbeingAdapterDelegate {
                featureListener.invoke(it)
            }
        )
    }

    fun setData(features: List<Feature>) {
        // Copies the features into a fresh list of Any, because the item type is widened to fit
        // every delegate.
        items = ArrayList<Any>(features)
        notifyDataSetChanged()
    }
}
