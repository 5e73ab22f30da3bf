/*
 * Holds one country's code, phone dialing code, name and flag drawable. Only countryCode can be
 * reassigned.
 */
package network.chaintech.cmpcountrycodepicker.model

import org.jetbrains.compose.resources.DrawableResource

data class CountryDetails(
    var countryCode: String,
    val countryPhoneNumberCode: String,
    val countryName: String,
    val countryFlag: DrawableResource,
)
