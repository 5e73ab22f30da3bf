/*
 * Reports the app version and device model to the server in a nested body that also holds an
 * identity made of the country ID and a value.
 */
package com.evsania.s4h.data.network

import com.evsania.s4h.data.network.models.UpdateAppVersionInformationRequestBody

suspend fun updateAppVersionInformation(
    countryId: String,
    value: String,
    appVersion: String,
    deviceModel: String
) {
    Networking.netApi.updateAppVersionInformation(
        UpdateAppVersionInformationRequestBody(
            UpdateAppVersionInformationRequestBody.Dto(
                UpdateAppVersionInformationRequestBody.Dto.Identity(
                    countryId,
                    value
                ),
                appVersion = appVersion,
                deviceModel = deviceModel
            )
        )
    )
}
