/*
 * Shows contacts as list rows through one adapter delegate and passes each tapped contact to the
 * listener given at construction. setData swaps in a new list and redraws every row.
 */
package com.evsania.s4h.views.adapter

import com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter
import com.evsania.s4h.data.contacts.Contact
import com.evsania.s4h.views.adapter.delegates.ContactsAdapterDelegate

class ContactsAdapter(
    val contactListener: (contact: Contact) -> Unit
) : ListDelegationAdapter<List<Any>>() {

    init {
        // Starts empty, so the adapter has a list before the first setData.
        items = ArrayList()
        delegatesManager.addDelegate(ContactsAdapterDelegate {
            contactListener.invoke(it)
        })
    }

    fun setData(contacts: List<Contact>) {
        // Copies the caller's list, so later changes to that list do not reach the adapter until
        // setData runs again.
        items = ArrayList<Any>(contacts)
        notifyDataSetChanged()
    }

}
