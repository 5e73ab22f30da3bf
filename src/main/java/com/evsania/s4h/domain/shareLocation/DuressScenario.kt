/*
 * A suspendable duress action that is invoked directly and returns nothing.
 */
package com.evsania.s4h.domain.shareLocation

interface DuressScenario {
    suspend operator fun invoke()
}
