/*
 * Declares what the service offers to the rest of the app: commands that take no result, queries
 * for current state, and Subscription or Flow sources that callers subscribe to for outcomes and
 * state changes. It also holds the small nested types those members return: a periodic-sending
 * snapshot, a delayed-alarm switch and the alarm steps.
 */
package com.evsania.s4h.service;

import com.annimon.stream.Optional;
import com.welrotec.mdtlib.functional.Receiver;
import com.welrotec.mdtlib.subscription.interfaces.Subscription;
import com.evsania.domain.CheckSending;
import com.evsania.domain.Location;
import com.evsania.domain.PositionSending;
import com.evsania.s4h.bluetooth.BluetoothButtonManager;

import java.util.List;

import kotlinx.coroutines.flow.Flow;

public interface EvsaniaServiceInterface {

    Optional<BluetoothButtonManager> bluetoothButtonManager();

    CheckSending checkSending();

    Subscription<Receiver<EvsaniaService.BluetoothState>> bluetoothStatusChanged();

    AlarmShakeDetector getAlarmShakeDetector();

    ProtectionStateMonitor getProtectionStateMonitor();

    void cancelSendPosition();

    boolean isAlarmActivated();

    void sendPosition();

    void updatePosition();

    void checkIn();

    void checkOut();

    void toggleCheckInOut();

    void cancelCheck();

    /**
     * The alarm variant is a SendPosition.Type, the same enum that picks the text code sent over
     * HTTP or SMS.
     */
    void alarmStart(SendPosition.Type alarmType);

    void alarmCall();

    void alarmStop();

    void updateActivityDialogTasks();

    void terminate();

    void duress();

    void onBluetoothButtonConnected();

    void updateBluetoothButton();

    void onAppForeground();

    /**
     * Empty when no Periodic is current; otherwise a snapshot with the interval in minutes and
     * whether it is sending.
     */
    Optional<Periodic> currentPeriodic();

    void stopPeriodicIfItSending(boolean terminate);

    PositionSending positionSending();

    Subscription<Runnable> positionSendingChanged();

    DelayedAlarm delayedAlarm();

    Subscription<Runnable> checkSendingChanged();

    Subscription<Receiver<EvsaniaService.NetworkState>> networkStatusChanged();

    Subscription<Runnable> checkOutFailed();

    Subscription<Runnable> checkInFailed();

    Subscription<Runnable> checkOutSucceed();

    Subscription<Runnable> checkInSucceed();

    Subscription<Runnable> manualPositionSucceed();

    Subscription<Runnable> manualPositionFailed();

    void manualPositionShowed();

    boolean startAllyButton();

    void stopAllyButton();

    Flow<FeatureStatus> featuresStatus();

    Location lastLocation();

    Subscription<Receiver<AlarmStep>> alarmStepEvent();

    List<AlarmStep> executedAlarmSteps();

    Optional<EvsaniaService.AlarmType> currentAlarmStepsToBeDone();

    /**
     * Value pair set only in the constructor and exposed only through getters, so a Periodic
     * handed out never reflects later changes.
     */
    class Periodic {
        private int _minutes;
        private boolean _sending;

        public Periodic(int timeInMinutes, boolean sending) {
            _minutes = timeInMinutes;
            _sending = sending;
        }

        public int minutes() {
            return _minutes;
        }

        public boolean isSending() {
            return _sending;
        }
    }

    /**
     * Three-call switch: isPossible reports whether the delayed alarm can be used, and enable and
     * disable change it; what each does is left to implementations.
     */
    interface DelayedAlarm {
        boolean isPossible();

        void enable();

        void disable();
    }

    /**
     * Steps delivered one at a time through alarmStepEvent and returned as a list by
     * executedAlarmSteps; they cover waiting for a position, HTTP and SMS sending with and without
     * one, and the call outcome.
     */
    enum AlarmStep {
        Started,
        WaitingForPosition,
        OldPositionUsed,
        NoPositionFound,
        NewPositionUsed,
        SendingPositionHttp,
        SendingPositionHttpSucceed,
        SendingPositionHttpFailed,
        SendingHttpWithoutPosition,
        SentPositionSms,
        SendingHttpWithoutPositionSucceed,
        SendingHttpWithoutPositionFailed,
        SentSmsWithoutPosition,
        Calling,
        Connected,
        CallFailed,
        Finished
    }
}
