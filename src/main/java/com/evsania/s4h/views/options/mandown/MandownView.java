/*
 * Fall detection options UI: a switch for the feature and a custom drop-down for sensitivity, made
 * from a ListView that is shown or hidden over the layout. The constructor wires the clicks, reads
 * the initial status, option lists and saved sensitivity from the controller, picks the starting
 * position and locks controls from the feature configuration. The chosen position is held in
 * _currentPosition and must stay in step with the adapter selection and the sensitivity label; the
 * controller reads it and the switch state on confirm. dumpState and recallState carry the switch
 * state and the position across a rebuild.
 */
package com.evsania.s4h.views.options.mandown;

import android.app.AlertDialog;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.welrotec.mdtlib.utils.ViewClickHandler;
import com.welrotec.mdtlib.views.BasicView;
import com.welrotec.mdtlib.views.RestoreStateClosure;
import com.welrotec.mdtlib.views.interfaces.StatefulView;
import com.evsania.s4h.R;
import com.evsania.s4h.dispatch.MandownSettings;
import com.evsania.s4h.system.PendoManager;
import com.evsania.s4h.views.adapter.HighLightArrayAdapter;
import com.evsania.s4h.views.viewdata.MandownStatus;

import java.util.Objects;

public class MandownView
        extends BasicView<MandownViewControllerInterface>
        implements StatefulView<RestoreStateClosure<MandownView>> {

    private SwitchCompat _mandownSwitch;
    private TextView _sensitivity;
    private View _sensitivityInfo;
    private View _arrowDown;
    private HighLightArrayAdapter<String> _sensitivityyAdapter;
    private View _listVisor;
    private View _listBackground;
    /**
     * Follows the switch through its listener; _initMandownStatus keeps the value read at
     * construction, so a change event is sent only when the two differ.
     */
    private boolean _mandownStatus;
    private boolean _initMandownStatus;
    /**
     * Index into the controller's sensitivity lists; it stays 0 if the start-up rules below find
     * no position.
     */
    private int _currentPosition;
    /**
     * True while the drop-down list is open, so back closes the list first instead of leaving the
     * screen.
     */
    private boolean isExpanded = false;

    MandownView(final MandownViewControllerInterface controller) {
        super(controller,
              R.layout.view_mandown);

        ViewClickHandler.catchClick(
                view(),
                R.id.confirm_button,
                () -> {
                    // Closes the list, lets the controller save and close the screen, then reports
                    // a change measured against the status read at construction.
                    rollUpSpinner();
                    controller().onConfirm();
                    trackMandownChanged();
                });

        ViewClickHandler.catchClick(
                view(),
                R.id.back_button,
                () -> {
                    if (isExpanded)
                        rollUpSpinner();
                    else
                        controller().onBackPressed();
                });

        // Tapping the top area outside the list closes the list.
        ViewClickHandler.catchClick(
                view(),
                R.id.main_top_cl,
                this::rollUpSpinner);

        _mandownSwitch = view().findViewById(R.id.mandown);

        boolean mandownStatus = controller().mandownStatus() == MandownStatus.On;

        _mandownStatus = mandownStatus;

        _initMandownStatus = mandownStatus;

        _mandownSwitch.setChecked(mandownStatus);

        // The listener is attached after setChecked, so the initial value does not call back into
        // the controller.
        _mandownSwitch.setOnCheckedChangeListener(this::onMandownStatusChanged);

        _sensitivity = view().findViewById(R.id.sensitivity);

        _sensitivityInfo = view().findViewById(R.id.sensitivity_info);

        _arrowDown = view().findViewById(R.id.arrow_down);

        // The list shows descriptions, not values; the position of the picked row is later used
        // against sensitivityOptions().
        _sensitivityyAdapter = new HighLightArrayAdapter<>(
                view().getContext(),
                R.layout.center_spinner_dropdown_item,
                R.id.text1,
                controller().sensitivityDescriptionOptions());

        _listVisor = view().findViewById(R.id.list_visor);

        _listBackground = view().findViewById(R.id.list_background);

        ListView listView = view().findViewById(R.id.list);
        listView.setAdapter(_sensitivityyAdapter);

        // Selection, stored position and label are always updated together, as they are at
        // start-up and on restore.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            _sensitivityyAdapter.setSelection(position);
            _currentPosition = position;
            _sensitivity.setText(_sensitivityyAdapter.getItem(position));
            rollUpSpinner();

            // The work-at-height entry is matched by its displayed text and brings up an
            // information dialog with only an OK button; the selection stays either way.
            if (Objects.equals(_sensitivityyAdapter.getItem(position), this.view().getContext().getString(R.string.fall_detection_work_at_height))) {
                new AlertDialog.Builder(view.getContext(), R.style.AppCompatAlertDialogStyle)
                        .setTitle(R.string.fall_detection_work_at_height_alert_title)
                        .setMessage(R.string.fall_detection_work_at_height_alert_description)
                        .setPositiveButton(R.string.bluetooth_device_check_button_ok,null)
                        .show();
            }
        });

        // Start position is the saved sensitivity if it is offered, else the entry equal to 300,
        // else, when no bits are set, the nearest of the first four values by midpoint. Example:
        // if positions 0 and 1 held 10 and 20, a saved 14 is at most (10+20)/2 = 15 and gives 0,
        // while 16 moves on to the next check.
        long sensitivity = controller().mandownSensitivity();
        int index = controller().sensitivityOptions().indexOf(sensitivity);
        int defaultIndex = controller().sensitivityOptions().indexOf(300L);

        if (index != -1){
            _currentPosition = index;
        }
        else if (defaultIndex != -1) {
            _currentPosition = defaultIndex;
        }
        // No sensitivity bits configured: pick the nearest of the full option list
        else if((controller().getFallDetectionSensitivityBits() == 0)){
            // -1 marks orientation detection as off and selects position 4, the fifth entry of the
            // full list.
            if (sensitivity == -1){

                _currentPosition = 4;
            }
            else if (sensitivity <= ((MandownSettings.SENSITIVITY_ARRAY.get(0) + MandownSettings.SENSITIVITY_ARRAY.get(1))/2))

                _currentPosition = 0;

            else if (sensitivity <= ((MandownSettings.SENSITIVITY_ARRAY.get(1) + MandownSettings.SENSITIVITY_ARRAY.get(2))/2))

                _currentPosition = 1;

            else if (sensitivity <= ((MandownSettings.SENSITIVITY_ARRAY.get(2) + MandownSettings.SENSITIVITY_ARRAY.get(3))/2))

                _currentPosition = 2;

            else

                _currentPosition = 3;
        }

        _sensitivityyAdapter.setSelection(_currentPosition);

        _sensitivity.setText(_sensitivityyAdapter.getItem(_currentPosition));

        _sensitivity.setOnClickListener(spinnerClick());

        // Fall detection forced off: nothing can be changed
        if (controller().featureConfiguration() == 2) {

            disable();
        }

        // Fall detection forced on: only the switch is locked
        if (controller().featureConfiguration() == 1) {

            disableSwitch();
        }
    }

    void disableSwitch() {
        _mandownSwitch.setEnabled(false);
    }

    void disable() {
        // Disabling the label also stops its click listener from opening the list, so the
        // sensitivity cannot change.
        _mandownSwitch.setEnabled(false);;

        _sensitivity.setEnabled(false);

        _arrowDown.setEnabled(false);
    }

    void showSensitivity(final Boolean show) {
        // GONE is used, so hidden controls take no layout space.
        _sensitivityInfo.setVisibility(
                     show
                     ? View.VISIBLE
                     : View.GONE);

        _sensitivity.setVisibility(
                     show
                     ? View.VISIBLE
                     : View.GONE);

        _arrowDown.setVisibility(
                     show
                     ? View.VISIBLE
                     : View.GONE);
    }

    private void trackMandownChanged() {
        if (_initMandownStatus != _mandownStatus)
            PendoManager.trackFallDetectionEvent(_mandownStatus);
    }

    private void onMandownStatusChanged(
            final CompoundButton compoundButton,
            final boolean isChecked) {
        // Keeps the tracked status current and lets the controller refresh sensitivity visibility.
        _mandownStatus = isChecked;
        controller().onMandownStatusChanged();
    }

    boolean mandownStatus() {
        // Reads the switch itself; it agrees with _mandownStatus once the listener has run.
        return _mandownSwitch.isChecked();
    }

    int mandownSensitivityPosition() {
        return _currentPosition;
    }

    private void rollUpSpinner() {
        _listBackground.setVisibility(View.GONE);
        _listVisor.setVisibility(View.GONE);
        isExpanded = false;
    }

    private View.OnClickListener spinnerClick() {
        return v -> {
            // Only opens the list; closing is left to rollUpSpinner.
            if (!isExpanded) {
                _listBackground.setVisibility(View.VISIBLE);
                _listVisor.setVisibility(View.VISIBLE);
                isExpanded = true;
            }
        };
    }

    @Override
    public RestoreStateClosure<MandownView> dumpState() {
        return dumpState(this);
    }

    private static RestoreStateClosure<MandownView> dumpState(final MandownView view) {
        // The values are copied into the closure at dump time, so later changes to the dumped view
        // do not alter what is restored.
        final boolean mandownStatus = view._mandownStatus;
        final int currentPosition = view._currentPosition;
        return viewToRestore -> {
            // setChecked fires the change listener when the state differs, which updates
            // _mandownStatus and sensitivity visibility on the restored view.
            viewToRestore._mandownSwitch.setChecked(mandownStatus);
            viewToRestore._sensitivityyAdapter.setSelection(currentPosition);
            viewToRestore._currentPosition = currentPosition;
            viewToRestore._sensitivity.setText(viewToRestore._sensitivityyAdapter.getItem(currentPosition));
        };
    }

    @Override
    public void recallState(RestoreStateClosure<MandownView> restoreState) {
        restoreState.recall(this);
    }

}
