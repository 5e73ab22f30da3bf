package com.evsania.s4h.views;

import com.welrotec.mdtlib.views.interfaces.HaveAndroidContext;

public interface AlarmViewControllerInterface extends HaveAndroidContext
{
    /**
     * The cancel button of the alarm screen: stops the running alarm.
     */
    void onAlarmCancel();
}
