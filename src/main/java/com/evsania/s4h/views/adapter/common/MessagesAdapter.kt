/*
 * Shows broadcast messages as rows with an extra section that opens and closes on a button tap,
 * and marks a message read the first time it is opened. Each bind starts a coroutine on the main
 * dispatcher that collects the button's open/close events. For each event it animates the
 * section's height and then applies the read rule. That rule updates the model and the title
 * typeface, and passes the message id to onReadMessageCallback.
 */
package com.evsania.s4h.views.adapter.common

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.evsania.s4h.R
import com.evsania.s4h.utils.inflate
import com.evsania.s4h.utils.validation.ExpandStatus
import com.evsania.s4h.utils.validation.openCloseFlow
import com.evsania.s4h.utils.validation.toggleHeightWithAnimation
import com.evsania.s4h.views.models.BroadcastMessageUi

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class MessagesAdapter(
    private var onReadMessageCallback: (String) -> Unit
) : BaseAdapter<BroadcastMessageUi>(), CoroutineScope by CoroutineScope(Dispatchers.Main) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(parent.inflate(R.layout.item_broadcast_message))
    }

    /**
     * This holder is inner so it can launch in the adapter's coroutine scope and reach
     * onReadMessageCallback.
     */
    inner class ViewHolder(itemView: View) : BaseViewHolder<BroadcastMessageUi>(itemView) {
        private val message_title_tv: TextView = itemView.findViewById(R.id.message_title_tv)
        private val message_description_tv: TextView = itemView.findViewById(R.id.message_description_tv)
        private val message_date_tv: TextView = itemView.findViewById(R.id.message_date_tv)
        private val message_more_bt: ImageView = itemView.findViewById(R.id.login_icon)
        private val message_more_layout: ConstraintLayout = itemView.findViewById(R.id.message_more_layout)
        private var openCloseJob: Job? = null

        override fun bind(model: BroadcastMessageUi) {
            message_title_tv.text = model.title

            // Title font style follows the read status
            message_title_tv.typeface = model.readStatus.typeface

            message_description_tv.text = model.description
            message_date_tv.text = model.receivedDate
            // Holders are reused for other models, so the previous collection is cancelled first;
            // otherwise taps would also toggle and mark read the message this view showed before.
            openCloseJob?.cancel()
            openCloseJob = observeOpenCloseClick(model)
        }

        private fun observeOpenCloseClick(model: BroadcastMessageUi) = launch {
            message_more_bt.openCloseFlow().collect {
                message_more_layout.toggleHeightWithAnimation(it)
                onReadMessage(model, it)
            }
        }

        /**
         * Acts only on an Open event for a NOT_READ model. Setting readStatus to READ on the model
         * object stops later opens of the same message from calling the callback again.
         */
        private fun onReadMessage(
            model: BroadcastMessageUi,
            action : ExpandStatus
        ) {
            if (model.readStatus == BroadcastMessageUi.ReadStatus.NOT_READ && action == ExpandStatus.Open) {
                model.readStatus = BroadcastMessageUi.ReadStatus.READ
                message_title_tv.typeface = model.readStatus.typeface
                onReadMessageCallback(model.id)
            }
        }

    }
}
