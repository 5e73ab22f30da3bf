/*
 * Defines the app's navigation routes as sealed singletons, each holding its route string. The
 * detail route is a pattern whose {notificationId} placeholder createRoute fills in. The companion
 * re-exposes some routes as static members for Java callers.
 */
package com.evsania.s4h.navigation

import java.net.URLEncoder
import java.nio.charset.StandardCharsets

sealed class Screen(val route: String) {
    data object DeviceRegistration : Screen("device_registration")
    data object PhoneNumberHelp : Screen("phone_number_help")
    data object VerificationCode : Screen("verification_code")
    data object Login : Screen("login")
    data object Notifications : Screen("notifications")
    data object CheckInTimer : Screen("check_in_timer")
    data object CheckOutOrExtendTimer : Screen("check_out_or_extend_timer")
    data object NotificationDetail : Screen("notification_detail_screen/{notificationId}") {
        fun createRoute(notificationId: String): String {
            // The id is URL-encoded so that it stays one path segment. For example, "a/b c"
            // becomes "a%2Fb+c".
            val encodedId =
                URLEncoder.encode(notificationId, StandardCharsets.UTF_8.toString())
            return "notification_detail_screen/$encodedId"
        }
    }

    companion object {
        @JvmStatic
        val DEVICE_REGISTRATION_ROUTE: String get() = DeviceRegistration.route

        @JvmStatic
        val LOGIN_ROUTE: String get() = Login.route

        @JvmStatic
        val NOTIFICATIONS_ROUTE: String get() = Notifications.route

        @JvmStatic
        val NOTIFICATION_DETAIL_ROUTE_PATTERN: String get() = NotificationDetail.route

        @JvmStatic
        fun createNotificationDetailRoute(notificationId: String): String {
            return NotificationDetail.createRoute(notificationId)
        }
    }
}
