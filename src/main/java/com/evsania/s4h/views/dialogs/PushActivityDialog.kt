/*
 * Presents a pushed activity offer (title, description, start time, duration and welfare time) and
 * reports whether the user accepts or declines it. The record is looked up when the fragment
 * object is constructed, keyed by the push id held in the remote action settings, so it is ready
 * before any view exists. onViewCreated binds the views, fills them from that record, and wires
 * both buttons to send a DialogType to the listener and then dismiss. The listener comes from
 * newInstance or onViewSpawned and is cleared in onDetach.
 */
package com.evsania.s4h.views.dialogs

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.welrotec.mdtlib.views.interfaces.DialogFragmentListener
import com.welrotec.mdtlib.views.interfaces.HaveDialogsFragment
import com.evsania.s4h.R
import com.evsania.s4h.data.db.dao.PushActivityDaoSingleton
import com.evsania.s4h.data.db.dao.PushActivityEntity
import com.evsania.s4h.dispatch.SettingsManager
import com.evsania.s4h.views.IdleScreen

import java.text.SimpleDateFormat

class PushActivityDialog: DialogFragment(), DialogFragmentListener {

    private lateinit var dialog_title: TextView
    private lateinit var activity_description_tv: TextView
    private lateinit var activity_schedule_tv: TextView
    private lateinit var activity_duration_tv: TextView
    private lateinit var activity_welfare_tv: TextView
    private lateinit var accepted_dialog_button: View
    private lateinit var declined_dialog_button: View
    private var mPushActivityListener: PushActivityListener?=null
    /**
     * Read once, when the object is constructed; a later change to the stored push id does not
     * reach an existing instance.
     */
    private val currentPushId = SettingsManager.instance(context).remoteActionSettings().activityPushNotificationId()
    /**
     * Stays null if getById returns null; onViewCreated then leaves the text views as inflated and
     * only wires the buttons.
     */
    private var mPushActivity: PushActivityEntity?=null

    init {
        mPushActivity = PushActivityDaoSingleton.getInstance().getById(currentPushId)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
    {
        return inflater.inflate(R.layout.view_push_activity_dialog, container, false)
    }

    private fun findViews(view: View){
        dialog_title = view.findViewById(R.id.dialog_title)
        activity_description_tv = view.findViewById(R.id.activity_description_tv)
        activity_schedule_tv = view.findViewById(R.id.activity_schedule_tv)
        activity_duration_tv = view.findViewById(R.id.activity_duration_tv)
        activity_welfare_tv = view.findViewById(R.id.activity_welfare_tv)
        accepted_dialog_button = view.findViewById(R.id.accepted_dialog_button)
        declined_dialog_button = view.findViewById(R.id.declined_dialog_button)
    }

    @SuppressLint("SimpleDateFormat")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        findViews(view = view)
        // With cancel turned off, the back key and outside touches do not close the dialog, so it
        // closes only through the two buttons.
        setCancelable(false)

        mPushActivity?.let {
            dialog_title.text = it.title
            activity_description_tv.text = it.description
            var mDateFormatter = SimpleDateFormat(context?.getString(R.string.push_activity_start_date_format))
            activity_schedule_tv.text = mDateFormatter.format(it.startDate)
            // The duration format receives hours first and then minutes, so the string resource
            // must list its placeholders in that order.
            activity_duration_tv.text =String.format(context!!.getString(R.string.push_activity_duration_format),
                    it.durationInHours(),it.durationInMinutes())
            activity_welfare_tv.text = String.format(context!!.getString(R.string.push_activity_welfare_format),
                    it.welfareTime)
        }

        // The listener is told before dismiss; if no listener is set, the dialog still closes and
        // no result is reported.
        accepted_dialog_button.setOnClickListener {
            mPushActivityListener?.onPushActivityResult(IdleScreen.DialogType.ACTIVITY_PUSH_ACCEPT)
            dismiss()
        }

        declined_dialog_button.setOnClickListener {
            mPushActivityListener?.onPushActivityResult(IdleScreen.DialogType.ACTIVITY_PUSH_DECLINE)
            dismiss()
        }
    }
    

    override fun onResume() {
        super.onResume()

        // Runs on every resume so the dialog window spans the full width with its height fitted to
        // the content, replacing the default dialog width.
        dialog?.window?.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )
    }

    override fun onDetach() {
        super.onDetach()
        // Dropping the reference on detach stops the dialog from holding the host after it goes
        // away; a later onViewSpawned can set it again.
        mPushActivityListener = null
    }

    override fun onViewSpawned(view: HaveDialogsFragment) {
        // The as? cast yields null for a view that does not implement PushActivityListener, and
        // button presses then only dismiss.
        mPushActivityListener = view as? PushActivityListener
    }

    interface PushActivityListener{
        fun onPushActivityResult(dialogType: IdleScreen.DialogType)
    }

    companion object {

        private const val FRAGMENT_TAG = "PushActivityDialog"
        /**
         * Exposes the private tag for callers that add or look up this dialog by tag.
         */
        fun getFRAGMENT_TAG() = FRAGMENT_TAG

        fun newInstance(pushActivityListeners: PushActivityListener): PushActivityDialog
        {
            val dialog = PushActivityDialog()
            dialog.mPushActivityListener = pushActivityListeners
            return dialog
        }
    }
}
