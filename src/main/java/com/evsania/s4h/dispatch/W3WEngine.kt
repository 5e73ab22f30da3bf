/*
 * Lazily creates one shared what3words device engine and uses it to turn the service's last known
 * location into an English three-word address.
 */
package com.evsania.s4h.dispatch

import android.content.Context

import com.evsania.s4h.service.EvsaniaServiceInterface
import com.what3words.javasdk.Coordinates
import com.what3words.javasdk.IEngine
import com.what3words.javasdk.W3wEngines

class W3WEngine {
    companion object {
        @Volatile
        private var INSTANCE: IEngine? = null

        /**
         * Double-checked locking: the volatile read skips the lock once the engine exists, and the
         * second check inside synchronized stops two threads from both building one.
         */
        fun getInstance(context: Context): IEngine {
            return INSTANCE ?: synchronized(this)
            {
                // Only the context from the first successful call is used; later contexts are
                // ignored.
                INSTANCE ?: buildW3W(context).also { INSTANCE = it }
            }
        }

        private fun buildW3W(context: Context): IEngine{
            return W3wEngines.newDeviceEngine(context)
        }

        /**
         * Blocks on get() until the conversion finishes. It reads lastLocation() once, so lat and
         * lon come from the same fix.
         */
        fun getLastW3WPhraseUseCase(context: Context, service: EvsaniaServiceInterface): String{
            val location = service.lastLocation()
            return getInstance(context)
                .convertTo3WA(Coordinates(location.lat(), location.lon()), "en")
                .get()
        }

    }
}
