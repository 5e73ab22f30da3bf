/*
 * Captures the device's manufacturer, model and Android release in one call to query(), and
 * exposes them as read-only strings; the private constructor makes query() the only way to get an
 * instance.
 */
package com.evsania.domain;

import android.os.Build;

/**
 * The device details sent on registration and verification.
 */
public final class DeviceInfo {
    private final String _manufacturer;
    private final String _deviceName;
    private final String _firmwareVersion;

    private DeviceInfo(String manufacturer, String deviceName, String firmwareVersion) {
        _manufacturer = manufacturer;
        _deviceName = deviceName;
        _firmwareVersion = firmwareVersion;
    }

    /**
     * Reads this device: manufacturer, model and Android release.
     */
    public static DeviceInfo query() {
        // Build fields are fixed for the running system, so repeated calls give equal values.
        return new DeviceInfo(Build.MANUFACTURER, Build.MODEL, Build.VERSION.RELEASE);
    }

    public String manufacturer() {
        return _manufacturer;
    }

    public String deviceName() {
        return _deviceName;
    }

    public String firmwareVersion() {
        return _firmwareVersion;
    }
}
