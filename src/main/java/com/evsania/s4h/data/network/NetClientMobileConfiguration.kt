/*
 * Fetches the mobile configuration for a phone number after adding a plus sign, so "447700" is
 * sent as "+447700".
 */
package com.evsania.s4h.data.network

import com.evsania.s4h.data.network.models.ConfigurationResponse

suspend fun mobileConfigurationSuspend(phone: String): ConfigurationResponse =
    Networking.netApi.mobileConfigurationSuspend(
        phone = "+$phone"
    )
