/*
 * Holds an identity value with its country id, and the identityType defaults to 3 unless given.
 */
package com.evsania.s4h.data.network.models

data class IdentityStruct(val value: String, val countryId: String, val identityType: Int = 3)
