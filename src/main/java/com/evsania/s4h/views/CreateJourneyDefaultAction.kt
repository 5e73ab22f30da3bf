/*
 * Opens the options activity hosting a new journey creation screen built with default arguments,
 * using the held screen's Android context.
 */
package com.evsania.s4h.views

import com.evsania.s4h.activities.OptionsActivity
import com.evsania.s4h.views.travelsafe.CreateJourneyScreen

/**
 * Action on create journey button click.
 */
class CreateJourneyDefaultAction(private val screen: LiteIdleScreen<*>) :
    () -> Unit {

    override fun invoke() {
        OptionsActivity.startWithController(
            screen.androidContext(),
            CreateJourneyScreen()
        )
    }

}
