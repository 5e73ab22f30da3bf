/*
 * Binds the wellbeing rating-list and report-sending interfaces to their implementations for any
 * Toothpick scope that installs this module.
 */
package com.evsania.s4h.di.module

import com.evsania.s4h.data.wellbeing.GetWellbeingRatingListImp
import com.evsania.s4h.domain.wellbeing.GetWellbeingRatingList
import com.evsania.s4h.domain.wellbeing.SendWellbeingReport
import com.evsania.s4h.domain.wellbeing.imp.SendWellbeingReportImp
import toothpick.config.Module

class WellbeingModule : Module() {
    init {
        bind(GetWellbeingRatingList::class.java).to(GetWellbeingRatingListImp::class.java)
        // This implementation comes from the domain imp package, while the rating list above is
        // bound to a data-package class.
        bind(SendWellbeingReport::class.java).to(SendWellbeingReportImp::class.java)
    }
}
