/*
 * Repeats a wait-then-act cycle for position tracking as a CompositeOperation. performWait sets a
 * wake-up alarm for the interval; when it fires, the registered receiver calls performStep.
 * Depending on the settings, performStep either sends a position over HTTP while holding wake and
 * Wi-Fi locks, or only asks PositionObtainer for a fix, and the end of that operation calls
 * performWait again. Every step hands the current operation to setSlave. Ending this operation
 * unregisters the receiver, and isEnded stops both methods from doing anything more.
 */
package com.evsania.s4h.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.welrotec.mdtlib.operation.CompositeOperation;
import com.welrotec.mdtlib.operation.Operation;
import com.welrotec.mdtlib.operation.SimpleOperation;
import com.evsania.s4h.dispatch.PositionSenderSettings;
import com.evsania.s4h.dispatch.SettingsManager;
import com.evsania.s4h.utils.AndroidVersionsUtils;
import com.evsania.s4h.utils.DozeUtils;

public class PeriodicPositionSender extends CompositeOperation {
    private static final String TIME_ALARM = "com.evsania.s4h.service.TIME_ALARM";
    private static final int TIMER_REQUEST_CODE = 1;

    private long _interval;
    private Context _context;
    private PositionSenderSettings _settings;
    private EvsaniaService _evsaniaService;
    private PositionSendingStats _sendingStats;

