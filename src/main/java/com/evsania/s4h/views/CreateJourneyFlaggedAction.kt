/*
 * Starts the options activity from the held screen's Android context and hands it a new
 * CreateJourneyScreen built with true on every click.
 */
package com.evsania.s4h.views

import com.evsania.s4h.activities.OptionsActivity
import com.evsania.s4h.views.travelsafe.CreateJourneyScreen

/**
 * Opens journey creation with the first flag enabled.
 */
class CreateJourneyFlaggedAction(private val screen: LiteIdleScreen<*>) :
    () -> Unit {

    override fun invoke() {
        OptionsActivity.startWithController(
            screen.androidContext(),
            CreateJourneyScreen(true)
        )
    }

}
