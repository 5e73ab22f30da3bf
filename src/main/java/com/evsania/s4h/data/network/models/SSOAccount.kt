package com.evsania.s4h.data.network.models

import android.content.Intent
import android.os.Build
import java.io.Serializable

/**
 * Data model holding data required to identify SSO account to use.
 */
data class SSOAccount(
    val emailAddress: String,
    val tenantId: String,
    val customerName: String,
    val canSelect: Boolean,
) : Serializable {
    /**
     * Put this object into passed [Intent] data.
     */
    fun putToIntent(intent: Intent) {
        // Stored as Serializable under DATA_KEY, the same key fromIntent reads back.
        intent.putExtra(DATA_KEY, this)
    }

    companion object {
        private const val DATA_KEY = "com.evsania.s4h.data.network.models.SSOAccount"

        /**
         * Read [SSOAccount] instance from passed [Intent].
         */
        fun fromIntent(intent: Intent): SSOAccount? {
            // API 33 added the typed getSerializableExtra; older releases only have the deprecated
            // untyped overload, so its result is cast and gives null on a type mismatch.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getSerializableExtra(DATA_KEY, SSOAccount::class.java)
            } else {
                @Suppress("DEPRECATION")
                intent.getSerializableExtra(DATA_KEY) as? SSOAccount
            }
        }
    }
}
