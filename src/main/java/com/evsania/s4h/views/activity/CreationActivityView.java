/*
 * Drives the form for starting an activity: hours, minutes, description, a welfare-check switch
 * and a dropdown-style list of check intervals. User edits go out to the controller as callbacks,
 * and the controller pushes values back through the show and set methods. The interval list is an
 * overlay of background, visor and close views, which the interval label opens and rollUpSpinner
 * collapses. Focusing any input collapses the overlay. Adapter labels line up index for index with
 * _intervals, so showWelfareCheckIntervals must run before a list click can be mapped back to a
 * value.
 */
package com.evsania.s4h.views.activity;

import android.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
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
import com.evsania.s4h.utils.KeyboardUtils;
import com.evsania.s4h.views.adapter.IntervalsRecyclerViewAdapter;
import com.evsania.s4h.views.adapter.RecyclerViewClickListener;
import com.evsania.s4h.views.dialogs.Dialogs;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** View for creating a new activity */
public class CreationActivityView extends BasicView<CreationActivityViewControllerInterface>
        implements StatefulView<RestoreStateClosure<CreationActivityView>>, RecyclerViewClickListener {

    private IntervalsRecyclerViewAdapter _welfareIntervalAdapter;
    private View _listBackground;
    private View _listClose;
    private TextView _welfareInterval;
    private TextView _description;
    private SwitchCompat _welfareCheckStatus;
    private EditText _durationHours;
    private EditText _durationMinutes;
    private View _resultLayout;
    private TextView _resultDuration;
    private View _arrowDown;
    private View _listVisor;
    /**
     * True while the interval overlay is open. The back button checks it and rollUpSpinner clears
     * it.
     */
    private boolean isExpanded = false;
    /**
     * Raw interval values in the same order as the adapter's labels, so one list position indexes
     * both. Null until showWelfareCheckIntervals runs.
     */
    private List<Integer> _intervals;

    /**
     * Initialize creation activity screen view. View components.
     *
     * @param controller  Instance of class that implements methods of {@link CreationActivityViewControllerInterface}
     */
    CreationActivityView(final CreationActivityViewControllerInterface controller) {
        super(controller, R.layout.view_creation_activity);
        ViewClickHandler.catchClick(view(), R.id.send_button, () -> {
            hideKeyboard();
            controller().onSend();
        });
        // While the interval overlay is open, back only collapses it. The controller hears
        // onBackPressed only when the overlay is already closed.
        ViewClickHandler.catchClick(view(), R.id.back_button, () -> {
            if(isExpanded){
                rollUpSpinner();
            }else {
                hideKeyboard();
                controller().onBackPressed();
            }
        });
        _listClose = view().findViewById(R.id.list_close);
        // rollUpSpinner does not touch list_close, so the close control hides itself here before
        // the overlay collapses.
        ViewClickHandler.catchClick(view(), R.id.list_close, () -> {
            _listClose.setVisibility(View.GONE);
            rollUpSpinner();
        });
        _resultDuration = view().findViewById(R.id.result_text_view);
        _resultLayout = view().findViewById(R.id.result_layout);
        // The result line stays hidden until setResultDuration receives a non-empty hours or
        // minutes value.
        _resultLayout.setVisibility(View.GONE);
        _durationHours = view().findViewById(R.id.duration_hours);
        // Focusing either duration field collapses the interval overlay, and so does focusing the
        // description.
        _durationHours.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus ) {
                rollUpSpinner();
            }
        });
        // A tap anywhere in the wrapper layout focuses the field, puts the cursor after the last
        // character and opens the keyboard.
        ViewClickHandler.catchClick(view(), R.id.duration_hours_layout, () -> {
            _durationHours.requestFocus();
            _durationHours.setSelection(_durationHours.getText().length());
            showKeyboard();
        });
        _durationMinutes = view().findViewById(R.id.duration_minutes);
        _durationMinutes.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus ) {
                rollUpSpinner();
            }
        });
        ViewClickHandler.catchClick(view(), R.id.duration_minutes_layout, () -> {
            _durationMinutes.requestFocus();
            _durationMinutes.setSelection(_durationMinutes.getText().length());
            showKeyboard();
        });

        //DESCRIPTION
        _description = view().findViewById(R.id.description);
        _description.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus ) {
                rollUpSpinner();
            }
        });
        //WELFARE CHECK
        _welfareCheckStatus = view().findViewById(R.id.welfare_check_status);
        final View welfareCheckStatusBg = view().findViewById(R.id.welfare_check_status_bg);
        _welfareInterval = view().findViewById(R.id.welfare_check_interval);

        _arrowDown = view().findViewById(R.id.arrow_down);

        // The initial text is set before the watcher is attached, so filling it from the
        // controller does not trigger onDurationHoursChanged.
        _durationHours.setText(controller.getDurationHours());
        _durationHours.addTextChangedListener(new TextWatcher() {
          @Override
          public void beforeTextChanged(
                  CharSequence charSequence,
                  int i,
                  int i1,
                  int i2
          ) {}
          @Override
          public void onTextChanged(
                  CharSequence charSequence,
                  int i,
                  int i1,
                  int i2
          ) {
            // Both fields' current text is sent on every change, so the controller always sees the
            // whole duration. For example, typing 2 in hours with 30 already in minutes sends
            // ("2", "30").
            controller().onDurationHoursChanged(charSequence.toString(), _durationMinutes.getText().toString());
          }
          @Override
          public void afterTextChanged(Editable editable) {

          }
        });
        _durationMinutes.setText(controller.getDurationMinutes());
        _durationMinutes.addTextChangedListener(new TextWatcher() {
          @Override
          public void beforeTextChanged(
                  CharSequence charSequence,
                  int i,
                  int i1,
                  int i2
          ) {}
          @Override
          public void onTextChanged(
                  CharSequence charSequence,
                  int i,
                  int i1,
                  int i2
          ) {
            // Sends the same pair as the hours watcher, with the new minutes text in second place.
            controller().onDurationMinutesChanged(_durationHours.getText().toString(), charSequence.toString());
          }
          @Override
          public void afterTextChanged(Editable editable) {

          }
        });
        // The description and switch are seeded before the switch listener is attached, so the
        // initial setChecked never reaches onWelfareCheckStatusChanged.
        _description.setText(controller.description());
        _welfareCheckStatus.setChecked(controller.welfareCheckStatus());
        _welfareCheckStatus.setOnCheckedChangeListener(this::onWelfareStatusChanged);
        welfareCheckStatusBg.setOnClickListener(v -> {
            hideKeyboard();
            rollUpSpinner();
            // Toggles from the controller's recorded status, not from the switch's own state. When
            // this changes the switch, its listener fires onWelfareStatusChanged with the new
            // value.
            _welfareCheckStatus.setChecked(!controller().welfareCheckStatus());
        });
        // The adapter starts empty. showWelfareCheckIntervals fills it, or
        // showWelfareCheckNoInterval gives it a placeholder.
        _welfareIntervalAdapter = new IntervalsRecyclerViewAdapter(new ArrayList<>(), this);
        _listVisor = view().findViewById(R.id.list_visor);
        _listBackground = view().findViewById(R.id.list_background);
        RecyclerView recyclerView = view().findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(view().getContext()));
        recyclerView.setAdapter(_welfareIntervalAdapter);
        _welfareInterval = view().findViewById(R.id.welfare_check_interval);
        // Opening is one-way here: a tap while expanded does nothing, and closing goes through
        // rollUpSpinner.
        _welfareInterval.setOnClickListener(v -> {
            hideKeyboard();
            if (!isExpanded){
                _listClose.setVisibility(View.VISIBLE);
                _listBackground.setVisibility(View.VISIBLE);
                _listVisor.setVisibility(View.VISIBLE);
                isExpanded = true;
            }
        });
    }

    /**
     * Hides the overlay's background and visor and clears isExpanded. Calling it while already
     * collapsed just re-hides the same views.
     */
    private void rollUpSpinner(){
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

    /**
     * Returns description view text
     *
     * @return text
     */
    public String description() { return _description.getText().toString(); }

    /**
     * Show Welfare Check Intervals
     */
    void showWelfareCheckIntervals(final List<Integer> intervals, final int currentPosition) {
        // The adapter is cleared before refilling, so labels never pile up across calls.
        // currentPosition must be a valid index into intervals, because it picks both the shown
        // label and the adapter selection.
        _intervals = intervals;
        _welfareIntervalAdapter.clear();
        _welfareIntervalAdapter.addAll(
                Stream.of(intervals)
                        .map(this::formatInterval)
                        .collect(Collectors.toList())
        );
        _welfareInterval.setText(_welfareIntervalAdapter.getItem(currentPosition));
        _welfareIntervalAdapter.setSelection(currentPosition);
        _welfareInterval.setEnabled(true);
        _welfareInterval.setVisibility(View.VISIBLE);
        _arrowDown.setVisibility(View.VISIBLE);
    }

    /**
     * Show Welfare Check no intervals
     */
    void showWelfareCheckNoInterval() {
        // Replaces the list with a single placeholder label and hides the interval trigger and
        // arrow. _intervals keeps its previous values.
        _welfareIntervalAdapter.clear();
        _welfareInterval.setEnabled(false);
        _welfareIntervalAdapter.add("Intervals");
        _welfareInterval.setVisibility(View.GONE);
        _arrowDown.setVisibility(View.GONE);
    }

    /**
     * Show or hide Welfare Check view
     */
    void showWelfareCheckVisibility(final Boolean value) {
        // value is unboxed, so it must not be null. One flag drives the interval label, the
        // switch, its info text and its tap area.
        final int visibility = value ? View.VISIBLE : View.GONE;
        _welfareInterval.setVisibility(visibility);
        _welfareCheckStatus.setVisibility(visibility);
        view().findViewById(R.id.welfare_check_status_info).setVisibility(visibility);
        view().findViewById(R.id.welfare_check_status_bg).setVisibility(visibility);
    }

    /**
     * Every switch change collapses the overlay before the new state is reported to the
     * controller.
     */
    private void onWelfareStatusChanged(final View buttonView, final boolean isChecked) {
        rollUpSpinner();
        controller().onWelfareCheckStatusChanged(isChecked);
    }

    /**
     * Treats interval as minutes and picks one of three string formats, and integer division drops
     * leftover minutes. For example, 45 uses the minutes format with 45, 90 the singular hour
     * format with 1, and 150 the plural hours format with 2.
     */
    private String formatInterval(final int interval) {
        if (interval < 60) {
            return String.format(getString(R.string.activity_welfare_minutes_interval_value), interval);
        } else if (interval < 2 * 60) {
            return String.format(getString(R.string.activity_welfare_hour_interval_value), interval / 60);
        } else {
            return String.format(getString(R.string.activity_welfare_hours_interval_value), interval / 60);
        }
    }

    /**
     * The listener is removed around setChecked, so a change driven by the controller is not
     * reported back to it as a user toggle.
     */
    void setWelfareCheckStatus(final boolean checked) {
        _welfareCheckStatus.setOnCheckedChangeListener(null);
        _welfareCheckStatus.setChecked(checked);
        _welfareCheckStatus.setOnCheckedChangeListener(this::onWelfareStatusChanged);
    }

    /**
     * Enables or disables the switch and the interval trigger together, leaving visibility as it
     * is.
     */
    void setWelfareCheckActive(final boolean active) {
        _welfareCheckStatus.setEnabled(active);
        _welfareInterval.setEnabled(active);
    }

    /**
     * Strings are resolved through the controller's Android context, not the view's own.
     */
    private String getString(final int stringId) {
        return controller().androidContext().getString(stringId);
    }

    /**
     * Show loading progress
     */
    public Runnable showLoading() { return Dialogs.showProgressSpinner(view().getContext()); }

    /**
     * Show error if related methods fail
     */
    void showError(final int message) {
        // message is a string resource id shown under a fixed title. The dialog is not kept, so
        // nothing here dismisses it.
        new AlertDialog
                .Builder(view().getContext(), R.style.AppCompatAlertDialogStyle)
                .setTitle(R.string.enter_number_error_title)
                .setMessage(message)
                .show();
    }

    /**
     * Shows the clock time at which a timer started now would end. If both strings are empty, the
     * result line is hidden instead.
     */
    void setResultDuration(String h, String m) {
        if(h.isEmpty() && m.isEmpty()) {
            _resultLayout.setVisibility(View.GONE);
            return;
        }

        Log.d("RESULT_DURATION: ", h + ":" + m);
        LocalDateTime now = LocalDateTime.now();
        // Each part is parsed on its own, and a part that fails to parse is skipped, so h="1" with
        // m="abc" still adds one hour. For example, at 10:50 with h="1" and m="20" the text shows
        // hour 12 and minute 10.
        try {
            now = now.plusHours(Long.parseLong(h.trim()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            now = now.plusMinutes(Long.parseLong(m.trim()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("RESULT_DURATION:RESULT", now.getHour()+":"+now.getMinute());
        String result_duration_text = getString(R.string.activity_this_activity_timer_will_end_at);
        // Only hour and minute are formatted, so a duration that crosses midnight shows the next
        // day's clock time with no date.
        result_duration_text = String.format(Locale.getDefault(), result_duration_text, now.getHour(), now.getMinute());
        _resultDuration.setText(result_duration_text);
        _resultLayout.setVisibility(View.VISIBLE);
    }

    void showDurationHours(final int duration) {
        // setText fires the hours watcher, so the controller receives onDurationHoursChanged for
        // this value. The cursor is then moved to the end.
        _durationHours.setText(String.valueOf(duration));
        _durationHours.setSelection(_durationHours.getText().length());
    }

    void showDurationMinutes(final int duration) {
        _durationMinutes.setText(String.valueOf(duration));
        _durationMinutes.setSelection(_durationMinutes.getText().length());
    }

    void showEvent(String message) {
        // A long toast built on the controller's Android context.
        Toast.makeText(controller().androidContext(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * Copies the three texts as strings now and returns a closure that writes them into whichever
     * view it is later recalled on. The closure holds no reference to this view. The welfare
     * switch and the selected interval are not saved.
     */
    private static RestoreStateClosure<CreationActivityView> dumpState(final CreationActivityView view) {
        final String durationHours = view._durationHours.getText().toString();
        final String durationMinutes = view._durationMinutes.getText().toString();
        final String description = view._description.getText().toString();
        return creationActivity -> {
            // Restoring the durations goes through setText, so the watchers notify the controller
            // of the restored values.
            creationActivity._durationHours.setText(durationHours);
            creationActivity._durationMinutes.setText(durationMinutes);
            creationActivity._description.setText(description);
        };
    }

    @Override
    public RestoreStateClosure<CreationActivityView> dumpState() {
        return dumpState(this);
    }

    @Override
    public void recallState(final RestoreStateClosure<CreationActivityView> state) {
        state.recall(this);
    }

    @Override
    public void recyclerViewListClicked(View v, int position){
        // position indexes _intervals, which must be filled and in step with the adapter. The
        // controller gets the raw value first, then the selection and label update and the overlay
        // collapses.
        controller().onWelfareCheckIntervalChanged(_intervals.get(position));
        _welfareIntervalAdapter.setSelection(position);
        _welfareInterval.setText(_welfareIntervalAdapter.getItem(position));
        rollUpSpinner();
    }
}
