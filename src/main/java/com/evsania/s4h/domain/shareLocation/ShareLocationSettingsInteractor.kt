/*
 * Holds the sharing strategy and the contact; the contact can also be observed as a nullable Flow.
 */
package com.evsania.s4h.domain.shareLocation

import com.evsania.s4h.data.contacts.Contact
import kotlinx.coroutines.flow.Flow

interface ShareLocationSettingsInteractor {
    var sendingStrategy: ShareLocationStrategy
    val contactFlow: Flow<Contact?>
    var contact: Contact?
}
