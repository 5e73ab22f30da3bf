/*
 * Pairs a wellbeing rating value with the drawable resource shown for that rating.
 */
package com.evsania.s4h.domain.wellbeing

import androidx.annotation.DrawableRes

data class WellbeingRatingSelector(
    val rating: Int,
    @DrawableRes val drawableId: Int
)
