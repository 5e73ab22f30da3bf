/*
 * Supplies a fixed list of five wellbeing rating choices, each pairing a score with a drawable.
 */
package com.evsania.s4h.data.wellbeing

import com.evsania.s4h.R
import com.evsania.s4h.domain.wellbeing.GetWellbeingRatingList
import com.evsania.s4h.domain.wellbeing.WellbeingRatingSelector
import javax.inject.Inject

class GetWellbeingRatingListImp @Inject constructor() : GetWellbeingRatingList {
    /**
     * Scores run from 5 down to 1 while the drawable suffixes run from 1 up to 5, so the first
     * entry is score 5 with the _1 image; each call builds a new list.
     */
    override fun invoke(): List<WellbeingRatingSelector> =
        listOf(
            WellbeingRatingSelector(5, R.drawable.wellbeing_raiting_1),
            WellbeingRatingSelector(4, R.drawable.wellbeing_raiting_2),
            WellbeingRatingSelector(3, R.drawable.wellbeing_raiting_3),
            WellbeingRatingSelector(2, R.drawable.wellbeing_raiting_4),
            WellbeingRatingSelector(1, R.drawable.wellbeing_raiting_5)
        )

}
