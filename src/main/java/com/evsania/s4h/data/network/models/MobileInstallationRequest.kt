/*
 * Wraps a push channel and a device identity inside a deviceInstallation object.
 */
package com.evsania.s4h.data.network.models

class MobileInstallationRequest(val deviceInstallation: DeviceInstallation) {

    class DeviceInstallation(val pushChannel: String, val deviceIdentity: String)
}
