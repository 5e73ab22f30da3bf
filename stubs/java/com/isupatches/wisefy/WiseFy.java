/*
 * Stand-in for WiseFy (com.isupatches.wisefy), which no registry serves: the Wi-Fi network the device is
 * on and the access points near it, handed on to Android's WifiManager.
 */
package com.isupatches.wisefy;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("deprecation")
public class WiseFy {
    private WifiManager wifiManager;

    private WiseFy(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /** The network the device is on, or null when it is on none. */
    public WifiInfo getCurrentNetwork() {
        WifiInfo info = wifiManager.getConnectionInfo();
        return info != null && info.getNetworkId() != -1 ? info : null;
    }

    /**
     * Asks for a fresh scan and gives the latest results; with filterDuplicates, only the strongest
     * access point of each SSID.
     */
    public List<ScanResult> getNearbyAccessPoints(boolean filterDuplicates) {
        wifiManager.startScan();
        List<ScanResult> results = wifiManager.getScanResults();
        if (!filterDuplicates || results == null) {
            return results;
        }
        Map<String, ScanResult> strongest = new LinkedHashMap<>();
        for (ScanResult result : results) {
            ScanResult seen = strongest.get(result.SSID);
            if (seen == null || result.level > seen.level) {
                strongest.put(result.SSID, result);
            }
        }
        return new ArrayList<>(strongest.values());
    }

    /** Lets go of the WifiManager; this instance is not used after. */
    public void dump() {
        wifiManager = null;
    }

    public static class Brains {
        private final Context context;

        public Brains(Context context) {
            this.context = context;
        }

        public WiseFy getSmarts() {
            return new WiseFy(context);
        }
    }
}
