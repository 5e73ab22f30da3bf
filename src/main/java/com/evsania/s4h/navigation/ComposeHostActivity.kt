/*
 * Hosts the Compose navigation graph, which always starts on the notifications screen, then
 * navigates onward from intent extras. A JSON payload that carries a mass-notification id opens
 * that notification's detail screen, and a non-empty start-destination route is navigated to
 * directly. Both extras are read once in onCreate and acted on in launched effects keyed on those
 * values. If both are present, both navigations are issued.
 */
package com.evsania.s4h.navigation

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.LaunchedEffect
import androidx.navigation.compose.rememberNavController
import com.evsania.s4h.data.network.models.PushMassNotificationDTO
import com.evsania.s4h.utils.JsonConverter
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(ComponentActivity::class)
class ComposeHostActivity : Hilt_ComposeHostActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val initialRoute = intent.getStringExtra(EXTRA_START_DESTINATION)
        // The payload is optional; when it is missing, Gson returns null for null JSON, so no
        // detail navigation happens.
        var payload = intent?.getStringExtra("payload")

        // Invalid payloads are ignored silently
        val massNotificationData = try {
            try {
                // Malformed JSON throws into the inner catch and yields null.
                JsonConverter.gson.fromJson(payload, PushMassNotificationDTO::class.java)
            } catch (e: Throwable) {
                null
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }

        setContent {
            val navController = rememberNavController()

            // Nothing is navigated when the payload has no notification id.
            LaunchedEffect(massNotificationData) {
                massNotificationData?.massNotificationId?.let {
                    navController.navigate(
                        Screen.NotificationDetail.createRoute(
                            it
                        )
                    )
                }
            }

            LaunchedEffect(initialRoute) {
                // An empty route string is treated like a missing one.
                initialRoute?.takeIf { it.isNotEmpty() }?.let { route ->
                    navController.navigate(route)
                }
            }

            ComposeNavigation(
                navController = navController,
                startDestination = Screen.Notifications.route
            )
        }
    }

    companion object {
        private const val EXTRA_START_DESTINATION = "start_destination"

        /**
         * Exposed as a static method so Java callers can build the intent; it sets only the route
         * extra, never a payload.
         */
        @JvmStatic
        fun newIntent(context: Context, startDestination: String): Intent {
            return Intent(context, ComposeHostActivity::class.java).apply {
                putExtra(EXTRA_START_DESTINATION, startDestination)
            }
        }
    }
}
