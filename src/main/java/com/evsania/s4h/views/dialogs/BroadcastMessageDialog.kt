/*
 * Dialog fragment that shows a broadcast message's title and description and, when its button is
 * tapped, notifies a listener and then dismisses itself. The message is stored in the fragment
 * arguments through the mBroadcastMessage property. The listener is kept only in a field:
 * newInstance sets it, onViewSpawned replaces it and onDetach clears it. onViewCreated runs
 * Toothpick injection, finds the views and fills them. onResume then widens the window.
 */
package com.evsania.s4h.views.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.welrotec.mdtlib.views.interfaces.DialogFragmentListener
import com.welrotec.mdtlib.views.interfaces.HaveDialogsFragment
import com.evsania.s4h.R
import com.evsania.s4h.data.db.model.BroadcastMessage
import com.evsania.s4h.di.module.BroadcastMessagesModule
import toothpick.Toothpick

class BroadcastMessageDialog: DialogFragment(), DialogFragmentListener {

    companion object {

        val FRAGMENT_TAG: String = "BroadcastMessageDialog"
        private const val MESSAGE_ARG = "message"

        /**
         * newInstance is the only place mBroadcastMessage is set, and onViewCreated reads it. It is
         * kept in the arguments, so the dialog the system recreates shows the same message.
         */
        fun newInstance(broadcastMessage: BroadcastMessage, broadcastMessageListener: BroadcastMessageListener): BroadcastMessageDialog {
            val dialogViewBroadcastMessage = BroadcastMessageDialog()
            // The listener is not stored in the arguments, so a dialog the system recreates has no
            // listener until onViewSpawned supplies one.
            dialogViewBroadcastMessage.mBroadcastMessageListener = broadcastMessageListener
            dialogViewBroadcastMessage.mBroadcastMessage = broadcastMessage
            return dialogViewBroadcastMessage
        }

    }

    private var mBroadcastMessageListener: BroadcastMessageListener? = null
    /**
     * Every read goes back to the arguments, and requireArguments throws if they were never set.
     * The setter replaces the whole arguments Bundle with a new one that holds only this message.
     */
    private var mBroadcastMessage: BroadcastMessage
        get() = requireArguments().getSerializable(MESSAGE_ARG) as BroadcastMessage
        set(value) { arguments = Bundle().apply { putSerializable(MESSAGE_ARG, value) } }

    interface BroadcastMessageListener {
        fun onClickBroadcastMessageView()
    }

    private lateinit var dialog_title: TextView
    private lateinit var activity_description_tv: TextView
    private lateinit var view_dialog_button: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.view_broadcast_message_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        Toothpick.inject(this, BroadcastMessagesModule.getScopeInstance())

        dialog_title = view.findViewById(R.id.dialog_title)
        activity_description_tv = view.findViewById(R.id.activity_description_tv)
        view_dialog_button = view.findViewById(R.id.view_dialog_button)

        dialog_title.text = mBroadcastMessage.title
        activity_description_tv.text = mBroadcastMessage.description

        // The listener runs before dismiss. If no listener is set, the button only closes the
        // dialog.
        view_dialog_button.setOnClickListener {
            mBroadcastMessageListener?.onClickBroadcastMessageView()
            this.dismiss()
        }
    }

    override fun onResume() {
        super.onResume()
        // The dialog window exists only once the dialog is shown, so the width is set here to fill
        // the parent while the height wraps the content.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onDetach() {
        super.onDetach()
        // Clearing the listener here means the detached dialog keeps no reference to the host.
        mBroadcastMessageListener = null
    }

    override fun onViewSpawned(view: HaveDialogsFragment?) {
        // The safe cast gives null when the spawning view does not implement
        // BroadcastMessageListener, which also discards any earlier listener.
        mBroadcastMessageListener = view as? BroadcastMessageListener
    }
}
