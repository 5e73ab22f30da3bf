/*
 * Holds the numeric rating and free-text message that make up one wellbeing report.
 */
package com.evsania.s4h.domain.wellbeing

data class WellbeingReport(
    val rating: Int,
    val message: String
)
