/*
 * Sensitivity levels, each mapped to its own single bit.
 */
package com.evsania.s4h.data

enum class FallDetectionSensitivityConfiguration(val bit: Int) {
    Lower(1),
    Low(2),
    Medium(4),
    High(8),
    WorkingAtHeight(16)
}
