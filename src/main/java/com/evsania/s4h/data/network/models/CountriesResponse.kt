/*
 * Gson maps the server's countries list onto these classes, and each entry pairs a phone number
 * code with a country id.
 */
package com.evsania.s4h.data.network.models

import com.google.gson.annotations.SerializedName

data class CountriesResponse(@SerializedName("Countries") val countries: List<Country>) {

    data class Country(
            @SerializedName("PhoneNumberCode") val phoneNumberCode: String,
            @SerializedName("Id") val id: String
    )
}
