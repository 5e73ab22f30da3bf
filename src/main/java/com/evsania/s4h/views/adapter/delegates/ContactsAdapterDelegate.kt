/*
 * Draws list items that are Contact, each from contact_item, with the name in the primary TextView
 * and the phone number in the secondary one. Tapping a row passes the Contact bound at that moment
 * to clickListener.
 */
package com.evsania.s4h.views.adapter.delegates

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.evsania.s4h.R
import com.evsania.s4h.data.contacts.Contact
import com.evsania.s4h.utils.inflate

class ContactsAdapterDelegate(private val clickListener: (Contact) -> Unit) : AdapterDelegate<List<Any>>() {

    override fun isForViewType(items: List<Any>, position: Int): Boolean {
        return items[position] is Contact
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return ViewHolder(parent.inflate(R.layout.contact_item))
    }

    override fun onBindViewHolder(
            items: List<Any>,
            position: Int,
            viewHolder: RecyclerView.ViewHolder,
            payloads: MutableList<Any>
    ) {
        val holder = viewHolder as ViewHolder
        val item = items[position]
        // The cast holds because isForViewType accepted only Contact.
        holder.bind(item as Contact)
    }

    /**
     * An inner class so that its click handler can reach the delegate's clickListener.
     */
    private inner class ViewHolder(containerView: View) : RecyclerView.ViewHolder(containerView) {
        private lateinit var contact: Contact
        private val primary: TextView = containerView.findViewById(R.id.primary)
        private val secondary: TextView = containerView.findViewById(R.id.secondary)

        init {
            // The listener is set once and reads the contact field when the click happens, so it
            // follows the most recent bind.
            containerView.setOnClickListener {
                clickListener(contact)
            }
        }

        fun bind(contact1: Contact) {
            // The field is set before the next lines read it, and the click listener uses it too.
            this.contact = contact1
            primary.text = contact.name
            secondary.text = contact.phoneNumber
        }
    }

}
