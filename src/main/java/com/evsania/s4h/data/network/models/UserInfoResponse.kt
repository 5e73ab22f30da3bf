package com.evsania.s4h.data.network.models

/**
 * A plain class, so no equals, copy or componentN functions are generated.
 */
class UserInfoResponse(
    val userId: String,
    val tenantId: String,
    val companyName: String,
    val email: String,
    val firstName: String,
    val lastName: String,
    val roles: List<String>
)
