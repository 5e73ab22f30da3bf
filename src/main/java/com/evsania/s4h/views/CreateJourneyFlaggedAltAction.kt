/*
 * Each invoke builds a new CreateJourneyScreen with true and starts the options activity with it,
 * using the held screen's Android context.
 */
package com.evsania.s4h.views

import com.evsania.s4h.activities.OptionsActivity
import com.evsania.s4h.views.travelsafe.CreateJourneyScreen

/**
 * Opens journey creation with the first flag enabled.
 */
class CreateJourneyFlaggedAltAction(private val screen: LiteIdleScreen<*>) :
    () -> Unit {

    override fun invoke() {
        OptionsActivity.startWithController(
            screen.androidContext(),
            CreateJourneyScreen(true)
        )
    }


}
