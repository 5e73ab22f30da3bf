package com.evsania.s4h.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;

/**
 * Runs the action on every screen switch, on or off, until cleanup(). The system sends these
 * broadcasts only to receivers registered at run time, so this one registers itself; as system
 * broadcasts they reach it without it being exported.
 */
public class ScreenSwitchReceiver extends BroadcastReceiver {

    private final Context _context;
    private final Runnable _onSwitch;

    public ScreenSwitchReceiver(Context context, Runnable onSwitch) {
        _context = context.getApplicationContext();
        _onSwitch = onSwitch;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        ContextCompat.registerReceiver(_context, this, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())
                || Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            _onSwitch.run();
        }
    }

    public void cleanup() {
        _context.unregisterReceiver(this);
    }
}
