package com.evsania.s4h.views.adapter

import com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter
import com.evsania.s4h.data.contacts.Contact
import com.evsania.s4h.views.adapter.delegates.ContactsAdapterDelegate

class ContactsAdapter(
    val contactListener: (contact: Contact) -> Unit
) : ListDelegationAdapter<MutableList<Any>>() {

    init {
        // Starts empty, so setData can clear and refill this same list instead of replacing it.
        items = ArrayList()
        delegatesManager.addDelegate(ContactsAdapterDelegate {
            contactListener.invoke(it)
        })
    }

    fun setData(contacts: List<Contact>) {
        items.clear()
        items.addAll(contacts)
        notifyDataSetChanged()
    }

}
