/*
 * Holds the log tag that every SmsVerifier Logger call uses.
 */
@file:JvmName("SmsVerifierKt")

package com.evsania.s4h.utils

internal const val LOG_TAG = "SmsVerifier"
