/*
 * Phone number paired with its country id, with no JSON key annotations.
 */
package com.evsania.s4h.data.network.models

data class PhoneNumber(
    val phoneNumber: String,
    val countryId: String
)
