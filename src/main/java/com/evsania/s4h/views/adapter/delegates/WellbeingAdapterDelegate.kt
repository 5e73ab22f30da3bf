/*
 * Shows each Feature.Wellbeing list item as a fixed title and subtitle block whose text colour
 * follows a settings flow. isForViewType routes these items here, onCreateViewHolder inflates the
 * block, and onBindViewHolder hands the item to ViewHolder.bind. bind sets the texts and starts a
 * coroutine in the delegate's scope that collects lastWellbeingIdFlow: a non-null id gives the
 * active colour and null gives the inactive one. Each holder keeps at most one collector, because
 * its job is cancelled on rebind and on recycle. Clicks report the most recently bound feature to
 * clickListener.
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

class WellbeingAdapterDelegate(
    private val clickListener: (option: Feature) -> Unit
) : AdapterDelegate<List<Any>>(), CoroutineScope by CoroutineScope(Dispatchers.Main) {

    @Inject
    lateinit var settingsManager: SettingsManager

    init {
        // settingsManager has to be set before the first bind reads it, so injection happens while
        // the delegate is being constructed.
        Toothpick.inject(this, Toothpick.openScope("AppScope"))
    }

    /**
     * Only Feature.Wellbeing items reach this delegate, and onBindViewHolder's cast to Feature
     * depends on that.
     */
    override fun isForViewType(items: List<Any>, position: Int): Boolean =
        items[position] is Feature.Wellbeing

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        (holder as? ViewHolder)?.job?.cancel()
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return ViewHolder(
            parent.inflate(R.layout.lite_title_and_subtitle_block)
        )
    }

    override fun onBindViewHolder(
        items: List<Any>,
        position: Int,
        viewHolder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>
    ) {
        // This cast holds because onCreateViewHolder only ever creates this ViewHolder type.
        val holder = viewHolder as ViewHolder
        holder.bind(items[position] as Feature)
    }

    inner class ViewHolder(
        val containerView: View
    ) : RecyclerView.ViewHolder(containerView) {

        /**
         * bind sets this value. The click listener reads it at click time, so it reports whatever
         * item was bound last.
         */
        private lateinit var feature: Feature

        var job: Job? = null

        private val primary: TextView = containerView.findViewById(R.id.primary)
        private val secondary: TextView = containerView.findViewById(R.id.secondary)

        init {
            // The listener is attached only once per holder, and later binds just swap the stored
            // feature.
            containerView.setOnClickListener { clickListener(feature) }
        }

        fun bind(feature: Feature) {
            this.feature = feature

            primary.text = containerView.resources.getText(R.string.option_wellbeing_title)
            secondary.text = containerView.resources.getText(R.string.option_wellbeing_subtitle)

            // The previous collector is cancelled before a new one starts, so repeated binds never
            // leave two flows recolouring the same texts.
            job?.cancel()
            job = launch {
                settingsManager.wellbeingSettings().lastWellbeingIdFlow.collect { wellbeingId ->
                    if (wellbeingId != null)
                        wellbeingActive()
                    else
                        wellbeingNotActive()
                }
            }
        }

        private fun wellbeingActive() {
            primary.setTextColor(
                containerView.resources.getColor(R.color.options_primary_text_color)
            )
            secondary.setTextColor(
                containerView.resources.getColor(R.color.options_primary_text_color)
            )
        }

        private fun wellbeingNotActive() {
            primary.setTextColor(
                containerView.resources.getColor(R.color.options_primary_not_active_text_color)
            )
            secondary.setTextColor(
                containerView.resources.getColor(R.color.options_primary_not_active_text_color)
            )
        }
    }
}
