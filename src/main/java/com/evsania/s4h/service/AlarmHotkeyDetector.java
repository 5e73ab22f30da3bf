package com.evsania.s4h.service;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telecom.TelecomManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.evsania.s4h.dispatch.DiscreetAlarmSettings;
import com.evsania.s4h.dispatch.SettingsManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Calls the action when N screen switches occur within N seconds, with N taken from the discreet
 * alarm settings.
 */
public class AlarmHotkeyDetector {

    private Runnable _action;
    private List<Long> _clickTimes;
    private Context _context;
    private ScreenSwitchReceiver _switchReceiver;
    private static final long ONE_CLICK_INTERVAL = 1000;    // 1 sec.


    public AlarmHotkeyDetector(Context context, Runnable action) {
        _clickTimes = new ArrayList<>();
        _context = context.getApplicationContext();
        _switchReceiver = new ScreenSwitchReceiver(context, new Runnable() {
            @Override
            public void run() {
                Log.d("EvsaNia", System.currentTimeMillis() + "ms, hotkeyPressDetected");
                handleStateChange();
            }
        });
        _action = action;
    }

    public void cleanup() {
        _switchReceiver.cleanup();
    }

    private void handleStateChange() {

        if (isPhoneCallActive()) return;    // If a phone call is active, don't trigger SOS alert

        // Try to detect multiple press
        SettingsManager settingsManager = SettingsManager.instance(_context);
        if (!settingsManager.discreetAlarmSettings().hotkeyEnabled() ||
                settingsManager.discreetAlarmSettings().alarmType() != DiscreetAlarmSettings.AlarmType.POWER_BUTTON) return;

        int hotkeyPressCount = settingsManager.discreetAlarmSettings().getHotkeyPresses().get();
        long currentTime = System.currentTimeMillis();
        _clickTimes.add(currentTime);
        // Keeps only the latest N press times.
        while (_clickTimes.size() > hotkeyPressCount) {
            _clickTimes.remove(0);
        }

        if (_clickTimes.size() < hotkeyPressCount) return;

        // The window is N × 1000 ms from the oldest kept press. Example: N=3 with presses at 0,
        // 1200 and 2500 ms gives 2500 < 3000, so it fires. The list is then cleared, so a new
        // full sequence is needed to fire again.
        long timeDelta = currentTime - _clickTimes.get(0);
        if (timeDelta < hotkeyPressCount * ONE_CLICK_INTERVAL) {
            // Notify subscriber about power sequential press
            _clickTimes.clear();
            fireAction();
        }
    }

    private boolean isPhoneCallActive() {
        boolean phoneCallActive = false;

        // Without READ_PHONE_STATE, a call is assumed not to be active.
        if (ActivityCompat.checkSelfPermission(_context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            TelecomManager telecomManager = (TelecomManager) _context.getSystemService(Context.TELECOM_SERVICE);
            phoneCallActive = telecomManager.isInCall();
        }

        return phoneCallActive;
    }

    private void fireAction(){
        _action.run();
    }
}
