/*
 * Declares what a lite idle view needs from its controller: callbacks for its buttons, notices,
 * PIN and feature dialogs, and queries for feature flags, activity state, welfare checks and
 * counters.
 */
package com.evsania.s4h.views

import com.welrotec.mdtlib.views.interfaces.HaveAndroidContext
import com.evsania.s4h.data.userActivity.GetActivityExecutionSuggestion
import com.evsania.s4h.dispatch.ActivitySettings
import com.evsania.s4h.domain.features.imp.Feature
import com.evsania.s4h.fingerprint.ConfirmationDialogNew
import com.evsania.s4h.service.ProtectionStateMonitor

interface LiteIdleInterface : HaveAndroidContext {

    //----------------------------------------------------------
    // callbacks
    //----------------------------------------------------------
    fun onOptionsClick()
    fun onTravelSafeClick()
    fun onShareLocationClick()
    fun onAlarmClick()
    fun onCancel()
    /**
     * onCancelLoading and onFeatureResultConfirmed each receive the Feature whose loading or
     * result dialog the user closed.
     */
    fun onCancelLoading(feature: Feature)
    fun onLowPowerShown()
    fun onLowPowerConfirmed()
    fun onProtectedShown()
    fun onProtectedConfirmed()
    fun onConnectionLostShown()
    fun onConnectionLostConfirmed()
    /**
     * Receives the ConfirmationIntent that was confirmed, while onPinConfirmationAlert takes no
     * argument.
     */
    fun onPinConfirmationSucceed(confirmationIntent: ConfirmationDialogNew.ConfirmationIntent)
    fun onPinConfirmationAlert()
    fun onFeatureResultConfirmed(feature: Feature)

    /**
     * These take IdleScreen.DialogType, the same type that IdleScreen's own successConfirmation
     * and alarmConfirmation switch on.
     */
    fun successConfirmation(dialogType: IdleScreen.DialogType?)
    fun alarmConfirmation(dialogType: IdleScreen.DialogType?)
    fun onSuggestionConfirmed(suggestion: GetActivityExecutionSuggestion.ActivitySuggestion)
    fun onContinuationDialog()
    fun closeActivityRemind()
    fun closeCheckInTimerActivityRemind()

    //----------------------------------------------------------
    // feature flags
    //----------------------------------------------------------
    fun isTravelSafeEnabled(): Boolean
    /**
     * Unlike the other flag here, this one is true when its feature is off.
     */
    fun isSosDisabled(): Boolean

    //----------------------------------------------------------
    // activity state
    //----------------------------------------------------------
    /** Whether current activity is OVERRUN (TIMER). */
    fun isOverrunActivityEnabled(): Boolean

    /** Whether current activity has a PIN set (disarm with PIN). */
    fun isActivityPinEnabled(): Boolean

    /** Whether Travelsafe is active as current activity. */
    fun isTravelsafeActivityActive(): Boolean

    /** Current activity type. */
    fun activityType(): ActivitySettings.ActivityType?

    /** Current activity status. */
    fun activityStatus(): ActivitySettings.ActivityStatus?

    //----------------------------------------------------------
    // Welfare check related methods
    //----------------------------------------------------------
    fun isWelfareCheckEnabled(): Boolean
    fun isWelfareCheckConfirmed(): Boolean
    fun welfareCheckmessage(): String
    fun onWelfareCheckOk()
    fun onWelfareCheckNo()
    fun removeWelfareCheck()
    fun onShowWelfareCheckConfirmed()

    //----------------------------------------------------------
    // protection/monitor state & misc props
    //----------------------------------------------------------
    val protectionNotificationType: ProtectionStateMonitor.NotificationType?
    fun getNotAcknowledgedNotificationsCount(): Int
    /**
     * Returns a plain Int, whereas IdleScreen's durationRemaining returns Int?.
     */
    fun durationRemaining(): Int
}
