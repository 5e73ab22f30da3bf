/*
 * Two singleton sharing strategies, messenger or SMS, under a Serializable sealed base.
 */
package com.evsania.s4h.domain.shareLocation

import java.io.Serializable

sealed class ShareLocationStrategy: Serializable {
    object MessengerStrategy: ShareLocationStrategy()
    object SmsStrategy: ShareLocationStrategy()
}
