package com.welrotec.mdtlib.system;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the boot broadcast and hands it to onBootCompleted; other broadcasts are ignored.
 */
public abstract class AutoStartNotifyReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            onBootCompleted(context);
        }
    }

    public abstract void onBootCompleted(Context context);
}
