/*
 * Shared colour constants for the components package, each written as a 32-bit ARGB hex literal.
 */
package com.evsania.s4h.components

import androidx.compose.ui.graphics.Color

val peoplesafeYellow = Color(0xFFFFB423)
val black = Color(0xFF000000)
val white = Color(0xFFFFFFFF)
val grey = Color(0xFF39495A)
val peoplesafeGray = Color(0xFF202326)
val peoplesafeGrayLighter = Color(0xFF1D2022)

/**
 * Fill, border and placeholder colours for text fields.
 */
val textFieldGray = Color(0xFF262C32)
val textFieldBorderGray = Color(0xFF394A5A)
val placeholderGray = Color(0xFFF9F9F9)
