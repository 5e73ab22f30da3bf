/*
 * Shows a list of PushActivityEntity rows, each built from item_push_activity and filled with the
 * entity's title, status, formatted start time, duration, welfare time, description and decline
 * note. The adapter gives its optional callback to each ViewHolder when the holder is created. The
 * accept and decline buttons report back through that callback with a DialogType and the bound
 * model. Whether a row is expanded is stored on the model itself, so a reused view that rebinds
 * the same entity brings back its open or closed state through toggleLayout.
 */
package com.evsania.s4h.views.adapter.common

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.evsania.s4h.R
import com.evsania.s4h.data.db.dao.PushActivityEntity
import com.evsania.s4h.utils.Animations
import com.evsania.s4h.views.IdleScreen.DialogType
import com.evsania.s4h.views.visibility

import java.text.SimpleDateFormat

/**
 * pushActivityCallback is read only in onCreateViewHolder, so a value set after holders exist
 * never reaches those holders.
 */
class PushActivityAdapter(
        var pushActivityCallback: ((dialogType: DialogType, model: PushActivityEntity) -> Unit)? = null
) : BaseAdapter<PushActivityEntity>() {

     override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) : BaseViewHolder<PushActivityEntity> {
         val view = LayoutInflater.from(parent.context)
                 .inflate(R.layout.item_push_activity, parent, false)
         // The holder keeps the callback value it receives here, not a reference to the adapter's
         // property.
         return ViewHolder(itemView = view, pushActivityCallback = pushActivityCallback)
     }

    class ViewHolder(
            itemView: View,
            private val pushActivityCallback: ((dialogType: DialogType, model: PushActivityEntity) -> Unit)?
    ) : BaseViewHolder<PushActivityEntity>(itemView) {

        private val push_activity_title_tv: TextView = itemView.findViewById(R.id.push_activity_title_tv)
        private val push_activity_status_tv: TextView = itemView.findViewById(R.id.push_activity_status_tv)
        private val push_activity_start_time: TextView = itemView.findViewById(R.id.push_activity_start_time)
        private val push_activity_duration: TextView = itemView.findViewById(R.id.push_activity_duration)
        private val push_activity_welfare_check: TextView = itemView.findViewById(R.id.push_activity_welfare_check)
        private val push_activity_description_tv: TextView = itemView.findViewById(R.id.push_activity_description_tv)
        private val decline_group: View = itemView.findViewById(R.id.decline_group)
        private val selection_buttons: View = itemView.findViewById(R.id.selection_buttons)
        private val decline_note_tv: TextView = itemView.findViewById(R.id.decline_note_tv)
        private val push_activity_more_button: View = itemView.findViewById(R.id.push_activity_more_button)
        private val push_activity_more_layout: ConstraintLayout = itemView.findViewById(R.id.push_activity_more_layout)
        private val accepted_dialog_button: View = itemView.findViewById(R.id.accepted_dialog_button)
        private val declined_dialog_button: View = itemView.findViewById(R.id.declined_dialog_button)

        /**
         * Every listener is set again on each bind so that its lambda holds the current model;
         * otherwise a reused row would report the entity it showed before.
         */
        override fun bind(model: PushActivityEntity) {

             with(this) {
                 push_activity_title_tv.text = model.title
                 push_activity_status_tv.text = model.status.status
                 // A new SimpleDateFormat is built on each bind from a pattern in the string
                 // resources, using the default locale.
                 push_activity_start_time.text = SimpleDateFormat(itemView.context.getString(R.string.push_activity_start_date_format))
                         .format(model.startDate)
                 // Hours are passed before minutes, so the format resource must take its arguments
                 // in that order.
                 push_activity_duration.text = String.format(itemView.context.getString(R.string.push_activity_duration_format),
                         model.durationInHours(), model.durationInMinutes())
                 push_activity_welfare_check.text = String.format(itemView.context.getString(R.string.push_activity_welfare_format), model.welfareTime)
                 push_activity_description_tv.text = model.description
                 // The decline group and the selection buttons follow flags from the model rather
                 // than from the status text.
                 decline_group.visibility(model.declineNoteIsVisible())
                 selection_buttons.visibility(model.selectionButtonIsVisible())
                 decline_note_tv.text = model.declineNote
                 // Applies the stored expanded state at bind time without flipping it, so a reused
                 // view matches the model.
                 toggleLayout(model.expanded, push_activity_more_button, push_activity_more_layout)

                 push_activity_more_button.setOnClickListener {
                     // Flips the state and writes the returned value back to the model. For
                     // example, false becomes true, so the next bind keeps the row expanded.
                     model.expanded = toggleLayout(!model.expanded, it, push_activity_more_layout)
                 }

                 accepted_dialog_button.setOnClickListener {
                     pushActivityCallback?.invoke(DialogType.ACTIVITY_PUSH_ACCEPT, model)
                 }

                 declined_dialog_button.setOnClickListener {
                     pushActivityCallback?.invoke(DialogType.ACTIVITY_PUSH_DECLINE, model)
                 }
             }
        }

        /**
         * Returns isExpanded unchanged so that the click handler can assign the result straight to
         * model.expanded.
         */
        private fun toggleLayout(isExpanded: Boolean, v: View, layoutExpand: ConstraintLayout): Boolean {
            Animations.toggleArrow(v, isExpanded)

            if (isExpanded) {
                Animations.expand(layoutExpand)
            } else {
                Animations.collapse(layoutExpand)
            }
            return isExpanded
        }
    }
}
