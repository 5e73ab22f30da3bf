package com.evsania.s4h.views

import com.evsania.s4h.contexts.AppNavigation
import com.evsania.s4h.data.userActivity.GetActivityExecutionSuggestion

/**
 * Action when request for suggestion confirmed.
 */
class SuggestionConfirmedAction(
    private val suggestion: GetActivityExecutionSuggestion.ActivitySuggestion,
    private val screen: LiteIdleScreen<*>
) : () -> Unit {

    override fun invoke() {
        // Create and Update need a context that implements AppNavigation, or the cast throws;
        // Cancel stays on the screen.
        when (suggestion) {
            GetActivityExecutionSuggestion.ActivitySuggestion.Create ->
                (screen.context() as AppNavigation).goToCreationActivity("")

            GetActivityExecutionSuggestion.ActivitySuggestion.Update ->
                (screen.context() as AppNavigation).goToExtensionActivity()

            GetActivityExecutionSuggestion.ActivitySuggestion.Cancel ->
                screen.cancelActivity()
        }
    }

}
