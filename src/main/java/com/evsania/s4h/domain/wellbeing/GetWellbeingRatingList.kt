/*
 * Declares the use case that supplies the selectable wellbeing ratings, each paired with its
 * drawable.
 */
package com.evsania.s4h.domain.wellbeing

interface GetWellbeingRatingList {
    operator fun invoke(): List<WellbeingRatingSelector>
}
