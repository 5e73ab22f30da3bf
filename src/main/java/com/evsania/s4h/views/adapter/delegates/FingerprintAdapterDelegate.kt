/*
 * Shows the fingerprint feature as a row with a switch, and keeps the switch in step with a
 * fingerprint status flow from the injected SettingsManager. The delegate is its own main-thread
 * coroutine scope. Each holder launches one collector in it per bind and cancels that collector on
 * rebind or recycle. A click on the row or on the switch passes the bound feature to the listener.
 */
package com.evsania.s4h.views.adapter.delegates

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.evsania.s4h.R
import com.evsania.s4h.dispatch.SettingsManager
import com.evsania.s4h.domain.features.imp.Feature
import com.evsania.s4h.utils.inflate
import com.evsania.s4h.utils.validation.getHumanSubTitle
import com.evsania.s4h.utils.validation.getHumanTitle

import javax.inject.Inject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import toothpick.Toothpick

/**
 * All holders of this delegate launch their collectors in this one scope on the main dispatcher.
 * The code here cancels only each holder's job, never the scope itself.
 */
class FingerprintAdapterDelegate(
    private val clickListener: (feature: Feature) -> Unit
) : AdapterDelegate<List<Any>>(), CoroutineScope by CoroutineScope(Dispatchers.Main) {

    @Inject
    lateinit var settingsManager: SettingsManager

    init {
        // Injection runs at construction, so settingsManager is set before any bind can launch a
        // collector that uses it.
        Toothpick.inject(this, Toothpick.openScope("AppScope"))
    }

    override fun isForViewType(items: List<Any>, position: Int): Boolean {
        // This claims exactly the fingerprint items, which FeaturesAdapterDelegate excludes.
        return items[position] is Feature.FingerprintFeature
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return ViewHolder(parent.inflate(R.layout.item_options_switch))
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        // Stop this holder's collector but keep the scope usable for later binds
        (holder as ViewHolder).collectJob?.cancel()
    }
    override fun onBindViewHolder(
        items: List<Any>,
        position: Int,
        viewHolder: RecyclerView.ViewHolder,
        payloads: List<Any>
    ) {
        (viewHolder as ViewHolder).bind(items[position] as Feature)
    }

    inner class ViewHolder(val containerView: View) :
        RecyclerView.ViewHolder(containerView) {

        /**
         * The collector launched in bind writes to this switch.
         */
        val switch_status: SwitchCompat
        private val primary: TextView
        private val secondary: TextView
        private lateinit var feature: Feature
        /**
         * This is null until the first bind. After that it holds that holder's current collector,
         * so that bind and onViewRecycled can cancel it.
         */
        var collectJob: Job? = null

        init {
            primary = containerView.findViewById(R.id.primary)
            secondary = containerView.findViewById(R.id.secondary)
            switch_status = containerView.findViewById(R.id.switch_status)
            containerView.setOnClickListener { clickListener.invoke(feature) }
            // The switch gets its own listener because it takes its own clicks, and a tap on it
            // would not reach the row's listener. Both listeners report the same feature.
            switch_status.setOnClickListener { clickListener.invoke(feature) }
        }

        /**
         * Shows the title and subtitle of [feature] and keeps the switch in sync
         * with the stored fingerprint status.
         */
        fun bind(feature: Feature) {
            this.feature = feature
            primary.text = feature.getHumanTitle(containerView.resources)
            secondary.text = feature.getHumanSubTitle(containerView.resources)

            // Collects on the delegate's main-thread scope, so views are set directly; the
            // collector runs until this holder is rebound or onViewRecycled cancels it.
            collectJob?.cancel()
            collectJob = launch {
                // Each value the flow emits overwrites isChecked. A state the user toggles is
                // replaced by the next status the flow emits.
                settingsManager.fingerprintStatusFlow().collect {
                    switch_status.isChecked = it
                }
            }
        }
    }
}
