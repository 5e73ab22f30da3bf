package com.evsania.s4h.views.activity;

import com.welrotec.mdtlib.views.interfaces.HaveAndroidContext;

/** Interface representing CreationActivityView's controller role */
public interface CreationActivityViewControllerInterface extends HaveAndroidContext {

    /**
     * Handle responsibility on send button click
     */
    void onSend();

    /**
     * Handle responsibility on back button click
     */
    void onBackPressed();

    /**
     * Handle responsibility on change the hours of the selected duration
     */
    void onDurationHoursChanged(String h, String m);

    /**
     * Handle responsibility on change the minutes of the selected duration
     */
    void onDurationMinutesChanged(String h, String m);

    /**
     * Handle responsibility on change the Welfare Check status
     */
    void onWelfareCheckStatusChanged(boolean status);

    /**
     * Handle responsibility on change the Welfare Check interval
     */
    void onWelfareCheckIntervalChanged(int interval);

    /**
     * Gets the description of the activity
     * @return description
     */
    String description();

    /**
     * Gets the duration of the activity
     * @return duration
     */
    int duration();

    /**
     * Get Welfare Check Status checked or unchecked
     */
    boolean welfareCheckStatus();

    /**
     * Get the duration hours
     */
    String getDurationHours();

    /**
     * Get the duration minutes
     */
    String getDurationMinutes();
}
