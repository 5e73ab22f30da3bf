package com.evsania.s4h.screens

import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.evsania.s4h.R
import com.evsania.s4h.components.AuthBaseScreen
import com.evsania.s4h.components.Dropdown
import com.evsania.s4h.components.PeoplesafeButton
import com.evsania.s4h.components.PeoplesafeButtonVariant
import com.evsania.s4h.components.PeoplesafeTextField
import com.evsania.s4h.viewmodels.DeviceRegistrationViewModel
import com.google.i18n.phonenumbers.PhoneNumberUtil
import java.util.Locale
import network.chaintech.cmpcountrycodepicker.model.CountryDetails
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.InternalResourceApi

/**
 * The country and the mobile number to register; the server then sends a code by SMS.
 */
@Composable
fun DeviceRegistrationScreen(
    navController: NavController,
    model: DeviceRegistrationViewModel = hiltViewModel()
) {
    val context = LocalContext.current

    LaunchedEffect(model) {
        model.navigationEvents.collect { route -> navController.navigate(route) }
    }

    val countries = remember { countryList() }
    var country by remember { mutableStateOf(countryForPhoneCode(countries, model.countryCode.value)) }

    AuthBaseScreen(navigationController = navController) {
        AuthForm(stringResource(R.string.log_in_device_title), stringResource(R.string.enter_number_disclaimer)) {
            Dropdown(
                options = countries.map { it.label() },
                onSelect = { label ->
                    countries.firstOrNull { it.label() == label }?.let {
                        country = it
                        model.onCountryCodeChange(it)
                    }
                },
                value = country.label()
            )
            PeoplesafeTextField(
                leadingText = model.countryCode.value,
                label = stringResource(R.string.enter_number),
                value = model.phoneNumber.value,
                onValueChanged = model::onPhoneNumberChange,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone)
            )
            PeoplesafeButton(
                onClick = { model.onRequestCodeTap(context) },
                label = stringResource(R.string.request_code_button),
                fullWidth = true,
                loading = model.isLoading.value
            )
            PeoplesafeButton(
                onClick = model::onNeedHelpRequestingACodeTap,
                label = stringResource(R.string.need_help_requesting_code),
                variant = PeoplesafeButtonVariant.Link
            )
        }
    }
}

private fun CountryDetails.label() = "$countryName ($countryPhoneNumberCode)"

/**
 * Every region libphonenumber knows, by name in the device's language. Flags are not drawn, so each
 * country's flag resource holds no file.
 */
@OptIn(InternalResourceApi::class)
private fun countryList(): List<CountryDetails> {
    val phoneNumberUtil = PhoneNumberUtil.getInstance()
    return phoneNumberUtil.supportedRegions
        .map { region ->
            CountryDetails(
                countryCode = region,
                countryPhoneNumberCode = "+" + phoneNumberUtil.getCountryCodeForRegion(region),
                countryName = Locale("", region).displayCountry,
                countryFlag = DrawableResource("drawable:flag_" + region.lowercase(Locale.ROOT), emptySet())
            )
        }
        .sortedBy { it.countryName }
}

/**
 * The main country of a dialling code such as "+44" (the United Kingdom rather than Jersey).
 */
private fun countryForPhoneCode(countries: List<CountryDetails>, phoneCode: String): CountryDetails {
    val region = phoneCode.removePrefix("+").toIntOrNull()
        ?.let { PhoneNumberUtil.getInstance().getRegionCodeForCountryCode(it) }
    return countries.firstOrNull { it.countryCode == region }
        ?: countries.first { it.countryPhoneNumberCode == phoneCode }
}
