package com.evsania.s4h.views

import com.evsania.s4h.data.userActivity.GetActivityExecutionSuggestion

/**
 * Action when request for suggestion confirmed.
 */
class SuggestionConfirmedAction(
    private val suggestion: GetActivityExecutionSuggestion.ActivitySuggestion,
    private val screen: LiteIdleScreen<*>
) : () -> Unit {

    override fun invoke() {
        // Create and Update need the screen to have a context, or !! throws;
        // Cancel stays on the screen.
        when (suggestion) {
            GetActivityExecutionSuggestion.ActivitySuggestion.Create ->
                screen.context()!!.goToCreationActivity("")

            GetActivityExecutionSuggestion.ActivitySuggestion.Update ->
                screen.context()!!.goToExtensionActivity()

            GetActivityExecutionSuggestion.ActivitySuggestion.Cancel ->
                screen.cancelActivity()
        }
    }

}
