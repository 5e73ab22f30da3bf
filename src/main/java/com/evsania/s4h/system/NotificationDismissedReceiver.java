/*
 * Cancels a posted notification when a broadcast carries its id in the
 * NotificationUtils.NOTIFICATION_ID extra, using the system notification manager.
 */
package com.evsania.s4h.system;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evsania.s4h.utils.NotificationUtils;

/**
 * Closes the notification whose id the close action or delete intent carries.
 */
public class NotificationDismissedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        int notificationId = intent.getIntExtra(NotificationUtils.NOTIFICATION_ID, -1);
        // When the extra is absent, getIntExtra returns -1, so such a broadcast cancels nothing.
        if (notificationId != -1) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(notificationId);
        }
    }
}
