/*
 * Settings view for a discreet alarm trigger, made of an on/off switch, a type spinner that
 * chooses between power-button presses and shaking, and seek bars for press count, shake time and
 * shake sensitivity. Each bar's progress is an offset from a minimum, so progress 0 means that
 * minimum, and the conversions in both directions add or subtract it. A ProgressToTextBinding
 * keeps a label beside each bar in step with it. initData must run before press counts are set or
 * read, since it supplies the press minimum and the bar maxima. dumpState captures widget values
 * in a closure that recallState replays onto another view, marking that view restored.
 */
package com.evsania.s4h.views.options.hotkey;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.Group;

import com.welrotec.mdtlib.utils.ViewClickHandler;
import com.welrotec.mdtlib.views.BasicView;
import com.welrotec.mdtlib.views.RestoreStateClosure;
import com.welrotec.mdtlib.views.interfaces.StatefulView;
import com.evsania.s4h.R;
import com.evsania.s4h.dispatch.DiscreetAlarmSettings;

public class HotkeyView extends BasicView<HotkeyViewControllerInterface> implements StatefulView<RestoreStateClosure<HotkeyView>> {

    /**
     * Shake time in whole seconds, 2 to 10. The bar runs 0..8, and progress p means p + 2 seconds.
     */
    private static final int MIN_SHAKE_TIME = 2;
    private static final int MAX_SHAKE_TIME = 10;

    /**
     * Sensitivity in percent, 1 to 100. The bar runs 0..99, and progress p means p + 1 percent,
     * which the getter scales to a 0.01..1.0 fraction.
     */
    private static final int MIN_SHAKE_SENSITIVITY = 1;
    private static final int MAX_SHAKE_SENSITIVITY = 100;

    private final SwitchCompat enableSwitch;
    private final Spinner typeSpinner;
    private final AppCompatSeekBar hotkeyPressesBar;
    private final AppCompatSeekBar shakeTimeBar;
    private final AppCompatSeekBar shakeSensitivityBar;
    private final Group hotkeyGroup;
    private final Group shakeGroup;
    private final ProgressToTextBinding hotkeyPressesBinding;
    private final ProgressToTextBinding shakeTimeBinding;
    private final ProgressToTextBinding shakeSensitivityBinding;

    private DiscreetAlarmSettings.AlarmType[] alarmTypes;
    /**
     * Set to true only by a restore closure and never cleared afterwards.
     */
    private boolean _isRestored = false;

    /**
     * Lowest press count, set by initData. Press bar progress is added to it, so until initData
     * runs it is 0.
     */
    private int _minPressesCount;

    HotkeyView(HotkeyViewControllerInterface controller) {
        super(controller, R.layout.view_hotkey);

        ViewClickHandler.catchClick(view(), R.id.back_button, () -> controller().onBackPressed());
        ViewClickHandler.catchClick(view(), R.id.confirm, () -> controller().onSaveButtonPressed());

        enableSwitch = view().findViewById(R.id.enable_switch);
        typeSpinner = view().findViewById(R.id.type_spinner);
        hotkeyPressesBar = view().findViewById(R.id.hotkey_presses_progress);
        shakeTimeBar = view().findViewById(R.id.shake_time_progress);
        shakeSensitivityBar = view().findViewById(R.id.shake_sensitivity_progress);
        hotkeyGroup = view().findViewById(R.id.hotkey_group);
        shakeGroup = view().findViewById(R.id.shake_group);

        // Each converter turns raw progress into the value shown to the user. For example, shake
        // time progress 3 is shown as 5 seconds.
        hotkeyPressesBinding = new ProgressToTextBinding(view(), hotkeyPressesBar, R.id.hotkey_presses_text, p -> getPressesText(progressToPresses(p)));
        shakeTimeBinding = new ProgressToTextBinding(view(), shakeTimeBar, R.id.shake_time_text, p -> getShakeTimeText(progressToShakeTime(p)));
        shakeSensitivityBinding = new ProgressToTextBinding(view(), shakeSensitivityBar, R.id.shake_sensitivity_text, p -> setShakeSensitivityText(progressToShakeSensitivity(p)));

        initTypeSpinner();

        // Turning the switch off disables the spinner and the bars but leaves the switch itself
        // usable, so it can be turned back on.
        enableSwitch.setOnCheckedChangeListener((b, c) -> enableUi(c));
    }

