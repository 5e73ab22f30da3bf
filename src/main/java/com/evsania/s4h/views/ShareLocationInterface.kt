/*
 * Callbacks the share-location screen raises on user actions, including choosing a Contact, along
 * with Android context access.
 */
package com.evsania.s4h.views

import com.welrotec.mdtlib.views.interfaces.HaveAndroidContext
import com.evsania.s4h.data.contacts.Contact

interface ShareLocationInterface : HaveAndroidContext {
    fun onBackClicked()
    fun onSmsClicked()
    fun onMessengerClicked()
    fun onEditContactClicked()
    fun onContactClicked(contact: Contact)
}
