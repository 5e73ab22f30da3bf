/*
 * Drives the fall detection ("mandown") options screen: it creates the view, reads the settings to
 * decide which sensitivity values and descriptions are offered and which status is shown, and on
 * confirm writes the switch state and the chosen sensitivity back to the mandown settings. The
 * view calls back through MandownViewControllerInterface to fetch these lists and to report switch
 * changes, confirm and back. Confirm and back both end by closing the screen through the context.
 */
package com.evsania.s4h.views.options.mandown;

import android.content.Context;

import com.welrotec.mdtlib.views.BasicViewController;
import com.welrotec.mdtlib.views.interfaces.HaveAndroidContext;
import com.evsania.s4h.contexts.CloseThis;
import com.evsania.s4h.contexts.HaveSettings;
import com.evsania.s4h.data.FallDetectionSensitivityConfiguration;
import com.evsania.s4h.dispatch.MandownSettings;
import com.evsania.s4h.views.viewdata.MandownStatus;

import java.util.ArrayList;

public class MandownScreen<ContextType extends HaveAndroidContext & CloseThis & HaveSettings>
        extends BasicViewController<ContextType, MandownView>
        implements MandownViewControllerInterface {

    @Override
    protected MandownView spawnView() { return new MandownView(this); }

    @Override
    public void onActivate(ContextType context) {
        super.onActivate(context);

        // Runs after the base activation and shows or hides the sensitivity controls from the
        // switch's current state.
        updateView();
    }

    @Override
    public Context androidContext() {
        return context().androidContext();
    }

    @Override
    public void onMandownStatusChanged() {
        // Visibility follows the switch in the view, not the saved settings, so an unsaved toggle
        // shows or hides the sensitivity controls at once.
        view().showSensitivity(view().mandownStatus());
    }

    @Override
    public int featureConfiguration() {
        // Returns the raw configuration code; mandownStatus and the view read 1 and 2 to force the
        // feature on or off and to lock controls.
        return context().settings().getFallDetection();
    }

    @Override
    public int getFallDetectionSensitivityBits() {
        return context().settings().getFallDetectionSensitivityBits();
    }

    @Override
    public ArrayList<Long> sensitivityOptions() {
        // Each flag picks one fixed entry of SENSITIVITY_ARRAY, appended in array order, so the
        // result keeps the full list's order. Example: only the Low and High bits set gives
        // [SENSITIVITY_ARRAY[1], SENSITIVITY_ARRAY[3]].
        final int configurationBits = context().settings().getFallDetectionSensitivityBits();

        // No bits set: every sensitivity option is offered
        if (configurationBits == 0) {

            // Returns the MandownSettings list object itself, so any change a caller makes to it
            // is seen by every later caller.
            return MandownSettings.SENSITIVITY_ARRAY;
        }

        boolean lowerValueSensitivity = (configurationBits & FallDetectionSensitivityConfiguration.Lower.getBit()) != 0;

        boolean lowValueSensitivity = (configurationBits & FallDetectionSensitivityConfiguration.Low.getBit()) != 0;

        boolean middleValueSensitivity = (configurationBits & FallDetectionSensitivityConfiguration.Medium.getBit()) != 0;

        boolean highValueSensitivity = (configurationBits & FallDetectionSensitivityConfiguration.High.getBit()) != 0;

        boolean workingAtHeight = (configurationBits & FallDetectionSensitivityConfiguration.WorkingAtHeight.getBit()) != 0;

        ArrayList<Long> configurationList = new ArrayList<>();

        if (lowerValueSensitivity)
            configurationList.add(MandownSettings.SENSITIVITY_ARRAY.get(0));

        if (lowValueSensitivity)
            configurationList.add(MandownSettings.SENSITIVITY_ARRAY.get(1));

        if (middleValueSensitivity)
            configurationList.add(MandownSettings.SENSITIVITY_ARRAY.get(2));

        if (highValueSensitivity)
            configurationList.add(MandownSettings.SENSITIVITY_ARRAY.get(3));

        if (workingAtHeight)
            configurationList.add(MandownSettings.SENSITIVITY_ARRAY.get(4));

        return configurationList;
    }

    @Override
    public ArrayList<String> sensitivityDescriptionOptions() {
        // Uses the same flags as sensitivityOptions but maps them to description entries 3, 2, 1,
        // 0 and 4, so Lower takes the fourth description and High the first. The view shows this
        // list, and the position chosen in it is used on confirm as an index into
        // sensitivityOptions.
        final int configurationBits = context().settings().getFallDetectionSensitivityBits();

        // No bits set: every sensitivity description is offered
        if (configurationBits == 0) {

            return MandownSettings.SENSITIVITY_DESCRIPTION_ARRAY;
        }

        boolean lowerValueSensitivity = (configurationBits & FallDetectionSensitivityConfiguration.Lower.getBit()) != 0;

        boolean lowValueSensitivity = (configurationBits & FallDetectionSensitivityConfiguration.Low.getBit()) != 0;

        boolean middleValueSensitivity = (configurationBits & FallDetectionSensitivityConfiguration.Medium.getBit()) != 0;

        boolean highValueSensitivity = (configurationBits & FallDetectionSensitivityConfiguration.High.getBit()) != 0;

        boolean workingAtHeight = (configurationBits & FallDetectionSensitivityConfiguration.WorkingAtHeight.getBit()) != 0;

        ArrayList<String> configurationList = new ArrayList<>();

        if (lowerValueSensitivity)
            configurationList.add(MandownSettings.SENSITIVITY_DESCRIPTION_ARRAY.get(3));

        if (lowValueSensitivity)
            configurationList.add(MandownSettings.SENSITIVITY_DESCRIPTION_ARRAY.get(2));

        if (middleValueSensitivity)
            configurationList.add(MandownSettings.SENSITIVITY_DESCRIPTION_ARRAY.get(1));

        if (highValueSensitivity)
            configurationList.add(MandownSettings.SENSITIVITY_DESCRIPTION_ARRAY.get(0));

        if (workingAtHeight)
            configurationList.add(MandownSettings.SENSITIVITY_DESCRIPTION_ARRAY.get(4));

        return configurationList;
    }

    @Override
    public long mandownSensitivity() {
        // Returns -1 when orientation detection is disabled; when no sensitivity bits are
        // configured, the view maps -1 to position 4.
        return context().settings().mandownSettings().isOrientationDetectionEnabled()
                ? context().settings().mandownSettings().getSensitivity()
                : -1L;
    }

    @Override
    public void onConfirm() {
        // Settings are written only while a view exists, but the screen closes in either case.
        if (view() != null) {
            boolean isMandownOn = view().mandownStatus();
            context()
                .settings()
                .mandownSettings()
                .setOn(isMandownOn);

            // The view's position is an index into sensitivityOptions(), which is rebuilt here
            // from the current settings, so the list shown to the user must have the same length
            // and order.
            long newSensitivity = sensitivityOptions().get(view().mandownSensitivityPosition());
            context()
                .settings()
                .mandownSettings()
                .setSensitivity(newSensitivity);
        }
        context().closeThis();
    }

    @Override
    public void onBackPressed() {
        context().closeThis();
    }

    @Override
    public MandownStatus mandownStatus() {
        int fallDetectionConfiguration = context().settings().getFallDetection();

        // 1 forces fall detection on, 2 forces it off, anything else follows the user settings
        if (fallDetectionConfiguration == 1)

            return MandownStatus.On;

        else if (fallDetectionConfiguration == 2)

            return MandownStatus.Off;

        else return MandownStatus.fromSettings(context().settings().mandownSettings());
    }

    /**
     * Applies the same visibility rule as onMandownStatusChanged on activation, and does nothing
     * if the view has not been created.
     */
    private void updateView() {
        if (this.view() != null) {
            view().showSensitivity(view().mandownStatus());
        }
    }

}
