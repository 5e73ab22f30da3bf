/*
 * Two-state marker for whether an expandable section is open or closed.
 */
package com.evsania.s4h.utils.validation

sealed class ExpandStatus{
    object Open : ExpandStatus()
    object Close : ExpandStatus()
}
