/*
 * Persists one pending activity dialog, made of a notification id and a dialog type, under fixed
 * keys that every account shares. Listeners can subscribe to be notified when the dialog is
 * cleared. Reads and writes are synchronized, so the two keys change together relative to other
 * calls on the same instance.
 */
package com.evsania.s4h.dispatch;

import android.content.Context;

import com.welrotec.mdtlib.persistence.PersistentString;
import com.welrotec.mdtlib.subscription.RunnableSubscription;
import com.welrotec.mdtlib.subscription.interfaces.Subscription;

public class DialogSettings {



    private PersistentString _notificationId;
    private PersistentString _dialogType;

    private final RunnableSubscription _onChanged = new RunnableSubscription();

    DialogSettings(Context context) {
        Context ca = context.getApplicationContext();

        _notificationId = new PersistentString(ca, "DialogSettings.notificationId", "");
        _dialogType = new PersistentString(ca, "DialogSettings.dialogType", "");
    }

    public enum ActivityDialogType {
        REMINDER,
        ACTIVATION
    }

    public static class ActivityDialogTask {
        private String notificationId;
        private ActivityDialogType activityDialogType;

        public ActivityDialogTask(String notificationId, ActivityDialogType activityDialogType) {
            this.notificationId = notificationId;
            this.activityDialogType = activityDialogType;
        }

        public String getNotificationId() {
            return notificationId;
        }

        public ActivityDialogType getActivityDialogType() {
            return activityDialogType;
        }
    }

    public synchronized ActivityDialogTask getActivityDialogTask() {
        // Any stored text other than REMINDER, including the empty string left after clearing,
        // reads back as ACTIVATION.
        ActivityDialogType activityDialogType = _dialogType.get().equals(ActivityDialogType.REMINDER.name()) ? ActivityDialogType.REMINDER : ActivityDialogType.ACTIVATION;
        return new ActivityDialogTask(_notificationId.get(), activityDialogType);
    }

    public synchronized void setActivityDialogTask(final ActivityDialogTask activityDialogTask) {

        // Unlike clearActivityDialogTask, storing a task does not notify onChanged subscribers.
        _notificationId.set(activityDialogTask.notificationId);
        _dialogType.set(activityDialogTask.activityDialogType.name());

    }

    public synchronized void clearActivityDialogTask() {
        _notificationId.set("");
        _dialogType.set("");


        // Runs after both keys are emptied, so a listener that reads getActivityDialogTask sees an
        // empty notification id.
        fireChanged();
    }

    private void fireChanged() {
        _onChanged.run();
    }

    public Subscription<Runnable> onChanged() {
        return _onChanged;
    }

}
