/*
 * Nests the subscription list as configuration.userConfiguration.assignedSubscriptions, where each
 * entry pairs a name with an integer value. The list is nullable, so readers must handle its
 * absence.
 */
package com.evsania.s4h.data.network.models

import androidx.annotation.Keep

@Keep
class AppSubscriptionResponse(
    val configuration: Configuration
) {
    @Keep
    class Configuration(
        val userConfiguration: UserConfiguration
    ) {
        @Keep
        class UserConfiguration(
            val assignedSubscriptions: List<AssignedSubscription>?
        ) {
            @Keep
            class AssignedSubscription(
                val name: String,
                val value: Int
            )
        }
    }
}