    /**
     * The alarm's broadcast is the only thing that drives performStep between waits.
     */
    private BroadcastReceiver _alarmTimerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            performStep();
            abortBroadcast();
        }
    };

    public PeriodicPositionSender(
            Context context,
            EvsaniaService evsaniaService,
            PositionSendingStats sendingStats,
            int minutesInterval,
            boolean isSending) {

        _evsaniaService = evsaniaService;
        _settings = SettingsManager.instance(context).positionSenderSettings();
        _sendingStats = sendingStats;
        _context = context;
        // Minutes become milliseconds here; for example, 15 gives 15 * 60 * 1000 = 900000.
        _interval = minutesInterval * 60 * 1000L;

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(TIME_ALARM);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            _context.registerReceiver(_alarmTimerReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            // Either way the receiver is not exported, so only broadcasts from inside the app,
            // like the alarm's package-bound intent, reach it.
            ContextCompat.registerReceiver(_context, _alarmTimerReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }
        // The receiver is unregistered once this operation ends, so an alarm that fires later does
        // nothing.
        selfEndedEvent().subscribe(() -> _context.unregisterReceiver(_alarmTimerReceiver));
        // The cycle starts with a wait, so the first step runs only after one full interval.
        performWait();
    }

    public static void disable(Context context) {
        PositionSenderSettings settings = SettingsManager.instance(context).positionSenderSettings();
        settings.setEnabled(false);
    }

    /**
     * Returns null unless at least one of the three enable flags is set. When positions are being
     * sent, the tracking minimum interval is used; otherwise the GPS interval is used.
     */
    public static PeriodicPositionSender constructSaved(Context context, EvsaniaService evsaniaService, PositionSendingStats sendingStats) {
        PositionSenderSettings settings = SettingsManager.instance(context).positionSenderSettings();
        return
                settings.isTravelsafeForcedTrackingEnabled() ||
                        settings.isForcedTrackingEnabled() ||
                        settings.enabled() ?
                        settings.isSending() ?
                                new PeriodicPositionSender(context, evsaniaService, sendingStats, settings.getTrackingMinInterval(), settings.isSending()) :
                                new PeriodicPositionSender(context, evsaniaService, sendingStats, settings.gpsMinutesInterval(), settings.isSending()) :
                        null;
    }

    public boolean isSending() {
        return _settings.isSending();
    }

    public int minutesInterval() {
        // Converts back to minutes; for example, 900000 / 60000 = 15.
        return (int) _interval / 60000;
    }

    /**
     * Each step ends in one child operation whose end schedules the next wait.
     */
    public void performStep() {
        if (isEnded()) {
            return;
        }

        Log.i("PeriodicPositionSender", "Performing step (isSending): " + _settings.isSending());
        Log.i("PeriodicPositionSender", "Performing step (forced tracking enabled): " + _settings.isForcedTrackingEnabled());
        Log.i("PeriodicPositionSender", "Performing step (travelsafe forced tracking enabled): " + _settings.isTravelsafeForcedTrackingEnabled());
        Log.i("PeriodicPositionSender", "Performing step (enabled): " + _settings.enabled());

        // The settings are fetched again for this check. If all three flags are now off, the
        // method returns without scheduling another alarm, so the cycle halts there.
        PositionSenderSettings settings = SettingsManager.instance(_context).positionSenderSettings();
        if (!(settings.isTravelsafeForcedTrackingEnabled() ||
                settings.isForcedTrackingEnabled() ||
                settings.enabled())) {
            return;
        }

        if (_settings.isSending()) {
            Log.i("PeriodicPositionSender", "Starting SP.");
            Log.i("PeriodicPositionSender", "Interval: " + _interval);
            SendPosition operation = new SendPosition(
                    _context,
                    SendPosition.Type.Posn,
                    null,
                    60,
                    new SendPosition.PositionAcceptStrategy(() -> DozeUtils.isDozing(_context), false),
                    SendPosition.SmsAllowance.HttpOnly,
                    _evsaniaService.getRouterInfo()
            );
            _sendingStats.subscribeTo(operation);
            // The next wait is scheduled only after the send ends, so the sends never overlap.
            operation.endedEvent().subscribe(this::performWait);
            // The locks are held for the whole send and released when it ends.
            stayAwakeWhile(operation);
            setSlave(operation);
        } else {
            Log.i("PeriodicPositionSender", "Requesting position.");
            // Only refreshes the cached position, with a 60-second timeout. It gives null when no
            // provider could be started, so the wait is scheduled directly to keep the cycle
            // going.
            Operation operation = PositionObtainer.instance(_context).requestPosition(60);
            if (operation != null) {
                operation.endedEvent().subscribe(this::performWait);
            }
            setSlave(operation);
            if (operation == null) {
                performWait();
            }
        }
    }

    /**
     * The release is subscribed before the locks are taken, so an end event always releases both
     * locks.
     */
    private void stayAwakeWhile(Operation op) {
        PowerManager pm = (PowerManager) _context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock staticWakeLock = pm.newWakeLock(
                PowerManager.PARTIAL_WAKE_LOCK,
                "Evsania periodic wake lock");
        WifiManager wm = (WifiManager) _context.getSystemService(Context.WIFI_SERVICE);
        WifiManager.WifiLock wifiLock = wm.createWifiLock(
                WifiManager.WIFI_MODE_FULL,
                "Evsania wifi lock");

        op.endedEvent().subscribe(() -> {
            wifiLock.release();
            staticWakeLock.release();
        });
        staticWakeLock.acquire();
        wifiLock.acquire();
    }

    /**
     * The wait itself is a SimpleOperation whose end cancels the pending alarm, so replacing or
     * ending the wait does not leave a stray wake-up behind.
     */
    public void performWait() {
        if (isEnded()) {
            return;
        }

        Log.i("PeriodicPositionSender", "Performing wait. " + _interval);
        Log.i("PeriodicPositionSendOer", "Performing wait (isSending): " + _settings.isSending());
        Log.i("PeriodicPositionSender", "Performing wait (forced tracking enabled): " + _settings.isForcedTrackingEnabled());
        Log.i("PeriodicPositionSender", "Performing wait (travelsafe forced tracking enabled): " + _settings.isTravelsafeForcedTrackingEnabled());
        Log.i("PeriodicPositionSender", "Performing wait (enabled): " + _settings.enabled());

        // The same request code and intent identify the same PendingIntent each time, which is
        // what lets cancel match it. FLAG_ONE_SHOT allows it to be used only once.
        PendingIntent operation = PendingIntent.getBroadcast(_context,
                TIMER_REQUEST_CODE,
                new Intent(TIME_ALARM).setPackage(_context.getPackageName()),
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        AlarmManager alarmManager = (AlarmManager) _context.getSystemService(Context.ALARM_SERVICE);

        SimpleOperation simpleOperation = new SimpleOperation();
        simpleOperation.endedEvent().subscribe(() -> alarmManager.cancel(operation));
        // Elapsed realtime keeps counting during sleep, and the WAKEUP type wakes the device when
        // the interval is over.
        setAlarm(alarmManager, AlarmManager.ELAPSED_REALTIME_WAKEUP, _interval + SystemClock.elapsedRealtime(), operation);
        setSlave(simpleOperation);
    }

    /**
     * Before Marshmallow a plain alarm is used. From API 31 an exact alarm that may run while idle
     * is used when the app may schedule exact alarms; otherwise an inexact one that may still fire
     * during Doze.
     */
    private void setAlarm(AlarmManager alarmManager, int type, long operationTime, PendingIntent operation) {
        if (AndroidVersionsUtils.isPreMarshmallow()) {
            alarmManager.set(type, operationTime, operation);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && (alarmManager.canScheduleExactAlarms())) {
                alarmManager.setExactAndAllowWhileIdle(type, operationTime, operation);
            } else {
                alarmManager.setAndAllowWhileIdle(type, operationTime, operation);
            }
        }
    }
}
