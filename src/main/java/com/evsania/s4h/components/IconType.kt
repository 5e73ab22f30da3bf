/*
 * Enumerates nine fixed icon identifiers, with no data or behavior attached.
 */
package com.evsania.s4h.components

enum class IconType {
    microsoft,
    question,
    phone,
    back,
    arrowDown,
    feedback,
    warning,
    history,
    doneAll
}
