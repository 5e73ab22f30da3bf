/*
 * Persists the share-location choices, namely the sending strategy and an optional predefined
 * contact, and exposes the contact as a flow as well. The contact flow is seeded once from storage
 * when the object is built, and after that only setPredefineContact updates both storage and flow
 * together.
 */
package com.evsania.s4h.dispatch

import android.content.Context

import com.welrotec.mdtlib.persistence.PersistentSerializable
import com.evsania.s4h.data.contacts.Contact
import com.evsania.s4h.domain.shareLocation.ShareLocationStrategy
import com.evsania.s4h.utils.StateFlowWrapper

import kotlinx.coroutines.flow.Flow

class ShareLocationSetting(context: Context) {

    /**
     * The null default means nothing is stored until a strategy is set; getSendingStrategy then
     * falls back to MessengerStrategy.
     */
    private val sendingStrategy = PersistentSerializable<ShareLocationStrategy>(context, sendingWayKey,null)


    private val preDefineContact = PersistentSerializable<Contact>(context, preDefineContactKey,null)

    /**
     * This flow does not see writes made through another instance or straight to storage.
     */
    private val preDefineContactFlow = StateFlowWrapper(preDefineContact.get())


    fun setSendingStrategy(shareLocationStrategy: ShareLocationStrategy){
        sendingStrategy.set(shareLocationStrategy)
    }

    fun getSendingStrategy(): ShareLocationStrategy{
        return sendingStrategy.get() ?: ShareLocationStrategy.MessengerStrategy
    }

    /**
     * Passing null clears the stored contact and makes the flow emit null.
     */
    fun setPredefineContact(contact: Contact?){
        preDefineContact.set(contact)
        preDefineContactFlow.value = contact
    }

    fun getPredefineContact(): Contact? {
        return preDefineContact.get()
    }

    fun getPredefineContactFlow(): Flow<Contact?> = preDefineContactFlow.stream

    companion object{
        /**
         * These are storage keys, so changing them orphans saved values.
         */
        internal const val sendingWayKey = "ShareLocation.sendingWay"
        internal const val preDefineContactKey = "ShareLocation.preDefineContact"

    }
}
