/*
 * Declares what a remote-control context must provide: sending positions, value-set confirmations,
 * config dumps and activity-push receipts; starting an alarm or verification; closing the app;
 * activity and vibration calls; and access to SettingsManager and an Android Context.
 */
package com.evsania.s4h.system.remote_control;

import android.content.Context;

import com.evsania.s4h.dispatch.SettingsManager;

import java.util.Map;

public interface RemoteControlContext {
    void sendPosition();

    void startAlarm();

    void closeApp();

    void startVerification();

    void onWelfareCheckReceived();

    void sendValueSetConfirmation(
            RemoteControl.Feature feature,
            String result,
            String value
    );

    void sendConfigDump(Map<RemoteControl.Feature, String> configDump);

    void callActivity();

    void callVibration();

    void sendActivityPushReceived(String externalId);

    SettingsManager settings();

    Context getContext();
}
