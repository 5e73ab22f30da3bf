package com.evsania.s4h.data.network.services

/**
 * Both constants are private, so only this file can read them.
 */
private const val CLIENT_ID = "YOUR_CLIENT_ID"
private const val CLIENT_SECRET = "YOUR_CLIENT_SECRET"
