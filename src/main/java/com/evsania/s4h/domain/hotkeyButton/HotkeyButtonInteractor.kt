/*
 * Stores hotkey (power button) settings and, only while the settings report that the new API is
 * off, sends each change to the server as a raw text message. Both public methods write to
 * SettingsManager's discreet alarm settings and launch the send on the class's own Main-dispatcher
 * scope, so they return before the network call ends. Each send reads the phone number and
 * verification code when it runs.
 */
package com.evsania.s4h.domain.hotkeyButton

import com.evsania.api.ApiServer
import com.evsania.api.sendRawMessage
import com.evsania.s4h.dispatch.SettingsManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import toothpick.InjectConstructor

@InjectConstructor
class HotkeyButtonInteractor(
    private val apiServer: ApiServer,
    private val settingsManager: SettingsManager
) : CoroutineScope by CoroutineScope(Dispatchers.Main) {

    fun saveStatus(newStatus: Boolean) {
        // The flag is stored before the launch because getPowerButtonRawMessage reads it back from
        // settings and does not take newStatus.
        settingsManager.discreetAlarmSettings().setHotkeyEnabled(newStatus)
        if (!settingsManager.useNewApi()) {
            launch {
                sendStatusRawMessage()
            }
        }
    }

    fun saveCount(newValue: Int) {
        // This is read before setClosestAllowed below, so the message holds the old count: stored
        // 3 and saveCount(5) give "ANDPS,PowerButton(3 -> 5)".
        val currentValue = settingsManager.discreetAlarmSettings().hotkeyPresses.get()
        if (!settingsManager.useNewApi()) {
            launch {
                sendCounterChangesRawMessage(currentValue, newValue)
            }
        }
        // The message carries newValue as passed, while storage keeps the closest allowed value.
        settingsManager.discreetAlarmSettings().hotkeyPresses.setClosestAllowed(newValue)
    }

    private suspend fun sendCounterChangesRawMessage(currentValue: Int, newValue: Int) {
        // The !! calls throw inside the coroutine if the phone number or code is unset; the code
        // fills two arguments.
        apiServer.sendRawMessage(
            settingsManager.phoneNumber().get()!!,
            formatPowerButtonChangesMessage(currentValue, newValue),
            settingsManager.codePhoneVerifiedWith().get()!!,
            settingsManager.codePhoneVerifiedWith().get()!!
        )
    }

    private fun formatPowerButtonChangesMessage(currentValue: Int, newValue: Int): String {
        return "ANDPS,PowerButton($currentValue -> $newValue)"
    }

    private suspend fun sendStatusRawMessage() {
        apiServer.sendRawMessage(
            settingsManager.phoneNumber().get()!!,
            getPowerButtonRawMessage(),
            settingsManager.codePhoneVerifiedWith().get()!!,
            settingsManager.codePhoneVerifiedWith().get()!!
        )
    }

    private fun getPowerButtonRawMessage(): String {
        val hotkeyEnabled = settingsManager.discreetAlarmSettings().hotkeyEnabled()
        return if (hotkeyEnabled) RAW_POWER_BUTTON_ON else RAW_POWER_BUTTON_OFF
    }

    companion object {
        const val RAW_POWER_BUTTON_ON = "ANDPS,PowerButton,On"
        const val RAW_POWER_BUTTON_OFF = "ANDPS,PowerButton,Off"
    }
}
