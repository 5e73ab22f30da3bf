/*
 * Drives the Android screen for extending a running activity. It shows the remaining time and the
 * time the activity will end, and lets the user keep the current duration or type new hours and
 * minutes. It also lets the user turn the welfare check on or off and pick its interval from a
 * drop-down list. Every user action is forwarded to the controller, and the controller updates the
 * screen through the package-level show and set methods. startTimer begins a self-rescheduling
 * tick that repeats until showTimer returns false or destroyTimer is called. The text of the three
 * input fields can be saved and restored through the dumpState/recallState closure.
 */
package com.evsania.s4h.views.activity;

import android.app.AlertDialog;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.welrotec.mdtlib.utils.ViewClickHandler;
import com.welrotec.mdtlib.views.BasicView;
import com.welrotec.mdtlib.views.RestoreStateClosure;
import com.welrotec.mdtlib.views.interfaces.StatefulView;
import com.evsania.s4h.R;
import com.evsania.s4h.dispatch.ActivitySettings;
import com.evsania.s4h.utils.KeyboardUtils;
import com.evsania.s4h.views.adapter.IntervalsRecyclerViewAdapter;
import com.evsania.s4h.views.adapter.RecyclerViewClickListener;
import com.evsania.s4h.views.dialogs.Dialogs;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ExtensionActivityView extends BasicView<ExtensionActivityViewControllerInterface> implements StatefulView<RestoreStateClosure<ExtensionActivityView>>, RecyclerViewClickListener {

    /**
     * True while the interval list overlay is open. While it is true, the back button closes the
     * list instead of leaving the screen.
     */
    private boolean isExpanded = false;
    private TextView _description;
    private EditText _durationMinutes;
    private EditText _durationHours;
    private SwitchCompat _welfareCheckStatus;
    private SwitchCompat _enterNewDuration;
    private TextView _resultDuration;
    private View _resultView;
    private IntervalsRecyclerViewAdapter _welfareIntervalAdapter;
    private View _listBackground;
    private View _listVisor;
    /**
     * Raw interval values in the same order as the adapter rows, set by showWelfareCheckIntervals.
     * recyclerViewListClicked turns a clicked row index back into a value through this list.
     */
    private List<Integer> _intervals;
    private TextView _welfareInterval;
    private View _arrowDown;
    private View _listClose;
    private Handler _timerHandler = new Handler();
    /**
     * Reposts itself every 500 ms for as long as showTimer returns true. Once the status or the
     * remaining time is null, the activity is overrun, or the remaining time is zero or less, it
     * stops rescheduling.
     */
    private Runnable _timerRunnable = new Runnable() {
        @Override
        public void run() {
            if (showTimer())
                _timerHandler.postDelayed(this, 500);
        }
    };

    ExtensionActivityView(final ExtensionActivityViewControllerInterface controller) {
        super(controller, R.layout.view_extension_activity);

        _durationHours = view().findViewById(R.id.duration_hours);
        // Both duration fields start disabled. Only the enter-new-duration switch enables them.
        _durationHours.setEnabled(false);
        // Focusing any input field closes the interval list.
        _durationHours.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                rollUpSpinner();
            }
        });
        // Tapping the surrounding layout focuses the field and puts the cursor at the end, so
        // typing appends to the current text.
        ViewClickHandler.catchClick(view(), R.id.duration_hours_layout, () -> {
            _durationHours.requestFocus();
            _durationHours.setSelection(_durationHours.getText().length());
            showKeyboard();
        });
        _durationMinutes = view().findViewById(R.id.duration_minutes);
        _durationMinutes.setEnabled(false);
        _durationMinutes.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                rollUpSpinner();
            }
        });
        ViewClickHandler.catchClick(view(), R.id.duration_minutes_layout, () -> {
            _durationMinutes.requestFocus();
            _durationMinutes.setSelection(_durationMinutes.getText().length());
            showKeyboard();
        });

        // Pushes the current text of both fields to the controller before onUpdate, so the
        // controller holds the latest values when the update runs.
        ViewClickHandler.catchClick(view(), R.id.update_button, () -> {
            hideKeyboard();
            controller().onDurationMinutesChanged(_durationHours.getText().toString(), _durationMinutes.getText().toString());
            controller().onUpdate();
        });

        ViewClickHandler.catchClick(view(), R.id.extend_button, () -> {
            hideKeyboard();
            controller().onExtend();
        });

        ViewClickHandler.catchClick(view(), R.id.cancel_button, () -> {
            hideKeyboard();
            controller().onCancel();
        });

        ViewClickHandler.catchClick(view(), R.id.back_button, () -> {
            if (isExpanded){
                rollUpSpinner();
            }else {
                hideKeyboard();
                controller().onBackPressed();
            }
        });

        // rollUpSpinner does not hide this close view. It is hidden only here, and shown again
        // when the list opens.
        _listClose = view().findViewById(R.id.list_close);
        ViewClickHandler.catchClick(view(), R.id.list_close, () -> {
            _listClose.setVisibility(View.GONE);
            rollUpSpinner();
        });

        _description = view().findViewById(R.id.description);
        _description.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                rollUpSpinner();
            }
        });

        _welfareCheckStatus = view().findViewById(R.id.welfare_check_status);
        _enterNewDuration = view().findViewById(R.id.enter_new_duration_switch);
        _resultDuration = view().findViewById(R.id.result_text_view);
        _resultView = view().findViewById(R.id.result_view);
        View welfareCheckStatusBg = view().findViewById(R.id.welfare_check_status_bg);
        _welfareInterval = view().findViewById(R.id.welfare_check_interval);
        _arrowDown = view().findViewById(R.id.arrow_down);

        // The field is cleared before its watcher is attached, so this empty text is not reported
        // to the controller.
        _durationHours.setText("");
        _durationHours.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit in either field reports the text of both fields, hours first.
                controller().onDurationHoursChanged(s.toString(), _durationMinutes.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        _durationMinutes.setText("");
        _durationMinutes.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                controller().onDurationMinutesChanged(_durationHours.getText().toString(), s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        _description.setText(controller().description());

        // The switch is set before its listener is attached, so the initial value is not echoed
        // back to the controller.
        _welfareCheckStatus.setChecked(controller().welfareCheckStatus());
        _welfareCheckStatus.setOnCheckedChangeListener(this::onWelfareStatusChanged);

        // Turning the switch on unlocks and clears both fields, and the watchers report the empty
        // strings. Turning it off disables both fields again.
        _enterNewDuration.setOnCheckedChangeListener((buttonView, isChecked) -> {
            controller().onEnterNewDurationChange(isChecked);
            if (isChecked) {
                _durationHours.setEnabled(true);
                _durationMinutes.setEnabled(true);
                _durationHours.setText("");
                _durationMinutes.setText("");
            } else {
                _durationHours.setEnabled(false);
                _durationMinutes.setEnabled(false);
            }
        });

        // Tapping the row background toggles the switch from the controller's stored status rather
        // than from the switch itself. The resulting setChecked fires onWelfareStatusChanged.
        // Nothing happens while setWelfareCheckActive(false) has disabled the switch.
        welfareCheckStatusBg.setOnClickListener(view -> {
            if (_welfareCheckStatus.isEnabled()) {
                hideKeyboard();
                rollUpSpinner();
                _welfareCheckStatus.setChecked(!controller().welfareCheckStatus());
            }
        });

        // The adapter starts empty and is filled by showWelfareCheckIntervals.
        _welfareIntervalAdapter = new IntervalsRecyclerViewAdapter(new ArrayList<>(), this);

        _listVisor = view().findViewById(R.id.list_visor);
        _listBackground= view().findViewById(R.id.list_background);
        RecyclerView list = view().findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(view().getContext()));
        list.setAdapter(_welfareIntervalAdapter);

        _welfareInterval = view().findViewById(R.id.welfare_check_interval);
        // Opens the list overlay only when it is closed. A second tap while it is open does
        // nothing.
        _welfareInterval.setOnClickListener(view -> {
            hideKeyboard();
            if (!isExpanded) {
                _listClose.setVisibility(View.VISIBLE);
                _listBackground.setVisibility(View.VISIBLE);
                _listVisor.setVisibility(View.VISIBLE);
                isExpanded=true;
            }
        });
    }

    /**
     * Handler() was created on the constructing thread's looper, so every tick runs on that
     * thread. A zero delay queues the first tick right away.
     */
    void startTimer(){
        _timerHandler.postDelayed(_timerRunnable, 0);
    }

    /**
     * Removes any tick that is already queued, which ends the repost loop.
     */
    void destroyTimer(){
        _timerHandler.removeCallbacks(_timerRunnable);
    }

    /**
     * Hides the list overlay and clears the flag. Calling it when the list is already closed
     * changes nothing visible.
     */
    private void rollUpSpinner() {
        _listBackground.setVisibility(View.GONE);
        _listVisor.setVisibility(View.GONE);
        isExpanded = false;
    }

    private void hideKeyboard() {
        KeyboardUtils.hideKeyboard(this);
    }

    private void showKeyboard() {
        KeyboardUtils.showKeyboard(this);
    }

    public String description() {
        return _description.getText().toString();
    }

    /**
     * Rebuilds the adapter rows as formatted strings and shows the row at currentPosition as the
     * label. currentPosition must be a valid index into intervals.
     */
    void showWelfareCheckIntervals(List<Integer> intervals, int currentPosition) {
        _intervals = intervals;
        _welfareIntervalAdapter.clear();
        _welfareIntervalAdapter.addAll(Stream.of(intervals)
                .map(this::formatInterval)
                .collect(Collectors.toList()));

        _welfareInterval.setText(_welfareIntervalAdapter.getItem(currentPosition));
        _welfareIntervalAdapter.setSelection(currentPosition);
        _welfareInterval.setEnabled(true);
        _welfareInterval.setVisibility(View.VISIBLE);
        _arrowDown.setVisibility(View.VISIBLE);
    }

    /**
     * Leaves one placeholder row in the adapter and hides the picker. _intervals keeps its
     * previous contents.
     */
    void showWelfareCheckNoInterval() {
        _welfareIntervalAdapter.clear();
        _welfareInterval.setEnabled(false);
        _welfareIntervalAdapter.add("Intervals");
        _welfareInterval.setVisibility(View.GONE);
        _arrowDown.setVisibility(View.GONE);
    }

    /**
     * Shows a single fixed interval with no arrow. The adapter rows are not changed.
     */
    void showWelfareCheckInterval(int interval) {
        _welfareInterval.setText(formatInterval(interval));
        _arrowDown.setVisibility(View.GONE);
    }

    /**
     * Shows or hides the four welfare-check views together.
     */
    void showWelfareCheckVisibility(final Boolean value) {
        int visibility = value ? View.VISIBLE : View.GONE;
        _welfareInterval.setVisibility(visibility);
        _welfareCheckStatus.setVisibility(visibility);
        view().findViewById(R.id.welfare_check_status_info).setVisibility(visibility);
        view().findViewById(R.id.welfare_check_status_bg).setVisibility(visibility);
    }

    /**
     * Any change of the status closes the list before the controller is told.
     */
    private void onWelfareStatusChanged(View buttonView, boolean isChecked) {
        rollUpSpinner();
        controller().onWelfareCheckStatusChanged(isChecked);
    }

    /**
     * Picks one of three strings by size. For example, 45 gives the minutes string with 45, and 90
     * gives the single-hour string with 1, because the integer division drops the 30. 150 gives
     * the hours string with 2.
     */
    private String formatInterval(final int value) {
        if (value < 60) return String.format(getString(R.string.activity_welfare_minutes_interval_value), value);
        if (value < 120) return String.format(getString(R.string.activity_welfare_hour_interval_value), value / 60);
        return String.format(getString(R.string.activity_welfare_hours_interval_value), value / 60);
    }

    /**
     * Detaches the listener so that setting the switch from code does not call back into the
     * controller.
     */
    void setWelfareCheckStatus(final boolean status) {
        _welfareCheckStatus.setOnCheckedChangeListener(null);
        _welfareCheckStatus.setChecked(status);
        _welfareCheckStatus.setOnCheckedChangeListener(this::onWelfareStatusChanged);
    }

    void setWelfareCheckActive(final boolean status) {
        _welfareCheckStatus.setEnabled(status);
        _welfareInterval.setEnabled(status);
    }

    private String getString(final int resId) {
        return controller().androidContext().getString(resId);
    }

    /**
     * Returns the Runnable that Dialogs.showProgressSpinner hands back.
     */
    public Runnable showLoading() {
        return Dialogs.showProgressSpinner(view().getContext());
    }

    void showError(final int stringId) {
        new AlertDialog.Builder(view().getContext(), R.style.AppCompatAlertDialogStyle)
                .setTitle(R.string.enter_number_error_title)
                .setMessage(stringId).show();
    }

    /**
     * setText fires the hours watcher, so the controller receives the new value together with the
     * current minutes. The cursor then moves to the end.
     */
    void showDurationHours(int duration) {
        _durationHours.setText(String.valueOf(duration));
        _durationHours.setSelection(_durationHours.getText().length());
    }

    /**
     * As with hours, setText here fires the minutes watcher, which reports both fields to the
     * controller.
     */
    void showDurationMinutes(int duration) {
        _durationMinutes.setText(String.valueOf(duration));
        _durationMinutes.setSelection(_durationMinutes.getText().length());
    }

    void showEvent(String event) {
        Toast.makeText(controller().androidContext(), event, Toast.LENGTH_LONG).show();
    }

    /**
     * Treats the remaining duration as seconds. For example, 3725 gives minutesTotal 62, then 1
     * hour, 2 minutes and 5 seconds for the title. It returns true only while it keeps the timer
     * running. An overrun or a non-positive duration sets the overrun title and returns false. A
     * null status or duration returns false without touching the title.
     */
    private boolean showTimer() {
        ActivitySettings.ActivityStatus actStatus = controller().activityStatus();
        Integer duration = controller().durationRemaining();
        if ((actStatus != null) && (duration != null)) {
            TextView titleView = view().findViewById(R.id.title);
            if ((actStatus != ActivitySettings.ActivityStatus.OVERRUN) && (duration > 0)) {
                int minutesTotal = duration / 60;
                Integer secondsLeft = duration % 60;
                int hoursLeft = minutesTotal / 60;
                int minutesLeft = minutesTotal % 60;
                titleView.setText(String.format(Locale.getDefault(), getString(R.string.extension_activity_title_format), hoursLeft, minutesLeft, secondsLeft));

                // The end time defaults to now plus the remaining hours and minutes, so seconds
                // are dropped.
                LocalDateTime now = LocalDateTime.now();
                LocalDateTime fin = now.plusHours(hoursLeft).plusMinutes(minutesLeft);
                // While the switch is off, both fields are overwritten with the remaining time on
                // every tick, and each setText reaches the controller through the watchers.
                if (!_enterNewDuration.isChecked()) {
                    try {
                        fin = now.plusHours(hoursLeft).plusMinutes(minutesLeft);
                        _durationHours.setText("" + hoursLeft);
                        _durationMinutes.setText("" + minutesLeft);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        // While the switch is on, the end time comes from the typed fields. If the
                        // minutes do not parse, only the hours are added. If the hours do not
                        // parse either, the remaining-time value stays.
                        fin = now.plusHours(Integer.parseInt(_durationHours.getText().toString())).plusMinutes(Integer.parseInt(_durationMinutes.getText().toString()));
                    } catch (Exception e) {
                        try {
                            fin = now.plusHours(Integer.parseInt(_durationHours.getText().toString()));
                        } catch (Exception ignored) {
                        }
                    }
                }
                String resultText = String.format(Locale.getDefault(),
                        getString(R.string.activity_this_activity_timer_will_end_at),
                        fin.getHour(),
                        fin.getMinute());
                _resultDuration.setText(resultText);
                _resultView.setVisibility(View.VISIBLE);
                return true;
            } else {
                titleView.setText(R.string.extension_activity_title_overrun);
            }
        }
        return false;
    }

    /**
     * Copies the three strings at call time into the closure. Recalling the closure writes them
     * into whichever view it is given, and the duration setText calls fire the watchers.
     */
    private static RestoreStateClosure<ExtensionActivityView> dumpState(final ExtensionActivityView view) {
        final String hours = view._durationHours.getText().toString();
        final String minutes = view._durationMinutes.getText().toString();
        final String description = view._description.getText().toString();
        return v -> {
            v._durationHours.setText(hours);
            v._durationMinutes.setText(minutes);
            v._description.setText(description);
        };
    }

    @Override
    public RestoreStateClosure<ExtensionActivityView> dumpState() {
        return dumpState(this);
    }

    @Override
    public void recallState(final RestoreStateClosure<ExtensionActivityView> state) {
        state.recall(this);
    }

    /**
     * Maps the clicked row to its raw value through _intervals and reports it to the controller.
     * It then marks the row, copies its text to the label and closes the list.
     */
    @Override
    public void recyclerViewListClicked(View v, int position) {
        controller().onWelfareCheckIntervalChanged(_intervals.get(position));
        _welfareIntervalAdapter.setSelection(position);
        _welfareInterval.setText(_welfareIntervalAdapter.getItem(position));
        rollUpSpinner();
    }
}
