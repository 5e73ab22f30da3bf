/*
 * On boot completion, starts AutostartService as a foreground service when SettingsManager reports
 * autostart enabled. onBootCompleted ensures the notification channels exist and stops an already
 * running instance found by isServiceRunning. It then starts the service again, retrying when
 * anything is thrown.
 */
package com.evsania.s4h.system;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import com.welrotec.mdtlib.system.AutoStartNotifyReceiver;
import com.evsania.debug.Logger;
import com.evsania.s4h.dispatch.SettingsManager;
import com.evsania.s4h.service.AutostartService;
import com.evsania.s4h.utils.NotificationUtils;

public class Autostarter extends AutoStartNotifyReceiver {

    @Override
    public void onBootCompleted(Context context) {
        if (SettingsManager.instance(context).isAutostartEnabled()) {
            boolean sevicesStarted = false;
            int retryCount = 0;

            // Makes at most three attempts. Each failure logs, counts and sleeps two seconds, so
            // three failures block the caller about six seconds before giving up.
            while (retryCount < 3 && !sevicesStarted) {
                try {
                    Logger.i("EvsaNia", "Autostart enabled, starting autostart service.");
                    Intent intent = new Intent(context, AutostartService.class);
                    // startForegroundService obliges the started service to post a notification,
                    // which on newer Android needs a channel, so the channels are set up first.
                    NotificationUtils.createMainNotificationChannels(context);

                    // Stopping a running instance first makes the start below a restart rather
                    // than a second start command to the live service.
                    if (isServiceRunning(AutostartService.class, context)) {
                        context.stopService(intent);
                    }
                    context.startForegroundService(intent);

                    sevicesStarted = true;
                } catch (Throwable th) {
                    Logger.e("EvsaNia", "Exception occurred in startForegroundService()", th);
                    retryCount++;

                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

        } else {
            Logger.i("EvsaNia", "Autostart disabled, skipping service start.");
        }
    }

    public boolean isServiceRunning(Class<?> serviceClass, Context context) {
        Logger.i("EvsaNia", "isServiceRunning, invocation." );
        // Without an ActivityManager the service is reported as not running, so no stop is
        // attempted.
        ActivityManager manager = ContextCompat.getSystemService(context, ActivityManager.class);
        if (manager == null) {
            return false;
        }
        //noinspection deprecation
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            // Matches by fully qualified class name against every running service returned, with
            // no limit on the count.
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
