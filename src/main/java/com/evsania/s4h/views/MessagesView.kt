/*
 * Shows broadcast messages in a RecyclerView, plus an empty-state group, and passes back presses
 * and message reads to the controller. The controller supplies content through showMessages or
 * showEmptyView, and the view keeps only the adapter.
 */
package com.evsania.s4h.views

import android.view.View
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welrotec.mdtlib.views.BasicView
import com.evsania.s4h.R
import com.evsania.s4h.views.adapter.common.MessagesAdapter
import com.evsania.s4h.views.models.BroadcastMessageUi

class MessagesView(controller: BroadcastMessagesInterface)
    : BasicView<BroadcastMessagesInterface>(controller, R.layout.veiw_broadcast_messages) {

    /**
     * Each read reported by the adapter goes straight to the controller's onReadMessage, so this
     * view keeps no read state of its own.
     */
    private var mAdapter = MessagesAdapter { controller().onReadMessage(it) }
    private val back_button = view().findViewById<View>(R.id.back_button)
    private val emptyGroup = view().findViewById<Group>(R.id.emptyGroup)

    private fun initRecycleView() {
        view().findViewById<RecyclerView>(R.id.message_list_rv).apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(controller().androidContext())
            adapter = mAdapter
        }
    }

    /**
     * Kotlin runs property initializers and init blocks in textual order, so mAdapter and
     * back_button are already set when the list and listener are wired here.
     */
    init {
        initRecycleView()
        back_button.setOnClickListener { controller().onBackPressed() }
    }

    fun showMessages(messages: List<BroadcastMessageUi>) {
        mAdapter.updateItems(messages)
    }

    fun showEmptyView() {
        visibility(emptyGroup, true)
    }
}
