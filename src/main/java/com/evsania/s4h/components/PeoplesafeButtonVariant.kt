/*
 * Defines four named variants for choosing how a button is styled.
 */
package com.evsania.s4h.components

enum class PeoplesafeButtonVariant { Default, Link, Secondary, Icon }
