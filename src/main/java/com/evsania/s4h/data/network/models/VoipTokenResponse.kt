package com.evsania.s4h.data.network.models

/**
 * The token can be null, so callers must handle its absence.
 */
class VoipTokenResponse(
    val token: String?
)
