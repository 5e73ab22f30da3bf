/*
 * Suspend, invokable contract that yields a contact list wrapped in a Result.
 */
package com.evsania.s4h.data.contacts

import com.evsania.s4h.data.Result

interface GetContactListFromContactBook {
    suspend operator fun invoke(): Result<List<Contact>>
}
