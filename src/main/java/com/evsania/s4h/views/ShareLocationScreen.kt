/*
 * Controls a screen where the user picks how a location is shared: through a messenger or by SMS
 * to a contact from the phone's contact book. On activation it injects its fields from a Toothpick
 * scope and creates a main-thread coroutine scope. It then shows the stored strategy and starts
 * collecting permission results and the interactor's current contact. Choosing SMS without a saved
 * contact requests READ_CONTACTS; a granted result loads the contact list, and a denied one falls
 * back to messenger. Deactivation closes the scope, stops collection and resets the strategy to
 * messenger when no contact was chosen.
 */
package com.evsania.s4h.views

import android.Manifest
import android.content.Context

import com.welrotec.mdtlib.views.BasicViewController
import com.welrotec.mdtlib.views.interfaces.HaveAndroidContext
import com.evsania.s4h.R
import com.evsania.s4h.contexts.CloseApp
import com.evsania.s4h.contexts.OptionsNavigation
import com.evsania.s4h.contexts.PermissionCheckable
import com.evsania.s4h.data.Result
import com.evsania.s4h.data.contacts.Contact
import com.evsania.s4h.data.contacts.GetContactListFromContactBook
import com.evsania.s4h.di.ResourceManager
import com.evsania.s4h.di.module.ContactsModule
import com.evsania.s4h.di.module.ShareLocationModule
import com.evsania.s4h.domain.shareLocation.ShareLocationSettingsInteractor
import com.evsania.s4h.domain.shareLocation.ShareLocationStrategy

import javax.inject.Inject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

import toothpick.Scope
import toothpick.Toothpick

/**
 * The context must supply an Android context, navigation, app closing and permission checks; the
 * spawned view is built with this controller.
 */
class ShareLocationScreen<ContextType> :
    BasicViewController<ContextType, ShareLocationView>(), ShareLocationInterface
        where
    ContextType : HaveAndroidContext,
    ContextType : OptionsNavigation,
    ContextType : CloseApp,
    ContextType : PermissionCheckable {

    @Inject
    lateinit var getContactListFromContactBook: GetContactListFromContactBook

    @Inject
    lateinit var shareLocationSettingsInteractor: ShareLocationSettingsInteractor

    @Inject
    lateinit var resourceManager: ResourceManager
    // Created in initScopes and cancelled in onDeactivate, so every flow started while active
    // stops on deactivation; touching it before onActivate throws.
    private lateinit var coroutineScope: CoroutineScope

    companion object {
        private const val scopeName = "ShareLocation"
        /**
         * Links the READ_CONTACTS request in checkPermission to the results that observePermission
         * keeps; results with other codes are ignored.
         */
        private const val CONTACTS_PERMISSION_CODE = 1
    }

    override fun spawnView(): ShareLocationView {
        return ShareLocationView(this)
    }


    override fun androidContext(): Context {
        return context().androidContext()
    }

    override fun onBackClicked() {
        context().closeThis()
    }


    override fun onActivate(context: ContextType) {
        super.onActivate(context)
        // Must run first, because the injected fields and coroutineScope used by the following
        // steps stay uninitialized until then.
        initScopes()
        initShareStrategy()
        observePermission()
        observeCurrentContact()
    }

    private fun initShareStrategy() {
        view().setSendingStrategy(shareLocationSettingsInteractor.sendingStrategy)
    }

    private fun observePermission() {
        context().permissionFlow
            .filter { it.requestCode == CONTACTS_PERMISSION_CODE }
            .onEach {
                if (it.granted) {
                    getContacts()
                } else if (!it.granted) {
                    // Only the view is switched to messenger, and only when no contact is saved,
                    // so a previously chosen contact keeps SMS usable after a denial.
                    if (shareLocationSettingsInteractor.contact == null)
                        view().setSendingStrategy(ShareLocationStrategy.MessengerStrategy)

                    view().showToast(resourceManager.getString(R.string.contact_permisson_denied))
                }

            }
            .launchIn(coroutineScope)
    }

    private fun observeCurrentContact() {
        shareLocationSettingsInteractor.contactFlow
            .onEach {
                view().showCurrentContact(it)
            }.launchIn(coroutineScope)
    }


    private fun getContacts() {
        coroutineScope.launch {
            // The contact book is read inside the main-thread scope, and the result is shown as a
            // list or an error toast.
            getContactListFromContactBook().also {
                when (it) {
                    is Result.Success -> view().showContactList(it.data)
                    is Result.Error -> view().showToast(it.message)
                    Result.InProgress -> Unit
                }
                // Runs for every outcome, including InProgress, so the contacts group becomes
                // visible even when no list was shown.
                view().showContactsGroup(true)
            }
        }
    }


    override fun onContactClicked(contact: Contact) {
        // Picking a contact also forces the SMS strategy, so the two settings stay consistent.
        shareLocationSettingsInteractor.contact = contact
        shareLocationSettingsInteractor.sendingStrategy = ShareLocationStrategy.SmsStrategy
        view().hideContactsList()
    }

    private fun checkPermission() {
        context().checkPermissions(listOf(Manifest.permission.READ_CONTACTS), CONTACTS_PERMISSION_CODE)
    }

    override fun onEditContactClicked() {
        checkPermission()
    }

    override fun onSmsClicked() {
        // SMS needs a recipient, so without a saved contact it first asks for permission; the list
        // appears only once the grant arrives in observePermission.
        if (shareLocationSettingsInteractor.contact == null)
            checkPermission()
        else {
            view().showCurrentContactBlock(true)
            shareLocationSettingsInteractor.sendingStrategy = ShareLocationStrategy.SmsStrategy
        }
    }

    override fun onMessengerClicked() {
        view().showContactsGroup(false)
        view().hideContactsList()
        shareLocationSettingsInteractor.sendingStrategy = ShareLocationStrategy.MessengerStrategy
    }

    private fun getToothpickScope(): Scope {
        return Toothpick.openScopes(
            "AppScope",
            scopeName
        ).installModules(
            ContactsModule(),
            ShareLocationModule()
        )
    }

    private fun initScopes() {
        // Opens "AppScope" and the child scope named by scopeName, installs both modules into it,
        // then fills the @Inject fields.
        Toothpick.inject(this, getToothpickScope())
        coroutineScope = CoroutineScope(Dispatchers.Main)
    }

    override fun onDeactivate() {
        // Closes only the child scope, so the "AppScope" parent stays open.
        Toothpick.closeScope(scopeName)
        coroutineScope.cancel()

        // Prevents the stored strategy from staying on SMS when no recipient was ever chosen.
        if (shareLocationSettingsInteractor.contact == null)
            shareLocationSettingsInteractor.sendingStrategy = ShareLocationStrategy.MessengerStrategy

        super.onDeactivate()
    }
}
