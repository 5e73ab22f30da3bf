/*
 * Toothpick module that binds the contact-book interface to its implementation class for
 * injection.
 */
package com.evsania.s4h.di.module

import com.evsania.s4h.data.contacts.GetContactListFromContactBook
import com.evsania.s4h.data.contacts.GetContactListFromContactListBookImp
import toothpick.config.Module

class ContactsModule : Module() {
    init {
        bind(GetContactListFromContactBook::class.java).to(GetContactListFromContactListBookImp::class.java)
    }
}
