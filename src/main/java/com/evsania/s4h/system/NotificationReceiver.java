/*
 * Posts a fixed alarm notification whenever any broadcast reaches this receiver, ignoring the
 * intent's contents. The notification uses the alarm title and text strings on the "alarm"
 * channel.
 */
package com.evsania.s4h.system;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.evsania.s4h.R;

public class NotificationReceiver extends BroadcastReceiver {
    private static final String CHANNEL_ID = "alarm";

    @Override
    public void onReceive(Context context, Intent intent) {
        setupNotification(context);
    }

    private void setupNotification(Context context) {

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O. Creating one whose id already exists does not add a
        // second channel, so repeating this on every broadcast keeps a single channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.notification_alarm_title), NotificationManager.IMPORTANCE_DEFAULT));
        }

        Notification notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                        .setSmallIcon(R.drawable.ic_notification)
                        .setContentTitle(context.getString(R.string.notification_alarm_title))
                        .setContentText(context.getString(R.string.notification_alarm_text))
                        .build();

        // The fixed id 100 makes each new broadcast replace the notification already shown rather
        // than add another.
        notificationManager.notify(100, notification);
    }
}
