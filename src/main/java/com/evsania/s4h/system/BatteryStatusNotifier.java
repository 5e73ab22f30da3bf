/*
 * Receives battery broadcasts and sends one low-battery report to the server each time the level
 * drops to 15 percent or below while discharging. Each onReceive first re-arms the one-shot
 * _wasSent flag when the level is back above the threshold. Then, while not charging and not yet
 * sent, it gathers the Firebase token, verification code and phone number from SettingsManager and
 * the current location from the supplier. It passes these, with the router info from
 * EvsaniaService, to ApiClient.sendBatteryStatus.
 */
package com.evsania.s4h.system;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.annimon.stream.Optional;
import com.annimon.stream.function.Supplier;
import com.evsania.domain.Location;
import com.evsania.s4h.apiclient.ApiClient;
import com.evsania.s4h.dispatch.SettingsManager;
import com.evsania.s4h.service.EvsaniaService;

public class BatteryStatusNotifier extends BroadcastReceiver {

    private Supplier<Location> _locationSupplier;
    private EvsaniaService _evsaniaService;
    private static final int BATTERY_MIN_STATUS = 15;
    private static final int DEFAULT_LEVEL = -1;
    private static final int DEFAULT_SCALE = 100;

    /**
     * One-shot guard shared across broadcasts on the same receiver instance; only handleCharged
     * clears it.
     */
    private boolean _wasSent = false;

    public BatteryStatusNotifier(Supplier<Location> locationSupplier, EvsaniaService evsaniaService) {
        super();
        _locationSupplier = locationSupplier;
        _evsaniaService = evsaniaService;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Runs before the check below, so a recovery above the threshold is seen before any new
        // send decision.
        handleCharged(intent);

        int level = batteryLevel(intent);

        // Example: at 40 percent the flag resets and nothing is sent. A later 15 percent broadcast
        // while discharging sends once. Further 12 and 10 percent broadcasts send nothing until
        // the level rises above 15 again.
        if (!isCharging(intent) && !_wasSent && level <= BATTERY_MIN_STATUS) {
            SettingsManager settingsManager = SettingsManager.instance(context);
            ApiClient client = ApiClient.instance();

            Optional<String> firebaseToken = settingsManager.firebaseIdSentToServer();
            // If the token, verification code or location is missing, nothing is sent and the flag
            // stays clear, so the next broadcast tries again.
            if(firebaseToken.isPresent()) {
                settingsManager.codePhoneVerifiedWith()
                        .ifPresent(topicSuffix ->
                            Optional.ofNullable(_locationSupplier.get())
                                    .ifPresent(location -> {
                                        settingsManager.phoneNumber()
                                                .ifPresent(phoneNumber ->
                                                    client.sendBatteryStatus(level,
                                                            phoneNumber,
                                                            location,
                                                            topicSuffix,
                                                            firebaseToken.get(),
                                                            _evsaniaService.getRouterInfo()));
                                        // Set once a location is available, whether or not a phone
                                        // number is stored.
                                        _wasSent = true;
                                    }));
            }
        }
    }

    private int batteryLevel(final Intent intent) {
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, DEFAULT_LEVEL);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, DEFAULT_SCALE);
        // Scales the raw level to a percentage with integer division, for example level 45 at
        // scale 200 gives 22.
        return level * 100 / scale;
    }

    private void handleCharged(final Intent intent) {
        int batteryLevel = batteryLevel(intent);
        if (batteryLevel > BATTERY_MIN_STATUS) {
            _wasSent = false;
        }
    }

    private boolean isCharging(final Intent intent) {
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        // A full battery counts as charging, so no report is sent while plugged in at full.
        return status == BatteryManager.BATTERY_STATUS_CHARGING ||
                status == BatteryManager.BATTERY_STATUS_FULL;
    }
}
