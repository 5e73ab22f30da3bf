/*
 * Acts on a route string: only the device registration route triggers navigation, after which both
 * loading flags are reset to false; any other route does nothing.
 */
package com.evsania.s4h.screens

import androidx.navigation.NavController
import com.evsania.s4h.navigation.Screen
import com.evsania.s4h.viewmodels.LoginViewModel

internal fun handleLoginRoute(
    route: String,
    navController: NavController,
    viewModel: LoginViewModel
) {
    if (route == Screen.DeviceRegistration.route) {
        navController.navigate(Screen.DeviceRegistration.route)
        viewModel.isLoadingSSO.value = false
        viewModel.isLoading.value = false
    }
}
