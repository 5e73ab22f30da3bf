/*
 * Callbacks LiteOptionsView sends to its controller, LiteOptionsScreen: feature taps, result and
 * suggestion answers, progress cancellation, back navigation, PIN confirmation outcomes and the
 * continuation dialog, plus HaveAndroidContext for the view's context needs.
 */
package com.evsania.s4h.views

import com.welrotec.mdtlib.views.interfaces.HaveAndroidContext
import com.evsania.s4h.data.userActivity.GetActivityExecutionSuggestion
import com.evsania.s4h.domain.features.imp.Feature
import com.evsania.s4h.fingerprint.ConfirmationDialogNew

interface LiteOptionsInterface : HaveAndroidContext {

    fun onFeatureClicked(feature: Feature)

    fun onFeatureResultConfirmed(feature: Feature)

    fun onBackClicked()

    fun onCancelLoading(feature: Feature)

    fun onPinConfirmationSucceed(confirmationIntent: ConfirmationDialogNew.ConfirmationIntent)

    fun onPinConfirmationAlert()

    fun onContinuationDialog()

    fun onSuggestionConfirmed(suggestion: GetActivityExecutionSuggestion.ActivitySuggestion)
}
