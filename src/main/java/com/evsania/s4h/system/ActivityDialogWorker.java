/*
 * Runs as a background work request that turns its input data into a pending activity dialog task
 * and brings the main screen to the front. doWork reads the notification id and dialog type, then
 * stores a DialogSettings.ActivityDialogTask through SettingsManager. It then calls callActivity,
 * which vibrates and launches EvsaNiaActivity showing MainScreen.
 */
package com.evsania.s4h.system;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.annimon.stream.Optional;
import com.welrotec.mdtlib.views.ViewControllerActivity;
import com.evsania.s4h.activities.EvsaNiaActivity;
import com.evsania.s4h.dispatch.DialogSettings;
import com.evsania.s4h.dispatch.SettingsManager;
import com.evsania.s4h.views.MainScreen;

public class ActivityDialogWorker extends Worker {

    /**
     * Vibration length in milliseconds passed to Vibrator.vibrate.
     */
    private final static long NOTIFICATION_VIBRATOR_PERIOD = 2000;

    public ActivityDialogWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public ListenableWorker.Result doWork() {
        String notificationId = getInputData().getString("NotificationId");
        String activityDialogType = getInputData().getString("ActivityDialogType");

        // If either key is missing, the work ends as a failure without touching settings or
        // starting any screen.
        if (notificationId != null && activityDialogType != null) {

            // Any type string other than the exact ACTIVATION constant name, for example
            // "activation" or "REMINDER", falls back to REMINDER.
            DialogSettings.ActivityDialogType dialogType = DialogSettings.ActivityDialogType.REMINDER;

            if (DialogSettings.ActivityDialogType.ACTIVATION.name().equals(activityDialogType)) {
                dialogType = DialogSettings.ActivityDialogType.ACTIVATION;
            }

            DialogSettings.ActivityDialogTask task = new DialogSettings.ActivityDialogTask(notificationId, dialogType);

            SettingsManager sm = SettingsManager.instance(getApplicationContext());
            sm.dialogSettings().setActivityDialogTask(task);

            callActivity(getApplicationContext());

            return ListenableWorker.Result.success();
        }
        return ListenableWorker.Result.failure();
    }

    void callActivity(Context context) {
        Intent main = ViewControllerActivity.intent(context, EvsaNiaActivity.class, Optional.of(new MainScreen<>()));
        Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

        if (v != null) {
            v.vibrate(NOTIFICATION_VIBRATOR_PERIOD);
        }

        // NEW_TASK is required to start an activity from the application context. CLEAR_TASK
        // discards the existing task, so the main screen starts in a fresh task.
        main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        context.startActivity(main);
    }
}
