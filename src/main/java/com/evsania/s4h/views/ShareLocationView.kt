package com.evsania.s4h.views

import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welrotec.mdtlib.utils.ToastUtils
import com.welrotec.mdtlib.views.BasicView
import com.evsania.s4h.R
import com.evsania.s4h.data.contacts.Contact
import com.evsania.s4h.domain.shareLocation.ShareLocationStrategy
import com.evsania.s4h.utils.setVisible
import com.evsania.s4h.views.adapter.ContactsAdapter
import com.evsania.s4h.views.adapter.SpaceItemDecoration

class ShareLocationView(controller: ShareLocationInterface) :
    BasicView<ShareLocationInterface>(controller, R.layout.view_share_location_screen) {
    private val contactsRv = view().findViewById<RecyclerView>(R.id.contactsRv)
    private val back_button = view().findViewById<View>(R.id.back_button)
    private val pencilIc = view().findViewById<View>(R.id.pencilIc)
    private val smsRadioButton = view().findViewById<RadioButton>(R.id.smsRadioButton)
    private val messengerRadioButton = view().findViewById<RadioButton>(
        R.id.messengerRadioButton
    )
    private val recipeintTitle = view().findViewById<View>(R.id.recipeintTitle)
    private val contactsGroup = view().findViewById<Group>(R.id.contactsGroup)
    private val general_title2 = view().findViewById<TextView>(R.id.general_title2)
    private val general_title6 = view().findViewById<TextView>(R.id.general_title6)
    private val adapter by lazy {
        ContactsAdapter { controller().onContactClicked(it) }
    }

    init {
        contactsRv.layoutManager = LinearLayoutManager(contactsRv.context)
        contactsRv.setHasFixedSize(true)
        contactsRv.adapter = adapter
        contactsRv.addItemDecoration(SpaceItemDecoration(16))
        back_button.setOnClickListener {
            controller().onBackClicked()
        }
        pencilIc.setOnClickListener {
            controller().onEditContactClicked()
        }
        smsRadioButton.setOnClickListener {
            controller().onSmsClicked()
        }
        messengerRadioButton.setOnClickListener {
            controller().onMessengerClicked()
        }
    }

    fun showContactList(contacts: List<Contact>) {
        setVisible(contactsRv, true)
        setVisible(recipeintTitle, true)
        adapter.setData(contacts)
    }

    fun hideContactsList() {
        setVisible(contactsRv, false)
        setVisible(recipeintTitle, false)
    }

    fun showContactsGroup(show: Boolean) {
        setVisible(contactsGroup, show)
    }

    fun showToast(message: String) {
        ToastUtils.showShortText(controller().androidContext(), message)
    }

    fun showCurrentContact(it: Contact?) {
        if (it == null) {
            general_title2.text = "Not defined"
            general_title6.text = ""
        } else {
            general_title2.text = it.name
            general_title6.text = it.phoneNumber
        }
    }

    fun setSendingStrategy(shareLocationStrategy: ShareLocationStrategy) {
        when (shareLocationStrategy) {
            is ShareLocationStrategy.SmsStrategy -> smsRadioButton.isChecked = true
            is ShareLocationStrategy.MessengerStrategy -> {
                messengerRadioButton.isChecked = true
                setVisible(contactsRv, false)
                setVisible(contactsGroup, false)
            }
        }
    }

    fun showCurrentContactBlock(show: Boolean) {
        setVisible(contactsGroup, show)
    }
}
