/*
 * Maps each route string to its screen inside one NavHost. Every screen receives the same
 * navController, so all of them move through one back stack. The host opens at startDestination,
 * which has to be one of these routes. Only NotificationDetail takes an argument.
 */
package com.evsania.s4h.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.evsania.s4h.screens.CheckInTimerScreen
import com.evsania.s4h.screens.CheckOutOrExtendTimerScreen
import com.evsania.s4h.screens.DeviceRegistrationScreen
import com.evsania.s4h.screens.LoginScreen
import com.evsania.s4h.screens.NotificationDetailScreen
import com.evsania.s4h.screens.NotificationsScreen
import com.evsania.s4h.screens.PhoneNumberHelpScreen
import com.evsania.s4h.screens.VerificationCodeScreen

/**
 * The Compose screens of ComposeHostActivity, one per route of Screen.
 */
@Composable
fun ComposeNavigation(navController: NavHostController, startDestination: String) {
    NavHost(navController = navController, startDestination = startDestination) {
        // These routes take no arguments, and each destination receives only the controller.
        composable(Screen.Login.route) {
            LoginScreen(navController)
        }
        composable(Screen.DeviceRegistration.route) {
            DeviceRegistrationScreen(navController)
        }
        composable(Screen.PhoneNumberHelp.route) {
            PhoneNumberHelpScreen(navController)
        }
        composable(Screen.VerificationCode.route) {
            VerificationCodeScreen(navController)
        }
        composable(Screen.Notifications.route) {
            NotificationsScreen(navController)
        }
        composable(Screen.CheckInTimer.route) {
            CheckInTimerScreen(navController)
        }
        composable(Screen.CheckOutOrExtendTimer.route) {
            CheckOutOrExtendTimerScreen(navController)
        }
        // notificationId is declared as a string argument; when the entry has no arguments, the
        // screen gets an empty id rather than null.
        composable(
            Screen.NotificationDetail.route,
            arguments = listOf(navArgument("notificationId") { type = NavType.StringType })
        ) { entry ->
            NotificationDetailScreen(navController, entry.arguments?.getString("notificationId") ?: "")
        }
    }
}
