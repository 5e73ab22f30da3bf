/*
 * Inflates the alarm layout and offers two kinds of update: showing a section frame and setting a
 * status text. Each status method writes one string resource into one of three TextViews (GPS,
 * message or voice) through setStep, so the last call for a field wins. The cancel button is
 * forwarded to the controller. The saved state is empty, so restoring does nothing.
 */
package com.evsania.s4h.views;

import android.view.View;
import android.widget.TextView;

import com.welrotec.mdtlib.utils.ViewClickHandler;
import com.welrotec.mdtlib.views.BasicView;
import com.welrotec.mdtlib.views.RestoreStateClosure;
import com.welrotec.mdtlib.views.interfaces.StatefulView;
import com.evsania.s4h.R;

public class AlarmView extends BasicView<AlarmViewControllerInterface> implements StatefulView<RestoreStateClosure<AlarmView>> {
    public AlarmView(AlarmViewControllerInterface controller) {
        super(controller, R.layout.view_alarm);
        // The click handler is attached directly to the cancel button, which is looked up once at
        // construction.
        ViewClickHandler.catchClick(view().findViewById(R.id.alarm_cancel_button), () -> controller.onAlarmCancel());
    }


    @Override
    public RestoreStateClosure<AlarmView> dumpState() {
        return dumpState(this);
    }

    /**
     * The closure captures nothing, and its recall leaves the new view as inflated.
     */
    private static RestoreStateClosure<AlarmView> dumpState(AlarmView view) {
        return new RestoreStateClosure<AlarmView>() {
            @Override
            public void recall(final AlarmView newView) {
            }
        };
    }

    @Override
    public void recallState(RestoreStateClosure<AlarmView> state) {
        state.recall(this);
    }

    public void showGpsReceiving() {
        setStep(R.id.alarm_gps_status, R.string.alarm_position_receiving);
    }

    public void showVoiceCallInitializing() {
        setStep(R.id.alarm_voice_status, R.string.alarm_initializing);
    }

    public void showGpsReceived() {
        setStep(R.id.alarm_gps_status, R.string.alarm_position_received);
    }

    public void showMessageSent() {
        setStep(R.id.alarm_message_status, R.string.alarm_sent);
    }

    public void showCallCompleted() {
        setStep(R.id.alarm_voice_status, R.string.alarm_call_finished);
    }

    public void showCallConnected() {
        setStep(R.id.alarm_voice_status, R.string.alarm_call_connected);
    }

    public void showCallFailed() {
        // Call, GPS and message failures share the alarm_failed string; only the field that shows
        // it differs.
        setStep(R.id.alarm_voice_status, R.string.alarm_failed);
    }

    public void showMessage() {
        view().findViewById(R.id.message_frame).setVisibility(View.VISIBLE);
    }

    public void showGPS() {
        view().findViewById(R.id.gps_frame).setVisibility(View.VISIBLE);
    }

    public void showCall() {
        view().findViewById(R.id.call_frame).setVisibility(View.VISIBLE);
    }

    /**
     * GONE also removes the frame's space from the layout.
     */
    public void hideCall() {
        view().findViewById(R.id.call_frame).setVisibility(View.GONE);
    }

    public void showGPSNotFound() {
        setStep(R.id.alarm_gps_status, R.string.alarm_failed);
    }

    public void showMessageSending() {
        setStep(R.id.alarm_message_status, R.string.alarm_sending);
    }

    public void showMessageFailed() {
        setStep(R.id.alarm_message_status, R.string.alarm_failed);
    }

    /**
     * setText with an int loads the string resource, so stepStringId must be a string ID, not
     * literal text.
     */
    private void setStep(final int stepViewId, final int stepStringId) {
        textView(stepViewId).setText(stepStringId);
    }

    /**
     * The cast assumes the ID names a TextView in view_alarm. Another widget type throws
     * ClassCastException, and an ID missing from the layout yields null.
     */
    private TextView textView(final int resId) {
        return (TextView) view().findViewById(resId);
    }
}
