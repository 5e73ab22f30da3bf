/*
 * Declares the events the extension screen's view forwards from user input, and the values it
 * reads back for the description, the welfare check, the activity status and the remaining time.
 */
package com.evsania.s4h.views.activity;

import com.welrotec.mdtlib.views.interfaces.HaveAndroidContext;
import com.evsania.s4h.dispatch.ActivitySettings;

public interface ExtensionActivityViewControllerInterface extends HaveAndroidContext {
    void onDurationHoursChanged(String hours, String minutes);

    void onDurationMinutesChanged(String hours, String minutes);

    boolean welfareCheckStatus();

    void onWelfareCheckStatusChanged(boolean status);

    void onWelfareCheckIntervalChanged(int minutes);

    void onEnterNewDurationChange(boolean isNewDuration);

    void onExtend();

    void onBackPressed();

    void onUpdate();

    void onCancel();

    String description();

    ActivitySettings.ActivityStatus activityStatus();

    /**
     * When this returns null, the view's timer stops ticking.
     */
    Integer durationRemaining();

    int duration();
}
