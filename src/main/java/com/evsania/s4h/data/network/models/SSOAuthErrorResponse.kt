package com.evsania.s4h.data.network.models

/**
 * Description of the authentication information error.
 */
data class SSOAuthErrorResponse(
    val error: String?,
    val error_description: String?,
    val content: MultipleSSOAccountResponseContent?,
)
