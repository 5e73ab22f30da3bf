package com.evsania.s4h.components

import androidx.compose.ui.graphics.Color

val PeoplesafeYellow = Color(0xFFFFB423)
val Black = Color(0xFF000000)
val White = Color(0xFFFFFFFF)
val Grey = Color(0xFF39495A)
val PeoplesafeGray = Color(0xFF202326)
val PeoplesafeGrayLighter = Color(0xFF1D2022)

val TextFieldGray = Color(0xFF262C32)
val TextFieldBorderGray = Color(0xFF394A5A)
/**
 * Near-white despite its name: F9 in each channel, fully opaque.
 */
val PlaceholderGray = Color(0xFFF9F9F9)
