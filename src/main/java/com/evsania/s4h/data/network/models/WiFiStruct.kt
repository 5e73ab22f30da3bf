package com.evsania.s4h.data.network.models

/**
 * Either field can be null independently of the other.
 */
data class WiFiStruct(
    val wiFiSsid: String?,
    val wiFiMac: String?
)
