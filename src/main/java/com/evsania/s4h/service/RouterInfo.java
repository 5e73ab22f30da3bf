package com.evsania.s4h.service;

/**
 * The Wi-Fi network the device is on, or the nearest one, sent along with positions. Both fields
 * stay null when none is known.
 */
public class RouterInfo {
    private String _ssid;
    private String _bssid;

    public String getSSID() {
        return _ssid;
    }

    public void setSSID(String ssid) {
        _ssid = ssid;
    }

    public String getBSSID() {
        return _bssid;
    }

    public void setBSSID(String bssid) {
        _bssid = bssid;
    }
}
