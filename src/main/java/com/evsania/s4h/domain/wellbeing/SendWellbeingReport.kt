/*
 * Declares the suspending use case that sends one wellbeing report and returns a string Result.
 */
package com.evsania.s4h.domain.wellbeing

import com.evsania.s4h.data.Result

interface SendWellbeingReport {
    suspend operator fun invoke(wellbeingReport: WellbeingReport): Result<String>
}
