/*
 * Maps the interactor's properties onto the share-location section of the settings manager. Every
 * get and set goes through settingsManager.shareLocationSetting() at that moment, and nothing is
 * cached here.
 */
package com.evsania.s4h.domain.shareLocation.imp

import com.evsania.s4h.data.contacts.Contact
import com.evsania.s4h.dispatch.SettingsManager
import com.evsania.s4h.domain.shareLocation.ShareLocationSettingsInteractor
import com.evsania.s4h.domain.shareLocation.ShareLocationStrategy

import javax.inject.Inject

import kotlinx.coroutines.flow.Flow

class ShareLocationSettingsInteractorImp @Inject constructor(
    val settingsManager: SettingsManager
) : ShareLocationSettingsInteractor {
    /**
     * The contact is nullable, and a null value is passed unchanged to setPredefineContact.
     */
    override var contact: Contact?
        get() = settingsManager.shareLocationSetting().getPredefineContact()
        set(contact) {
            settingsManager.shareLocationSetting().setPredefineContact(contact)
        }

    override val contactFlow: Flow<Contact?>
        get() = settingsManager.shareLocationSetting().getPredefineContactFlow()

    /**
     * ShareLocationScenarioImp reads this on each invocation to choose between SMS and messenger.
     */
    override var sendingStrategy: ShareLocationStrategy
        get() = settingsManager.shareLocationSetting().getSendingStrategy()
        set(shareLocationStrategy) {
            settingsManager.shareLocationSetting().setSendingStrategy(shareLocationStrategy)
        }
}
