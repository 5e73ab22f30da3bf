/*
 * Contract the mandown view uses to read fall detection settings and option lists from its
 * controller and to report switch changes, confirm and back.
 */
package com.evsania.s4h.views.options.mandown;

import com.welrotec.mdtlib.views.interfaces.HaveAndroidContext;
import com.evsania.s4h.views.viewdata.MandownStatus;

import java.util.ArrayList;

public interface MandownViewControllerInterface extends HaveAndroidContext {

    // Mandown status
    MandownStatus mandownStatus();

    // Mandown sensitivity
    long mandownSensitivity();

    int featureConfiguration();

    int getFallDetectionSensitivityBits();

    /**
     * Positions are shared with the description list.
     */
    ArrayList<Long> sensitivityOptions();

    ArrayList<String> sensitivityDescriptionOptions();

    void onMandownStatusChanged();

    // Events
    void onConfirm();

    void onBackPressed();
}
