/*
 * Debounces connection and power-save inputs into a committed protection state and chooses which
 * notification the service and UI should show. setConnectionState and notifyPowerSaveChanged both
 * go through updateState. updateState records the newest reported state in lastState and posts a
 * delayed commit to currentState. currentState changes, and stateChanged runs, only after
 * STATE_UPDATE_DELAY passes with no further change. The confirmation flags let the UI dismiss a
 * warning until a protected state is committed again. shouldShowInitialProtected makes the initial
 * UI show PROTECTED once after a warning has been shown.
 */
package com.evsania.s4h.service

import android.content.Context
import android.os.Handler
import android.os.PowerManager
import com.welrotec.mdtlib.concurrency.CTHandler
import com.welrotec.mdtlib.subscription.RunnableSubscription
import com.welrotec.mdtlib.subscription.interfaces.Subscription

class ProtectionStateMonitor(context: Context, networkState: EvsaniaService.NetworkState) {

    /**
     * isProtected is true only when the connection is up and power save is off.
     */
    private data class ProtectionState(val connectionLost: Boolean, val lowPower: Boolean) {
        val isProtected: Boolean
            get() = !connectionLost && !lowPower
    }

    enum class NotificationType {
        NONE, PROTECTED, LOW_POWER, CONNECTION_LOST
    }

    private val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
    private var isConnectionLostConfirmed = false

    private var isLowPowerConfirmed = false

    private var shouldShowInitialProtected = false

    /**
     * The initial state is committed immediately, with no delay. Power-save mode is read from
     * PowerManager at construction.
     */
    private var currentState = getProtectionState(networkState)
    private var lastState = currentState
    private val waitingHandler: Handler = CTHandler.get()
    /**
     * The single pending commit; at most one is posted at a time.
     */
    private var waitingUpdater: Runnable? = null
    private val _stateChanged = RunnableSubscription()
    val stateChanged: Subscription<Runnable> = _stateChanged

    private fun getProtectionState(networkState: EvsaniaService.NetworkState): ProtectionState {
        val lowPower = powerManager.isPowerSaveMode
        val connectionLost = (networkState != EvsaniaService.NetworkState.CONNECTED)

        return ProtectionState(connectionLost, lowPower)
    }

    companion object {
        // Time a new state must persist before it becomes the current state
        private const val STATE_UPDATE_DELAY = 5000L
    }

    private fun removeUpdater() {
        waitingUpdater?.let {
            waitingHandler.removeCallbacks(it)
            waitingUpdater = null
        }
    }

    /**
     * Example: committed and last are both protected. A connection loss sets lastState and
     * schedules a commit in 5 s. If the connection returns within that time, the new state equals
     * currentState, so the pending commit is removed and the drop never surfaces. A report equal
     * to lastState returns early and leaves the timer running.
     */
    private fun updateState(nextState: ProtectionState) {
        if (nextState == lastState) {
            return
        }
        lastState = nextState

        // The pending updater is removed before the comparison with currentState, so returning to
        // the committed state still cancels a change that has not yet been committed.
        removeUpdater()

        if (nextState == currentState) {
            return
        }

        val updater = Runnable {
            currentState = nextState
            // Confirmations are kept when moving between two unprotected states, so a dismissed
            // warning stays dismissed.
            if (nextState.isProtected) {
                isConnectionLostConfirmed = false
                isLowPowerConfirmed = false
            }
            _stateChanged.run()
        }

        waitingUpdater = updater
        waitingHandler.postDelayed(updater, STATE_UPDATE_DELAY)
    }

    fun setConnectionState(networkState: EvsaniaService.NetworkState) {
        updateState(getProtectionState(networkState))
    }

    fun notifyPowerSaveChanged() {
        val lowPower = powerManager.isPowerSaveMode
        // connectionLost comes from the latest reported state, pending or committed.
        val newState = lastState.copy(lowPower = lowPower)
        updateState(newState)
    }

    /**
     * Only drops a pending commit; currentState keeps its value.
     */
    fun cancel() {
        removeUpdater()
    }

    /**
     * A lost connection takes priority over low power; confirmations are ignored here.
     */
    fun getServiceNotification(): NotificationType {
        return when {
            currentState.connectionLost -> NotificationType.CONNECTION_LOST
            currentState.lowPower -> NotificationType.LOW_POWER
            else -> NotificationType.PROTECTED
        }
    }

    /**
     * Unlike getCurrentUiNotification, PROTECTED is returned only after a warning has been shown;
     * otherwise the result is NONE.
     */
    fun getInitialUiNotification(): NotificationType {
        return when {
            currentState.connectionLost && !isConnectionLostConfirmed -> NotificationType.CONNECTION_LOST
            currentState.lowPower && !isLowPowerConfirmed -> NotificationType.LOW_POWER
            currentState.isProtected && shouldShowInitialProtected -> NotificationType.PROTECTED
            else -> NotificationType.NONE
        }
    }

    fun getCurrentUiNotification(): NotificationType {
        return when {
            currentState.connectionLost && !isConnectionLostConfirmed -> NotificationType.CONNECTION_LOST
            currentState.lowPower && !isLowPowerConfirmed -> NotificationType.LOW_POWER
            currentState.isProtected -> NotificationType.PROTECTED
            else -> NotificationType.NONE
        }
    }

    /**
     * Runs stateChanged without changing currentState, so the UI can recompute its notification.
     */
    fun connectionLostConfirmed() {
        isConnectionLostConfirmed = true
        _stateChanged.run()
    }

    fun connectionLostShown() {
        shouldShowInitialProtected = true
    }

    fun lowPowerConfirmed() {
        isLowPowerConfirmed = true
        _stateChanged.run()
    }

    fun lowPowerShown() {
        shouldShowInitialProtected = true
    }

    fun protectedShown() {
        shouldShowInitialProtected = false
    }
}
