package com.evsania.s4h.system;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.evsania.s4h.R;

/**
 * Posts a fixed alarm notification for any broadcast it receives, without reading the intent.
 */
public class NotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        setupNotification(context);
    }

    private void setupNotification(Context context) {

        Notification notification = new NotificationCompat.Builder(context)
                        .setSmallIcon(R.drawable.ic_notification)
                        .setContentTitle(context.getString(R.string.notification_alarm_title))
                        .setContentText(context.getString(R.string.notification_alarm_text))
                        .build();

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Uses the fixed id 100, so each broadcast replaces the earlier notification instead of
        // adding another.
        notificationManager.notify(100, notification);
    }
}
