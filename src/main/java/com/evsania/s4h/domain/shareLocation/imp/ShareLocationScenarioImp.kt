/*
 * Gets the current location, formats it as a message, reports the raw location to the server and
 * then delivers the message by SMS or by messenger, as chosen by the stored strategy. The result
 * of the chosen sender becomes the scenario's result. Error and in-progress location results are
 * passed straight back, and nothing is sent in those cases.
 */
package com.evsania.s4h.domain.shareLocation.imp

import com.evsania.domain.Location
import com.evsania.s4h.R
import com.evsania.s4h.data.Result
import com.evsania.s4h.data.location.GetCurrentLocationUseCase
import com.evsania.s4h.di.ResourceManager
import com.evsania.s4h.domain.shareLocation.SendLocationToServer
import com.evsania.s4h.domain.shareLocation.SendMessageToPredefinedContact
import com.evsania.s4h.domain.shareLocation.ShareLocationScenario
import com.evsania.s4h.domain.shareLocation.ShareLocationSettingsInteractor
import com.evsania.s4h.domain.shareLocation.ShareLocationStrategy
import com.evsania.s4h.domain.shareLocation.ShareMessageWithApps
import com.evsania.s4h.service.SendPosition

import java.util.Locale

import javax.inject.Inject

import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

class ShareLocationScenarioImp @Inject constructor(
    private val shareLocationSettingsInteractor: ShareLocationSettingsInteractor,
    private val getCurrentLocationUseCase: GetCurrentLocationUseCase,
    private val sendLocationToServer: SendLocationToServer,
    private val sendLocationViaMessenger: ShareMessageWithApps,
    private val sendLocationViaSMS: SendMessageToPredefinedContact,
    private val resourceManager: ResourceManager
) : ShareLocationScenario {
    override suspend fun invoke(): Result<String> = coroutineScope {
        // Only a Success result triggers any sending. An error is rebuilt with the same message,
        // not returned as the same object.
        return@coroutineScope when (val locationResult = getCurrentLocationUseCase()) {
            is Result.Error -> Result.Error(locationResult.message)
            Result.InProgress -> Result.InProgress
            is Result.Success -> {
                val locationMessage = locationResult.data.formatToMessage(resourceManager)
                // The server call's return value is not used, so the message below is sent
                // whatever that call returns. The call runs first, before the strategy is
                // executed.
                sendLocationToServer(locationResult.data, SendPosition.Type.Mposn)
                executeShareLocationStrategy(locationMessage)
            }
        }
    }

    /**
     * The strategy is read fresh on each call. Each branch starts an async job that is awaited at
     * once, so the send finishes before this function returns.
     */
    private suspend fun executeShareLocationStrategy(msg: String): Result<String> = coroutineScope {
        when (shareLocationSettingsInteractor.sendingStrategy) {
            is ShareLocationStrategy.SmsStrategy -> async { sendLocationViaSMS(msg) }
            is ShareLocationStrategy.MessengerStrategy -> async { sendLocationViaMessenger(msg) }
        }.await()
    }

    /**
     * Locale.US fixes the number format, so latitude and longitude keep a dot as the decimal
     * separator whatever the device locale.
     */
    private fun Location.formatToMessage(resourceManager: ResourceManager): String =
        resourceManager.getString(
            Locale.US,
            R.string.share_location_format,
            lat(),
            lon()
        )
}
