package com.evsania.s4h.data.network.models

data class UpdateAppVersionInformationRequestBody(
    private val dto: Dto
) {
    data class Dto(
        private val identity: Identity,
        private val deviceOs: Number = 1,
        private val appVersion: String,
        private val deviceModel: String
    ) {
        data class Identity(
            private val countryId: String,
            private val value: String,
            private val identityType: Number = 3
        )
    }
}