    private void initTypeSpinner() {
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(view().getContext(),
                R.array.hotkey_triggers, R.layout.spinner_option_item);
        adapter.setDropDownViewResource(R.layout.spinner_option_dropdown_item);
        typeSpinner.setAdapter(adapter);

        // Spinner position is used as an index into this array, so its order has to match the
        // entries of R.array.hotkey_triggers.
        alarmTypes = new DiscreetAlarmSettings.AlarmType[] {
                DiscreetAlarmSettings.AlarmType.POWER_BUTTON, DiscreetAlarmSettings.AlarmType.SHAKE };
        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Positions outside this array are ignored, and the visible group stays as it was.
                if (position >= 0 && position < alarmTypes.length) {
                    onAlarmType(alarmTypes[position]);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Shows only the controls for the chosen trigger. The other group is set to GONE, so it takes
     * no layout space.
     */
    private void onAlarmType(DiscreetAlarmSettings.AlarmType alarmType) {
        switch (alarmType) {
            case POWER_BUTTON:
                hotkeyGroup.setVisibility(View.VISIBLE);
                shakeGroup.setVisibility(View.GONE);
                break;
            case SHAKE:
                hotkeyGroup.setVisibility(View.GONE);
                shakeGroup.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Locks only the switch. The other controls still follow its checked state whenever setEnabled
     * calls enableUi.
     */
    public void disableSwitchInteraction() {
        enableSwitch.setEnabled(false);
    }

    /**
     * Locks every input. A later setEnabled call runs enableUi, which re-enables everything except
     * the switch.
     */
    public void disableInteraction() {
        enableSwitch.setEnabled(false);
        typeSpinner.setEnabled(false);
        hotkeyPressesBar.setEnabled(false);
        shakeTimeBar.setEnabled(false);
        shakeSensitivityBar.setEnabled(false);
    }

    private void enableUi(boolean isEnable) {
        typeSpinner.setEnabled(isEnable);
        hotkeyPressesBar.setEnabled(isEnable);
        shakeTimeBar.setEnabled(isEnable);
        shakeSensitivityBar.setEnabled(isEnable);
    }

    @Override
    public RestoreStateClosure<HotkeyView> dumpState() {
        return dumpState(this);
    }

    private static RestoreStateClosure<HotkeyView> dumpState(final HotkeyView originalView) {

        // Values are read now and held in the closure, so later changes to the original view don't
        // alter what gets restored.
        int hotkeyProgress = originalView.hotkeyPressesBar.getProgress();
        int shakeTimeProgress = originalView.shakeTimeBar.getProgress();
        int shakeSensitivityProgress = originalView.shakeSensitivityBar.getProgress();
        // isEnabled reports the switch's checked state, not whether the view as a whole is
        // enabled.
        boolean currentButtonState = originalView.isEnabled();
        int selectedSpinnerItem = originalView.typeSpinner.getSelectedItemPosition();

        return view -> {
            view.typeSpinner.setSelection(selectedSpinnerItem);
            // Restoring through setEnabled and the bindings also reapplies the enabled state of
            // the controls and refreshes each label. A bare bar setProgress would leave the labels
            // stale, because the bar listener ignores changes that don't come from the user.
            view.setEnabled(currentButtonState);
            view.hotkeyPressesBinding.setProgress(hotkeyProgress);
            view.shakeTimeBinding.setProgress(shakeTimeProgress);
            view.shakeSensitivityBinding.setProgress(shakeSensitivityProgress);

            view._isRestored = true;
        };
    }

    @Override
    public void recallState(RestoreStateClosure<HotkeyView> state) {
        state.recall(this);
    }

    void initData(final int maxPressesCount, final int minPressesCount) {
        _minPressesCount = minPressesCount;

        // Each bar's max is the width of its range. For example, 3 to 7 presses gives max 4, so
        // the progress runs 0..4.
        hotkeyPressesBar.setMax(maxPressesCount - minPressesCount);
        shakeTimeBar.setMax(MAX_SHAKE_TIME - MIN_SHAKE_TIME);
        shakeSensitivityBar.setMax(MAX_SHAKE_SENSITIVITY - MIN_SHAKE_SENSITIVITY);
    }

    public void setEnabled(boolean isEnabled) {
        // setChecked fires the switch listener only when the state actually changes, so enableUi
        // is also called directly to cover an unchanged state.
        enableSwitch.setChecked(isEnabled);
        enableUi(isEnabled);
    }

    public boolean isEnabled() {
        return enableSwitch.isChecked();
    }

    public void setAlarmType(DiscreetAlarmSettings.AlarmType alarmType) {
        int index = 0;
        // Matches by identity. A type not found in the array, including null, falls back to index
        // 0, the power button.
        while (index < alarmTypes.length && alarmTypes[index] != alarmType)
            ++index;
        if (index >= alarmTypes.length)
            index = 0;
        typeSpinner.setSelection(index);
    }

    public DiscreetAlarmSettings.AlarmType alarmType() {
        int position = typeSpinner.getSelectedItemPosition();
        // getSelectedItemPosition returns -1 when nothing is selected, and this check then falls
        // back to the power button.
        if (position >= 0 && position < alarmTypes.length)
            return alarmTypes[position];
        return alarmTypes[0];
    }

    void setHotKeyCount(int hotKeyCount) {
        // For example, with a minimum of 3, a count of 5 sets progress 2.
        hotkeyPressesBinding.setProgress(pressesToProgress(hotKeyCount));
    }

    public int getHotKeyCount() {
        return progressToPresses(hotkeyPressesBar.getProgress());
    }

    void setShakeTime(float shakeTime) {
        shakeTimeBinding.setProgress(shakeTimeToProgress(shakeTime));
    }

    /**
     * Returns shake time in seconds.
     */
    public float getShakeTime() {
        return progressToShakeTime(shakeTimeBar.getProgress());
    }

    void setShakeSensitivity(float shakeSensitivity) {
        // The stored fraction is turned into percent first. For example, 0.25 becomes 25.0, which
        // is progress 24.
        shakeSensitivityBinding.setProgress(shakeSensitivityToProgress(shakeSensitivity * 100));
    }

    /**
     * Returns shake sensitivity in range [0.01, 1.0] (1% to 100%).
     */
    public float getShakeSensitivity() {
        // For example, progress 24 gives 25 percent, which is returned as 0.25.
        return progressToShakeSensitivity(shakeSensitivityBar.getProgress()) * 0.01f;
    }

    public boolean isRestored() {
        return _isRestored;
    }

    void showAlertDialog(int messageResId) {
        // The OK button has a null listener, so tapping it just closes the dialog.
        new AlertDialog.Builder(view().getContext(), R.style.AppCompatAlertDialogStyle)
                .setTitle(R.string.attention)
                .setMessage(messageResId)
                .setPositiveButton(R.string.bluetooth_device_check_button_ok, null)
                .show();
    }

    private int progressToPresses(int progress) {
        return _minPressesCount + progress;
    }

    private int pressesToProgress(int presses) {
        return presses - _minPressesCount;
    }

    private String getPressesText(int presses) {
        View view = view();
        return view == null ? "" : view.getContext().getString(R.string.hotkey_presses_times, presses);
    }

    private String getShakeTimeText(float seconds) {
        View view = view();
        // Seconds are truncated to an int both to choose the plural form and to fill in the
        // number. The label is empty when there is no view.
        return view == null ? "" :
                view.getResources().getQuantityString(R.plurals.numberOfSeconds, (int)seconds,
                        (int)seconds);
    }

    private float progressToShakeSensitivity(int progress) {
        return progress + MIN_SHAKE_SENSITIVITY;
    }

    private String setShakeSensitivityText(float sensitivity) {
        View view = view();
        return view == null ? "" : view.getContext().getString(R.string.hotkey_shake_sensitivity, (int)sensitivity);
    }

    private float progressToShakeTime(int progress) {
        return progress + MIN_SHAKE_TIME;
    }

    private int shakeSensitivityToProgress(float sensitivity) {
        // Adding 0.5 before the int cast rounds to the nearest step for non-negative input. For
        // example, 25.4 gives progress 24 and 25.6 gives 25.
        return (int)(sensitivity + 0.5f - MIN_SHAKE_SENSITIVITY);
    }

    private int shakeTimeToProgress(float seconds) {
        // Uses the same rounding. For example, 4.6 seconds gives (int)(4.6 + 0.5 - 2) = 3, which
        // reads back as 5 seconds.
        return (int)(seconds + 0.5f - MIN_SHAKE_TIME);
    }

    /**
     * Pairs a seek bar with a label and fills the label from a converter whenever the progress
     * changes.
     */
    private static class ProgressToTextBinding {

        interface Converter {
            String progressToText(int progress);
        }

        private final SeekBar progressView;
        private final TextView textView;
        private final Converter converter;

        ProgressToTextBinding(View parentView, SeekBar progressView, int textViewId, Converter converter) {
            textView = parentView.findViewById(textViewId);
            this.converter = converter;
            this.progressView = progressView;

            progressView.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Only user drags update the label here. Changes made in code go through
                    // setProgress below, which writes the label itself.
                    if (fromUser) {
                        String text = converter.progressToText(progress);
                        textView.setText(text);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
        }

        /**
         * Writes the label on every call, even when the progress value is unchanged, because the
         * bar listener skips changes that don't come from the user.
         */
        void setProgress(int progress) {
            progressView.setProgress(progress);

            String text = converter.progressToText(progress);
            textView.setText(text);
        }
    }
}
