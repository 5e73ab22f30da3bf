/*
 * Android service that reports the app being switched off: each start command registers it with
 * ServiceTracker, builds a SendPosition of type AppOff and stops the service once that operation's
 * endedEvent fires. The report accepts a stored or empty position and is HTTP only, so no SMS
 * fallback is sent. Wi-Fi details come from WiseFy, which is created in onCreate only when coarse
 * location permission is granted and dumped in onDestroy.
 */
package com.evsania.s4h.service;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.isupatches.wisefy.WiseFy;

import java.util.Date;
import java.util.List;

public class SendingExitMessageService extends Service {

    /**
     * Set once in the constructor, so every start command on the same instance reports the same
     * activity time.
     */
    private final Date startDateOfSending;

    private final String TAG = "SendingExitMessageService";

    private WiseFy _wiseFy;

    public SendingExitMessageService() {
        startDateOfSending = new Date();
    }

    @Override
    public void onCreate() {
        Log.d(TAG, "onCreate()");
        super.onCreate();

        if (ContextCompat
                .checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            WiseFy wiseFy =
                    new WiseFy.Brains(this)
                            .getSmarts();
            _wiseFy = wiseFy;
        }

    }

    @Override
    public int onStartCommand(Intent intent,
                              int flags,
                              int startId) {
        ServiceTracker.registerService(SendingExitMessageService.class);
        SendingExitMessageService service = this;
        // The operation starts in its own constructor and is not kept; its only listener is
        // stopSelf, called with no start id when it ends.
        new SendPosition(
                this,
                SendPosition.Type.AppOff,
                startDateOfSending,
                0,
                SendPosition.PositionAcceptStrategy.EMPTY_ALLOWED,
                SendPosition.SmsAllowance.HttpOnly,
                getRouterInfo()
        ).endedEvent()
                .subscribe(service::stopSelf);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        ServiceTracker.deregisterService(SendingExitMessageService.class);
        Log.d(TAG, "onDestroy()");
        super.onDestroy();
        WiseFy wiseFy = this._wiseFy;
        if (wiseFy != null) {
            wiseFy.dump();
        }
    }

    /**
     * Prefers the connected Wi-Fi network's SSID and BSSID; when Wi-Fi is not connected or WiseFy
     * reports no current network, uses the first nearby access point. Permission is checked again
     * because it may have changed since onCreate. Any exception returns the RouterInfo with
     * whatever fields were already set, possibly none.
     */
    private RouterInfo getRouterInfo() {
        RouterInfo routerInfo = new RouterInfo();

        try {
            if (_wiseFy != null
                    && ActivityCompat.checkSelfPermission(
                    this, Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED) {
                ConnectivityManager connManager =
                        (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo mWifi =
                        connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                WifiInfo currentNetwork = _wiseFy.getCurrentNetwork();

                if (mWifi.isConnected() && currentNetwork != null) {
                    routerInfo.setSSID(currentNetwork.getSSID());
                    routerInfo.setBSSID(currentNetwork.getBSSID());
                } else {
                    List<ScanResult> networks = _wiseFy.getNearbyAccessPoints(true);
                    if (networks != null && !networks.isEmpty()) {
                        ScanResult network = networks.get(0);

                        routerInfo.setSSID(network.SSID);
                        routerInfo.setBSSID(network.BSSID);
                    }
                }
            }
        }
        catch (Exception error) {
            // router info is optional; send whatever was collected
        }

        return routerInfo;
    }

    /**
     * Returns null, so the service can only be started, not bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
