/*
 * A dialog for picking a duration in minutes with an hours counter and a minutes counter,
 * reporting the result to a listener on confirm. Confirming converts both counters to minutes and
 * adds them, and a zero total shows an error and leaves the dialog open. setLastDuration splits a
 * minute total back into the two counters.
 */
package com.evsania.s4h.views.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evsania.s4h.R;
import com.evsania.s4h.views.custom.CounterView;

public class DurationDialog extends AlertDialog {
    private static final int MINUTES_PER_HOUR = 60;

    private TextView _titleTv;
    private CounterView _hoursCounterView;
    private CounterView _minutesCounterView;
    private TextView _confirmButton;
    private TextView _cancelButton;
    private OnDurationDialogListener listener;

    public DurationDialog(Context context) {
        super(context);
        initialize();
    }

    private void initialize() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.view_duration_dialog, null);
        // A transparent window background means only the inflated layout's own background shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        _minutesCounterView = contentView.findViewById(R.id.minutes_counter_view);
        _hoursCounterView = contentView.findViewById(R.id.hours_counter_view);
        _confirmButton = contentView.findViewById(R.id.confirm_dialog_button);
        _cancelButton = contentView.findViewById(R.id.cancel_dialog_button);
        _titleTv = contentView.findViewById(R.id.dialog_title);
        // Not cancelable, so only the confirm and cancel buttons close it.
        setCancelable(false);

        _confirmButton.setOnClickListener(v -> {
            int duration = getDuration();
            // A zero duration shows a message with a no-op action and keeps this dialog open.
            if (duration == 0) {
                Dialogs.showExitNotificationMessage(getContext(), () -> {
                }, getContext().getString(R.string.qr_code_duration_dialog_error_message));
            } else {
                // setListener must be called before a nonzero confirm, because the listener is
                // used here without a null check.
                listener.onDurationConfirmed(duration);
                dismiss();
            }

        });
        _cancelButton.setOnClickListener(v -> dismiss());
        setView(contentView);
    }


    public void setListener(OnDurationDialogListener listener) {
        this.listener = listener;
    }

    public interface OnDurationDialogListener {
        void onDurationConfirmed(int duration);
    }

    public void setTitle(String title) {
        _titleTv.setText(title);
    }

    public void setCancelButtonVisibility(boolean visibility) {
        _cancelButton.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }


    /**
     * @return total number of minutes
     */
    public int getDuration() {
        // Both counters convert to MINUTES: an hours counter at 2 gives 120 and a minutes counter
        // at 15 gives 15, for a total of 135.
        return _hoursCounterView.getValue(CounterView.Format.MINUTES) +
                _minutesCounterView.getValue(CounterView.Format.MINUTES);
    }

    /**
     * Example: 135 splits into 2 hours and 15 minutes. The values are not clamped to the counters'
     * ranges.
     */
    public void setLastDuration(int minutesDuration) {
        _minutesCounterView.setCurrentValue(minutesDuration % MINUTES_PER_HOUR);
        _hoursCounterView.setCurrentValue(minutesDuration / MINUTES_PER_HOUR);
    }
}
