/*
 * Declares the callbacks that a journey-creation screen sends to its controller. They cover
 * picking points, editing fields, confirming, PIN checks and stopping or extending a journey, with
 * the Android context inherited.
 */
package com.evsania.s4h.views.travelsafe

import com.welrotec.mdtlib.views.interfaces.HaveAndroidContext
import com.evsania.s4h.fingerprint.ConfirmationDialogNew

interface CreateJourneyInterface : HaveAndroidContext {
    fun onStartPointPressed()
    fun onDestinationPointPressed()
    fun onTravelMethodChanged(method: Int)
    /**
     * Hours and minutes arrive as raw strings, while method and welfare come as Int.
     */
    fun onDurationHoursChanged(hours: String)
    fun onDurationMinutesChanged(minutes: String)
    fun onWelfareChanged(value: Int)
    fun onNotesChanged(notes: String)
    fun onConfirmationPressed()
    fun onBackPressed()
    fun requestActivityExtend()
    fun onStopJourneyPressed()
    fun onContinuationDialog()
    fun onPinConfirmationAlert()
    fun onPinConfirmationSucceed(confirmationIntent: ConfirmationDialogNew.ConfirmationIntent)
    fun validateTravelsafeInputData(): Boolean
}
