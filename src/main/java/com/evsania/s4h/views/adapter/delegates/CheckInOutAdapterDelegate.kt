/*
 * Draws the list row for Feature.CheckInOutFeature, showing the check-in or check-out title and
 * subtitle according to a Boolean flow from SettingsManager. SettingsManager is injected from the
 * "AppScope" Toothpick scope when the delegate is built. Each ViewHolder collects the flow in its
 * own Job on the delegate's Main-dispatcher scope, so the text changes while the row is on screen.
 * bind cancels the earlier Job before it starts a new one, and onViewRecycled cancels the Job as
 * well. Clicks pass the bound Feature to clickListener.
 */
package com.evsania.s4h.views.adapter.delegates

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.evsania.s4h.R
import com.evsania.s4h.dispatch.SettingsManager
import com.evsania.s4h.domain.features.imp.Feature
import com.evsania.s4h.utils.inflate

import javax.inject.Inject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import toothpick.Toothpick

/**
 * The scope uses Dispatchers.Main, so flow values are collected on the UI thread and can set
 * TextView text directly.
 */
class CheckInOutAdapterDelegate(private val clickListener: (Feature) -> Unit) : AdapterDelegate<List<Any>>(), CoroutineScope by CoroutineScope(Dispatchers.Main) {

    @Inject
    lateinit var settingsManager: SettingsManager

    init {
        // Injection runs in init, before any holder can call bind, which reads the lateinit
        // settingsManager.
        Toothpick.inject(this, Toothpick.openScope("AppScope"))
    }
    override fun isForViewType(items: List<Any>, position: Int): Boolean {
        return items[position] is Feature.CheckInOutFeature
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        (holder as? ViewHolder)?.job?.cancel()
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return ViewHolder(parent.inflate(R.layout.lite_title_and_subtitle_block))
    }

    override fun onBindViewHolder(
        items: List<Any>,
        position: Int,
        viewHolder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>
    ) {
        val holder = viewHolder as ViewHolder
        val item = items[position]
        // The cast is safe because isForViewType accepted only CheckInOutFeature at this position.
        holder.bind(item as Feature)
    }

    /**
     * An inner class so that it can use settingsManager, clickListener and the delegate's launch.
     */
    inner class ViewHolder(val containerView: View) : RecyclerView.ViewHolder(containerView) {
        private lateinit var feature: Feature
        var job: Job? = null
        val primary: TextView = containerView.findViewById(R.id.primary)
        val secondary: TextView = containerView.findViewById(R.id.secondary)

        init {
            // The listener is set once per holder and reads feature when the click happens, so it
            // uses whatever the last bind stored.
            containerView.setOnClickListener {
                clickListener(feature)
            }
        }

        fun bind(feature: Feature) {
            this.feature = feature
            // Cancelling first keeps a reused holder from running two collectors that write to the
            // same TextViews.
            job?.cancel()
            job = launch {
                settingsManager.getCheckInOutStatusFlow().collect {
                    // false shows the check-in texts and true shows the check-out texts.
                    when (it) {
                        false -> {
                            primary.text = containerView.resources.getText(R.string.option_check_in_title)
                            secondary.text = containerView.resources.getText(R.string.option_check_in_subtitle)
                        }
                        true -> {
                            primary.text = containerView.resources.getText(R.string.option_check_out_title)
                            secondary.text = containerView.resources.getText(R.string.option_check_out_subtitle)
                        }
                    }
                }
            }


        }
    }

}
