/*
 * Runs a long-lived foreground Android service that keeps the app's safety features working: alarm
 * cycles, manual, remote, periodic and duress position sending, check-in and check-out, fall
 * detection, shake and hotkey triggers, and Bluetooth alarm buttons. onCreate injects
 * dependencies, registers system broadcast receivers and settings listeners, and starts the
 * detectors and senders, and onDestroy undoes each of these. Bound clients get an Api binder that
 * forwards requests to private methods and exposes event subscriptions and a feature status flow.
 * Long-running work is registered in one PendingOperationsSet, and each operation's ended event
 * clears the field that stops a second concurrent run. Scheduled activities are turned into
 * delayed WorkManager jobs that show activation and reminder dialogs.
 */
package com.evsania.s4h.service;

import android.Manifest;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.annimon.stream.Optional;
import com.annimon.stream.function.Consumer;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.isupatches.wisefy.WiseFy;
import com.welrotec.mdtlib.functional.Receiver;
import com.welrotec.mdtlib.operation.Operation;
import com.welrotec.mdtlib.operation.PendingOperationsSet;
import com.welrotec.mdtlib.subscription.ReceiverSubscription;
import com.welrotec.mdtlib.subscription.RunnableSubscription;
import com.welrotec.mdtlib.subscription.interfaces.Subscription;
import com.welrotec.mdtlib.utils.VibraControl;
import com.evsania.debug.Logger;
import com.evsania.domain.CheckSending;
import com.evsania.domain.Location;
import com.evsania.domain.PositionSending;
import com.evsania.mandown.algorithm.algorithm.DetectionAlgorithm;
import com.evsania.mandown.algorithm.algorithm.WaitForPickupObserver;
import com.evsania.mandown.algorithm.types.TimeInterval;
import com.evsania.s4h.R;
import com.evsania.s4h.activities.ExitActivity;
import com.evsania.s4h.apiclient.ApiClient;
import com.evsania.s4h.apiclient.RegistrationApi;
import com.evsania.s4h.apiclient.ServerRequestVerificator;
import com.evsania.s4h.bluetooth.BluetoothButtonManager;
import com.evsania.s4h.bluetooth.BluetoothDeviceDescription;
import com.evsania.s4h.bluetooth.BluetoothReconnector;
import com.evsania.s4h.data.db.dao.PushActivityDaoSingleton;
import com.evsania.s4h.data.db.dao.PushActivityEntity;
import com.evsania.s4h.di.module.ActivityRemindModule;
import com.evsania.s4h.di.module.ActivityTimeNotificationModule;
import com.evsania.s4h.di.module.CheckInActivityRemindModule;
import com.evsania.s4h.di.module.CheckInTimerActivityTimeNotificationModule;
import com.evsania.s4h.dispatch.DialogSettings;
import com.evsania.s4h.dispatch.DiscreetAlarmSettings;
import com.evsania.s4h.dispatch.MandownSettings;
import com.evsania.s4h.dispatch.NavigationManager;
import com.evsania.s4h.dispatch.SettingsManager;
import com.evsania.s4h.domain.activityReminder.CheckInExpiryActivityObserver;
import com.evsania.s4h.domain.activityReminder.ExpiryActivityObserver;
import com.evsania.s4h.domain.activityTimeNotification.ActivityTimeNotificator;
import com.evsania.s4h.domain.activityTimeNotification.CheckInTimerActivityTimeNotificator;
import com.evsania.s4h.domain.allyButton.AllyButtonScanner;
import com.evsania.s4h.domain.beacon.AlarmBeacon;
import com.evsania.s4h.domain.features.imp.Feature;
import com.evsania.s4h.navigation.ComposeHostActivity;
import com.evsania.s4h.navigation.Screen;
import com.evsania.s4h.service.ProtectionStateMonitor.NotificationType;
import com.evsania.s4h.service.SendPosition.PositionAcceptStrategy;
import com.evsania.s4h.service.SendPosition.SmsAllowance;
import com.evsania.s4h.service.SendPosition.Type;
import com.evsania.s4h.service.EvsaniaServiceInterface.AlarmStep;
import com.evsania.s4h.service.EvsaniaServiceInterface.Periodic;
import com.evsania.s4h.service.alarmreaction.AlarmReaction;
import com.evsania.s4h.service.alarmreaction.AlarmReactions;
import com.evsania.s4h.service.verification.ApiProxy;
import com.evsania.s4h.system.ActivityDialogWorker;
import com.evsania.s4h.system.BatteryStatusNotifier;
import com.evsania.s4h.system.CatPhoneReceiver;
import com.evsania.s4h.system.PendoManager;
import com.evsania.s4h.utils.AndroidVersionsUtils;
import com.evsania.s4h.utils.BluetoothUtils;
import com.evsania.s4h.utils.NotificationUtils;
import com.evsania.s4h.utils.StateFlowWrapper;
import com.evsania.s4h.utils.TelephonyUtils;
import com.evsania.s4h.utils.UtilsKt;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import kotlinx.coroutines.flow.Flow;

import toothpick.Scope;
import toothpick.Toothpick;

/**
 * Holds the state shared by all features. Each in-flight operation has a field that is set when it
 * starts and cleared by its own ended event, and the start methods return early while that field
 * is set.
 */
public class EvsaniaService extends Service {
    /**
     * Length of the confirmation vibration that confirmAction passes to VibraControl.vibrate.
     */
    private static final int VibrateLen = 1500;
    /**
     * Used both as the SOURCE_KEY extra sent by handleAlarmNotification and as the key of the
     * alarm entry in the map given to _backgroundNotificationListener.
     */
    private static final String ALARM_NOTIFICATION = "com.evsania.s4h.service.ALARM_NOTIFICATION";
    private static final String LOG_TAG = "EvsaniaServiceTag";

    /**
     * Toothpick.inject fills these in onCreate from the remote control scope. create is called at
     * the end of onCreate and destroy in onDestroy.
     */
    @Inject
    public CheckInTimerActivityTimeNotificator checkInTimerActivityTimeNotificator = null;
    @Inject
    public ActivityTimeNotificator activityTimeNotificator = null;

    /**
     * Both observers start with observe at the end of onCreate and stop with unsubscribe in
     * onDestroy, so they run for as long as the service does.
     */
    @Inject
    public ExpiryActivityObserver expiryActivityObserver = null;

    @Inject
    public CheckInExpiryActivityObserver checkInExpiryActivityObserver = null;

    /**
     * Publishes each alarm step as it is recorded, and null when an alarm cycle ends. Clients
     * reach it through Api.alarmStepEvent.
     */
    private ReceiverSubscription<AlarmStep> _alarmStepEvent = new ReceiverSubscription<>();
    /**
     * Steps of the current alarm in the order they were recorded; alarmStep(null) empties it.
     * Api.executedAlarmSteps returns this same list object.
     */
    private List<AlarmStep> _executedAlarmSteps = new ArrayList<>();
    private NetworkMonitor networkMonitor;

    /**
     * Sets how an alarm cycle mixes messages and calls. alarmCall always uses OnlyCall, and every
     * other alarm start takes the value from getAlarmType.
     */
    public enum AlarmType {
        OnlyCall,
        OnlyMessage,
        MessageAndCall,
        AltMessageAndCall,
        AltMessageAndRaiseRequest
    }

    /**
     * Non-null only while an alarm runs. isAlarmActivated reads it, alarmStart refuses a second
     * alarm while it is set, and the cycle's ended handler sets it back to null.
     */
    private AlarmCycle _alarmCycle;
    /**
     * Collects every registered long-running operation so onDestroy can terminate them in one call
     * and then check that none is left.
     */
    private PendingOperationsSet _operations = new PendingOperationsSet();
    private FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);

    /**
     * Built in onCreate from the network state at that moment. Its state changes decide which
     * running notification _protectionMonitorReceiver posts.
     */
    private ProtectionStateMonitor protectionStateMonitor;
    private VibraControl _vibration;
    /**
     * This field and the SendPosition fields below are set when their operation starts and reset
     * to null by that operation's ended event. A non-null value means one is in flight and blocks
     * another start.
     */
    private Operation _updatePosition;
    private SendPosition _manualSendPosition;
    private SendPosition _checkIn;
    private SendPosition _checkOut;
    private SendPosition _duressSendPosition;
    private PeriodicPositionSender _periodicSender;
    /**
     * Receivers are kept as fields so onDestroy can unregister the same instances that onCreate
     * and initBluetoothButton registered.
     */
    private BroadcastReceiver _networkStateListener;
    private BroadcastReceiver _powerSaveModeListener;
    private BroadcastReceiver _stopForegroundListener;
    private BroadcastReceiver _pttButtonListener;
    private BroadcastReceiver _bluetoothStateListener;
    private BatteryStatusNotifier _batteryNotifier;
    private BackgroundReceiver _backgroundNotificationListener;

    /**
     * Stays empty when the Bluetooth button feature is unavailable on the device. Otherwise
     * initBluetoothButton sets it once, together with the reconnector.
     */
    private Optional<BluetoothButtonManager> _bluetoothButtonManager = Optional.empty();
    private Optional<BluetoothReconnector> _bluetoothReconnector = Optional.empty();
    /**
     * True once a connection to the default device has been requested or reported through
     * Api.onBluetoothButtonConnected. tryStartBluetoothButton connects only while it is false.
     * Bluetooth turning off and onDestroy reset it.
     */
    private boolean _bluetoothButtonStarted = false;

    /**
     * Created only when coarse location is granted during onCreate. While it is null,
     * getRouterInfo returns an empty RouterInfo.
     */
    private WiseFy _wiseFy;

    /**
     * Most recent position that PositionObtainer approved as good. The battery notifier and
     * Api.lastLocation read it, and it stays null until the first good position arrives.
     */
    private Location _lastPosition;
    private AlarmShakeDetector _alarmShakeDetector;
    private DelayedAlarm _delayedAlarm;

    private SettingsManager settingsManager;
    private AlarmHotkeyDetector _alarmHotkeyDetector;

    /**
     * Connects fall detection to the service. Local log lines are dropped, and Firebase events
     * carry the message under the fallDetection key. A detection starts a mandown alarm, which
     * alarmStart ignores if an alarm already runs. A sensor failure shows a toast and switches
     * mandown off. While the algorithm waits for pickup, the phone vibrates for the wait length
     * and stops when the wait ends.
     */
    private MandownIntegration _mandownIntegration = new MandownIntegration(this, new DetectionAlgorithm.Logger() {
        @Override
        public void log(String message) { }

        @Override
        public void logToFirebase(String tag, String message) {
            Bundle bundle = new Bundle();
            bundle.putString("fallDetection", message);
            firebaseAnalytics.logEvent(tag, bundle);
        }
    }, () -> alarmStart(AlarmReactions.forMandownInitiated(this::confirmAction), false), () -> {
        showCantInitializeSensors();
        settingsManager.mandownSettings().setOn(false);
    }, new WaitForPickupObserver() {
        @Override
        public void waitStarted(TimeInterval timeOfWait) {
            _vibration.vibrate(timeOfWait.milliseconds());
        }

        @Override
        public void waitEnded() {
            _vibration.stopVibrate();
        }
    });
    /**
     * Created in onCreate with the registration API. startVerification registers the operation it
     * returns.
     */
    private ServerRequestVerificator _verificator;

    /**
     * onStartCommand handles the first three actions. ACTION_STOP_FOREGROUND instead reaches
     * _stopForegroundListener, which onCreate registers.
     */
    public static final String ACTION_REMOTE_ALARM = "com.evsania.s4h.service.ACTION_REMOTE_ALARM";
    public static final String ACTION_REMOTE_SEND_POSITION = "com.evsania.s4h.service.ACTION_REMOTE_SEND_POSITION";
    public static final String ACTION_REMOTE_VERIFICATION = "com.evsania.s4h.service.ACTION_REMOTE_VERIFICATION";
    public static final String ACTION_STOP_FOREGROUND = "com.evsania.s4h.service.ACTION_STOP_FOREGROUND";
    /**
     * Timeout passed to every SendPosition built here and to the update-position request; the two
     * private constants below are aliases of it.
     */
    public static final int Gps_PosnTimeout = 60;
    private static final int InitialSendPosition_Timeout = Gps_PosnTimeout;
    private static final int UpdatePosition_Timeout = Gps_PosnTimeout;

    // Reconfigures mandown detection when its settings change.
    private final Runnable _mandownSettingsChanged = () -> configureMandown();

    // Reports the mandown switch state to the server when it changes.
    private final Runnable _mandownSwitchChanged = () -> sendMessageMandownSwitchChanged();

    // Starts or stops the shake detector when the hotkey switch changes.
    private final Runnable _hotkeyEnableChanged = () -> {
        // Only the SHAKE discreet alarm type uses the shake detector, so toggling the hotkey while
        // another type is selected changes nothing here.
        if (settingsManager.discreetAlarmSettings().alarmType() == DiscreetAlarmSettings.AlarmType.SHAKE) {
            if (settingsManager.discreetAlarmSettings().hotkeyEnabled())
                tryStartShakeDetector();
            else
                _alarmShakeDetector.stop();
        }
    };

    /**
     * Last notification type posted. The receiver below re-posts the running notification only
     * when the monitor reports a different type, and goForeground also overwrites this value.
     */
    private NotificationType protectionNotificationType = NotificationType.PROTECTED;
    private final Runnable _protectionMonitorReceiver = () -> {
        if (protectionStateMonitor != null) {
            final NotificationType type = protectionStateMonitor.getServiceNotification();
            if (type != protectionNotificationType) {
                protectionNotificationType = type;
                NotificationUtils.showAppRunningNotification(this, type);
            }
        }
    };

    /**
     * Fires when _sendingStats updates (wired in the constructor), when sendPosition starts, and
     * when the manual send ends. Listeners therefore see new stats and the start or end of a
     * manual send.
     */
    private RunnableSubscription _positionSendingChanged = new RunnableSubscription();
    private RunnableSubscription _checkSendingChanged = new RunnableSubscription();
    /**
     * Counts alarm, manual, remote, initial and periodic position sends, while check-in and
     * check-out are counted separately in _checkStats.
     */
    private final PositionSendingStats _sendingStats = new PositionSendingStats();
    private final PositionSendingStats _checkStats = new PositionSendingStats();

    /**
     * Started when an alarm cycle initiates its call, and stopped by stopBeacon when the cycle
     * ends.
     */
    private AlarmBeacon iBeacon = new AlarmBeacon();

    /**
     * With tracking on, the tracking minimum interval is used; otherwise the GPS minutes interval
     * is used. Either way setPeriodic terminates the running sender and starts a new one.
     */
    private final Runnable _periodicSettingsChanged = () -> {
        boolean sending = settingsManager.positionSenderSettings().isSending();
        if (sending) {
            setPeriodic(new Periodic(settingsManager.positionSenderSettings().getTrackingMinInterval(), sending));
        } else  {
            setPeriodic(new Periodic(settingsManager.positionSenderSettings().gpsMinutesInterval(), sending));
        }
    };

    /**
     * Runs before onCreate, so it wires only the objects that already exist as field initializers:
     * every stats update fires the matching change subscription.
     */
    public EvsaniaService() {
        _sendingStats.updatedEvent().subscribe(_positionSendingChanged);
        _checkStats.updatedEvent().subscribe(_checkSendingChanged);
    }

    // Opens the remote control scope with the activity notification modules.
    private Scope getScope() {
        // Opens remoteControlScope as a child of AppScope with the activity modules installed.
        // onDestroy closes remoteControlScope, so a later service instance opens it anew.
        return Toothpick.openScopes("AppScope", "remoteControlScope")
                .installModules(
                        new ActivityRemindModule(),
                        new CheckInTimerActivityTimeNotificationModule(),
                        new ActivityTimeNotificationModule(),
                        new CheckInActivityRemindModule()
                );
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        PendoManager.endSession();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Injection comes first because the injected observers and notificators are used at the
        // end of this method and again in onDestroy.
        Toothpick.inject(this, getScope());

        Logger.d(LOG_TAG, "Service onCreate.");

        // Wi-Fi details for router info need coarse location. Without it, _wiseFy stays null for
        // the whole life of the service.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            _wiseFy = new WiseFy.Brains(this).getSmarts();
        }
        final NetworkState networkState = getNetworkState(this);
        protectionStateMonitor = new ProtectionStateMonitor(this, networkState);

        // Monitors network reachability and reports to protectionStateMonitor. The last argument
        // is 1000 × 60 × 3 = 180,000 ms.
        networkMonitor = new NetworkMonitor(this, protectionStateMonitor, "www.google.com", 80, 1000L * 60 * 3);
        networkMonitor.register();

        _vibration = new VibraControl(this);
        _stopForegroundListener = stopForegroundListener();

        // On API 33 and later this receiver is registered as not exported, so only broadcasts from
        // within the app reach it. The receivers for system broadcasts below are exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(_stopForegroundListener, new IntentFilter(ACTION_STOP_FOREGROUND), RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(_stopForegroundListener, new IntentFilter(ACTION_STOP_FOREGROUND));
        }

        // Starts this service as a foreground service only when both fine and coarse location are
        // granted. Otherwise only an error is logged.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {
            Intent serviceIntent = new Intent(this, EvsaniaService.class);
            startForegroundService(serviceIntent);
        } else {
            Log.e("EvsaniaService", "No permissions ACCESS_FINE_LOCATION and ACCESS_COARSE_LOCATION!");
        }

        settingsManager = SettingsManager.instance(this);

        // Maps each source key to a handler. The alarm key shows the alarm notification. A
        // verification failure exits the app with the given message or a default one. A logout
        // logs out with a message chosen by LOGOUT_TYPE_KEY: 1 gives the authentication error, and
        // any other value, including the default 0 when the extra is missing, gives the
        // not-subscribed error.
        _backgroundNotificationListener = new BackgroundReceiver(new HashMap<String, Consumer<Intent>>() {{
            put(ALARM_NOTIFICATION, intent -> NotificationUtils.showAlarmNotification(EvsaniaService.this));

            put("com.evsania.s4h.apiclient.Verification", intent -> {
                Optional<String> message = Optional.ofNullable(intent.getStringExtra("MESSAGE_KEY"));
                handleVerificationFailed(message);
            });
            put("com.evsania.s4h.apiclient.Logout", intent -> {
                int type = intent.getIntExtra("LOGOUT_TYPE_KEY", 0);
                String message = type == 1
                        ? getString(R.string.authentication_error_message)
                        : getString(R.string.not_subscribed_error);
                handleNeedLogout(Optional.ofNullable(message));
            });
        }});

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(_backgroundNotificationListener,
                    new IntentFilter("com.evsania.s4h.system.APP_IN_BACKGROUND_CONFIRMATION"), RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(_backgroundNotificationListener,
                    new IntentFilter("com.evsania.s4h.system.APP_IN_BACKGROUND_CONFIRMATION"));
        }

        // Receives a supplier rather than a value, so each battery report reads whatever
        // _lastPosition holds at that moment.
        _batteryNotifier = new BatteryStatusNotifier(() -> _lastPosition, this);
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(_batteryNotifier, filter, RECEIVER_EXPORTED);
        } else {
            registerReceiver(_batteryNotifier, filter);
        }

        initBluetoothButton();

        // Delays a disconnect report by three minutes and checks again before reporting, so a
        // short drop never reaches listeners. A connected state is applied at once.
        _networkStateListener = new BroadcastReceiver() {

            // 1000 × 60 × 3 = 180,000 ms before the disconnected state is checked again.
            private static final int NETWORK_CHECK_DELAY = 1000 * 60 * 3;

            @Override
            public void onReceive(final Context context, final Intent intent) {
                final String action = intent.getAction();
                if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                    return;
                }

                final NetworkState networkState = getNetworkState(context);
                // Any connected state goes through checkConnectivity right away. Only a disconnect
                // waits for the delayed recheck.
                if (networkState != NetworkState.DISCONNECTED) {
                    checkConnectivity(context);
                    return;
                }
                // Rechecks later so that a short network drop is not reported
                new Handler(Looper.getMainLooper()).postDelayed(
                        () -> checkConnectivity(context),
                        NETWORK_CHECK_DELAY
                );
            }

            // Reads the state again at call time. After the delay, a network that came back counts
            // as connected, and no disconnect is published.
            private void checkConnectivity(final Context context) {
                final NetworkState networkState = getNetworkState(context);
                if (networkState == NetworkState.DISCONNECTED) {
                    // Only the disconnected state is published to _networkStateChanged. A return
                    // to connected updates protectionStateMonitor but is not published.
                    _networkStateChanged.receive(networkState);
                }
                if (protectionStateMonitor != null)
                    protectionStateMonitor.setConnectionState(networkState);
            }
        };

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(_networkStateListener, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION), RECEIVER_EXPORTED);
        } else {
            registerReceiver(_networkStateListener, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }

        // Tells protectionStateMonitor that power-save mode toggled. The monitor itself decides
        // what that means for the protection state.
        _powerSaveModeListener = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                final String action = intent.getAction();
                if (!PowerManager.ACTION_POWER_SAVE_MODE_CHANGED.equals(action)) {
                    return;
                }
                if (protectionStateMonitor != null)
                    protectionStateMonitor.notifyPowerSaveChanged();
            }
        };

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(_powerSaveModeListener, new IntentFilter(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED), RECEIVER_EXPORTED);
        } else {
            registerReceiver(_powerSaveModeListener, new IntentFilter(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED));
        }

        // From here on, every protection state change may replace the running notification with
        // one of another type.
        protectionStateMonitor.getStateChanged().subscribe(this._protectionMonitorReceiver);

        // The delayed alarm is registered, so onDestroy terminates it with the other operations.
        // Each message it sends is confirmed by a vibration.
        _delayedAlarm = _operations.register(new DelayedAlarm(this, _sendingStats, this));
        _delayedAlarm.sendingMessageEvent().subscribe(this::confirmAction);
        // A hotkey press starts a PTT alarm only when no alarm runs and the app may draw overlays;
        // otherwise the press is ignored.
        _alarmHotkeyDetector = new AlarmHotkeyDetector(this,
                () -> {if (!isAlarmActivated() && Settings.canDrawOverlays(this))
                    userAlarmStart(Type.PttAlarm);
                });

        // The detector stops itself before starting the alarm, so continued shaking cannot trigger
        // again. The alarm cycle's ended handler restarts it through
        // startAlarmShakeDetectorIfNeeded.
        _alarmShakeDetector = new AlarmShakeDetector(
                () -> {if (!isAlarmActivated() && Settings.canDrawOverlays(this)) {
                        _alarmShakeDetector.stop();
                        userAlarmStart(Type.PttAlarm);
                    }
                }
        );

        startAlarmShakeDetectorIfNeeded();
        // These four subscriptions are removed again in onDestroy. The hotkey one is removed there
        // before the shake detector is nulled.
        settingsManager.discreetAlarmSettings().onHotkeyEnabledChanged().subscribe(_hotkeyEnableChanged);
        settingsManager.positionSenderSettings().onPositionSenderSettingsChanged().subscribe(_periodicSettingsChanged);
        settingsManager.mandownSettings().onChanged().subscribe(_mandownSettingsChanged);
        settingsManager.mandownSettings().onSwitchChanged().subscribe(_mandownSwitchChanged);

        sendStartAppMessage();
        // Restores a periodic sender from saved settings, if one was saved.
        setupPeriodic();

        PositionObtainer obtainer = PositionObtainer.instance(this);

        // An initial position is sent when any of the three tracking modes is on.
        if (settingsManager.positionSenderSettings().isTravelsafeForcedTrackingEnabled()
                || settingsManager.positionSenderSettings().isForcedTrackingEnabled()
                || settingsManager.positionSenderSettings().enabled()) {
            // The initial report has no activity start date, accepts only a fresh position and
            // uses HTTP only. It counts in _sendingStats but has no guard field.
            SendPosition initialSendPosition = new SendPosition(this,
                    Type.Posn,
                    null,
                    InitialSendPosition_Timeout,
                    PositionAcceptStrategy.FRESH_ONLY,
                    SmsAllowance.HttpOnly,
                    getRouterInfo());

            _operations.register(initialSendPosition);
            _sendingStats.subscribeTo(initialSendPosition);
        }

        // Takes only positions the obtainer approved as good, so _lastPosition keeps the previous
        // value after a poor fix.
        obtainer.positionRequestEvent().subscribe(() -> {
            if (obtainer.lastApprovedLocationGood())
                _lastPosition = obtainer.lastLocation();
        });

        _verificator = new ServerRequestVerificator(this, RegistrationApi.instance());

        // Applies the mandown and PTT settings as they are at creation. Later mandown changes
        // arrive through _mandownSettingsChanged.
        configureMandown();
        configurePttBroadcast();

        // Rebuilds the scheduled activity dialog jobs from stored accepted activities, because
        // earlier jobs with the same tag are cancelled first.
        updateActivityDialogTasks();
        expiryActivityObserver.observe();
        checkInExpiryActivityObserver.observe();
        activityTimeNotificator.create();
        checkInTimerActivityTimeNotificator.create();
        // The one-time ally button restart in onAppForeground is needed only when background
        // location is required and was not granted at creation. Otherwise the flag is cleared
        // here.
        if (!(AndroidVersionsUtils.needBackgroundLocation()) ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED)
            restartLocationAccessoriesOnForeground = false;
    }

    /**
     * Reduces connectivity to two states. A missing ConnectivityManager, no active network, or an
     * active network that is not connected all give DISCONNECTED.
     */
    private static NetworkState getNetworkState(final Context context) {
        final ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo activeNetworkInfo = (connectivityManager != null)
                ? connectivityManager.getActiveNetworkInfo() : null;
        return (activeNetworkInfo != null && activeNetworkInfo.isConnected())
                ? NetworkState.CONNECTED : NetworkState.DISCONNECTED;
    }

    private final RunnableSubscription _manualPositionSucceed = new RunnableSubscription();
    private final RunnableSubscription _manualPositionFailed = new RunnableSubscription();

    /**
     * Single status stream shared by manual position and check-in/out. It starts at Waiting, each
     * request sets Loading and then Success or Error, and the cancel calls and
     * manualPositionShowed reset it to Waiting. A new request overwrites the status of the other
     * feature.
     */
    private final StateFlowWrapper<FeatureStatus> stateFlowWrapper =
            new StateFlowWrapper<>(FeatureStatus.Waiting.INSTANCE);

    private final RunnableSubscription _checkInSucceed =  new RunnableSubscription();
    private final RunnableSubscription _checkInFailed = new RunnableSubscription();
    private final RunnableSubscription _checkOutSucceed = new RunnableSubscription();
    private final RunnableSubscription _checkOutFailed = new RunnableSubscription();

    private final AllyButtonScanner allyButtonScanner = new AllyButtonScanner();

    /**
     * Whether onAppForeground should restart the ally button scanner. It does so at most once,
     * since that method clears the flag.
     */
    private boolean restartLocationAccessoriesOnForeground = true;

    /**
     * Binder that onBind returns. Its methods forward to the service, read service fields
     * directly, or expose the service's subscriptions and status flow to bound clients.
     */
    public class Api extends Binder implements EvsaniaServiceInterface {
        public boolean isAlarmActivated() {
            return EvsaniaService.this.isAlarmActivated();
        }

        public void alarmStart(Type positionType) {
            EvsaniaService.this.userAlarmStart(positionType);
        }

        public void alarmCall() {
            EvsaniaService.this.alarmCall();
        }

        public void alarmStop() {
            EvsaniaService.this.alarmStop();
        }

        public void duress() {
            EvsaniaService.this.duress();
        }

        public void updatePosition() {
            EvsaniaService.this.updatePosition();
        }

        public void sendPosition() {
            EvsaniaService.this.sendPosition();
        }

        /**
         * Terminating the send runs the ended handler set in sendPosition, which clears the field.
         * The status returns to Waiting only if a send was running.
         */
        public void cancelSendPosition() {
            if (_manualSendPosition != null) {
                _manualSendPosition.terminate();
                stateFlowWrapper.setValue(FeatureStatus.Waiting.INSTANCE);
            }
        }

        @Override
        public void updateActivityDialogTasks() {
            EvsaniaService.this.updateActivityDialogTasks();
        }

        /**
         * Terminates whichever check is running and resets the status to Waiting even when neither
         * was running.
         */
        public void cancelCheck() {
            if (_checkIn != null)
                _checkIn.terminate();
            if (_checkOut != null)
                _checkOut.terminate();
            stateFlowWrapper.setValue(FeatureStatus.Waiting.INSTANCE);
        }

        /**
         * The saved check-in status decides the direction. sendPosition's siblings checkIn and
         * checkOut change that status only when their position is sent successfully.
         */
        public void toggleCheckInOut() {
            if (settingsManager.isCheckInActivated())
                checkOut();
            else
                checkIn();
        }

        public void checkIn() {
            EvsaniaService.this.checkIn();
        }

        public void checkOut() {
            EvsaniaService.this.checkOut();
        }

        @Override
        public void terminate() {
            EvsaniaService.this.stopSelf();
        }

        public void manualPositionShowed() {
            stateFlowWrapper.setValue(FeatureStatus.Waiting.INSTANCE);
        }

        /**
         * Returns the live list, so its contents change as later steps are recorded or cleared.
         */
        public List<AlarmStep> executedAlarmSteps() {
            return _executedAlarmSteps;
        }

        public Subscription<Receiver<AlarmStep>> alarmStepEvent() {
            return _alarmStepEvent;
        }

        /**
         * Empty when no alarm runs; otherwise the type chosen when the cycle started.
         */
        public Optional<AlarmType> currentAlarmStepsToBeDone() {
            return Optional.ofNullable(_alarmCycle).map(AlarmCycle::getType);
        }

        public DelayedAlarm delayedAlarm() {
            return _delayedAlarm;
        }

        /**
         * Stops the periodic sender only if its sending flag equals the argument, and
         * setPeriodic(null) then also calls PeriodicPositionSender.disable. Example: a running
         * sender with isSending true is stopped by stopPeriodicIfItSending(true) but left alone by
         * stopPeriodicIfItSending(false).
         */
        public void stopPeriodicIfItSending(boolean sending) {
            if (_periodicSender != null && _periodicSender.isSending() == sending)
                setPeriodic(null);
        }

        public Optional<Periodic> currentPeriodic() {
            // Rebuilds a Periodic value from the running sender instead of keeping the requested
            // one, so it reflects what is actually running.
            return Optional.ofNullable(_periodicSender).map(sender -> new Periodic(sender.minutesInterval(), sender.isSending()));
        }

        /**
         * The first flag is true only while a manual send runs and tracking is set to sending in
         * settings. The other values come from _sendingStats.
         */
        public PositionSending positionSending() {
            return new PositionSending(
                    _manualSendPosition != null && settingsManager.positionSenderSettings().isSending(),
                    _sendingStats.lastPositionSentTime(),
                    _sendingStats.countPositionsSent(),
                    _sendingStats.lastPositionSucceed());
        }

        public CheckSending checkSending() {
            // The two flags show whether a check-in or a check-out send is in flight. The
            // statistics come from _checkStats only.
            return new CheckSending(_checkIn != null,
                    _checkOut != null,
                    _checkStats.lastPositionSentTime(),
                    _checkStats.countPositionsSent(),
                    _checkStats.lastPositionSucceed());
        }

        public Subscription<Runnable> positionSendingChanged() {
            return _positionSendingChanged;
        }

        public Subscription<Runnable> manualPositionSucceed() {
            return _manualPositionSucceed;
        }
        public Subscription<Runnable> manualPositionFailed() {
            return _manualPositionFailed;
        }
        
        public Subscription<Runnable> checkSendingChanged() {
            return _checkSendingChanged;
        }

        public Subscription<Runnable> checkInSucceed() {
            return _checkInSucceed;
        }

        public Subscription<Runnable> checkInFailed() {
            return _checkInFailed;
        }

        public Subscription<Runnable> checkOutSucceed() {
            return _checkOutSucceed;
        }

        public Subscription<Runnable> checkOutFailed() {
            return _checkOutFailed;
        }

        public Flow<FeatureStatus> featuresStatus() {
            return stateFlowWrapper.getStream();
        }

        public Subscription<Receiver<BluetoothState>> bluetoothStatusChanged() {
            return _bluetoothStateChanged;
        }

        public Subscription<Receiver<NetworkState>> networkStatusChanged() {
            return _networkStateChanged;
        }

        public Location lastLocation() {
            return _lastPosition;
        }

        public Optional<BluetoothButtonManager> bluetoothButtonManager() {
            return _bluetoothButtonManager;
        }

        /**
         * Starts scanning without the conditions in canStartAllyButton and returns whatever the
         * scanner reports.
         */
        public boolean startAllyButton() {
            return startAllyButtonInternal();
        }

        @Override
        public void stopAllyButton() {
            allyButtonScanner.stopScan();
        }

        public void updateBluetoothButton() {
            EvsaniaService.this.updateBluetoothButton();
        }

        public void onBluetoothButtonConnected() {
            // Lets a client mark the button as started, so tryStartBluetoothButton will not ask
            // for a second connection.
            _bluetoothButtonStarted = true;
        }

        /**
         * Restarts the ally button scanner once when the app comes to the foreground, stopping any
         * running scan first. The conditions in canStartAllyButton are checked against a fresh
         * SettingsManager instance.
         */
        public void onAppForeground() {
            Logger.d(LOG_TAG, "onAppForeground()");
            if (restartLocationAccessoriesOnForeground) {
                restartLocationAccessoriesOnForeground = false;
                allyButtonScanner.stopScan();
                if (canStartAllyButton(SettingsManager.instance(EvsaniaService.this)))
                    startAllyButtonInternal();
            }
        }

        public AlarmShakeDetector getAlarmShakeDetector() {
            return _alarmShakeDetector;
        }

        public ProtectionStateMonitor getProtectionStateMonitor() {
            return protectionStateMonitor;
        }
    }

    public enum NetworkState {
        CONNECTED,
        DISCONNECTED
    }

    public enum BluetoothState {
        ENABLED,
        DISABLED
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Registered on every start command and deregistered in onDestroy.
        ServiceTracker.registerService(EvsaniaService.class);
        Logger.i(LOG_TAG, "onStartCommand");

        // Runs on every start command, including restarts with a null intent under START_STICKY,
        // so the foreground notification is posted again each time.
        goForeground(protectionStateMonitor);
        String action = intent != null ? intent.getAction() : null;
        if (ACTION_REMOTE_ALARM.equals(action))
            alarmStart(AlarmReactions.forRemoteInitiated(Type.Alarm), false);
        else if (ACTION_REMOTE_SEND_POSITION.equals(action)) {
            // With the new API a stored position may be sent; otherwise only a fresh one is
            // accepted.
            PositionAcceptStrategy strategy = settingsManager.useNewApi() ? PositionAcceptStrategy.OLD_ALLOWED :
                    PositionAcceptStrategy.FRESH_ONLY;
            // Remote position requests are silent and carry no activity start date. They are
            // counted in _sendingStats but have no guard field, so several can run at once.
            SendPosition sendPosition = createPosnSendPosition(AlarmReactions.silent(Type.Rposn), null, strategy);
            _operations.register(sendPosition);
            _sendingStats.subscribeTo(sendPosition);
        } else if (ACTION_REMOTE_VERIFICATION.equals(action))
            startVerification();
        // START_STICKY lets the system recreate the service after it is killed, which is why the
        // intent above may be null.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Tears down in roughly reverse order of onCreate. Receivers that were never registered
        // would make unregisterReceiver throw, so each unregister here matches a registration made
        // during creation.
        ServiceTracker.deregisterService(EvsaniaService.class);
        Logger.i(LOG_TAG, "onDestroy");
        networkMonitor.unregister();
        unregisterReceiver(_stopForegroundListener);
        stopForeground(true);
        protectionStateMonitor.cancel();
        protectionStateMonitor.getStateChanged().unsubscribe(this._protectionMonitorReceiver);
        unregisterReceiver(_batteryNotifier);
        unregisterReceiver(_backgroundNotificationListener);
        unregisterReceiver(_bluetoothStateListener);
        unregisterReceiver(_networkStateListener);
        unregisterReceiver(_powerSaveModeListener);

        // The PTT receiver exists only on devices where isCatDevice is true, matching
        // configurePttBroadcast.
        if (settingsManager.isCatDevice())
            unregisterReceiver(_pttButtonListener);

        _alarmHotkeyDetector.cleanup();
        _alarmHotkeyDetector = null;
        settingsManager.discreetAlarmSettings().onHotkeyEnabledChanged().unsubscribe(_hotkeyEnableChanged);

        // The shake detector is stopped and nulled before alarmStop. If the alarm cycle's ended
        // handler runs, its null check keeps the detector from being restarted.
        _alarmShakeDetector.stop();
        _alarmShakeDetector = null;

        alarmStop();

        // Shutdown bluetooth reconnector and disconnect button.
        _bluetoothButtonManager.ifPresent(m -> {
            m.onDeviceButtonClicked().unsubscribe(_bluetoothDeviceClicked);
            m.onDeviceButtonLongClicked().unsubscribe(_bluetoothDeviceLongClicked);
            m.onDeviceConnected().unsubscribe(_bluetoothDeviceConnected);
            m.onDeviceDisconnected().unsubscribe(_bluetoothDeviceDisconnected);
            m.onError().unsubscribe(_bluetoothDeviceError);
            m.disconnect();
        });
        _bluetoothButtonStarted = false;
        allyButtonScanner.stopScan();
        _bluetoothReconnector.ifPresent(BluetoothReconnector::cancel);

        settingsManager.mandownSettings().onChanged().unsubscribe(_mandownSettingsChanged);
        settingsManager.mandownSettings().onSwitchChanged().unsubscribe(_mandownSwitchChanged);
        settingsManager.positionSenderSettings().onPositionSenderSettingsChanged().unsubscribe(_periodicSettingsChanged);
        _mandownIntegration.stop();

        // terminateAll must leave the set empty. If any operation is left behind, destruction
        // stops with a RuntimeException before the rest of the cleanup runs.
        _operations.terminateAll();
        if (!_operations.isEmpty()) throw new RuntimeException("Failed to terminate all service activities.");
        _sendingStats.reset();
        _checkStats.reset();

        // The sender restored by setupPeriodic is not registered in _operations, so it is
        // terminated here on its own.
        if (_periodicSender != null) _periodicSender.terminate();
        expiryActivityObserver.unsubscribe();
        checkInExpiryActivityObserver.unsubscribe();
        activityTimeNotificator.destroy();
        checkInTimerActivityTimeNotificator.destroy();
        Toothpick.closeScope("remoteControlScope");
        // Drops every scheduled activity dialog job, because the service that would reschedule
        // them is going away.
        WorkManager.getInstance(this).cancelAllWorkByTag("activityDialogTask");
        super.onDestroy();
        // Runs after super.onDestroy, and only when WiseFy was created during onCreate.
        if (_wiseFy != null) _wiseFy.dump();
    }

    private boolean isAlarmActivated() {
        return _alarmCycle != null;
    }

    /**
     * Checks run in order, and the first failing reason is the one shown. The audio permission is
     * checked only for a verified phone on the new API, and when a VoIP call can be made the
     * telephony and CALL_PHONE checks are skipped.
     */
    private boolean checkAlarmCall() {
        String errorResult = null;

        // Example: with a verified phone on the new API but no RECORD_AUDIO, the audio message is
        // shown and the later checks are skipped. Without the new API, canMakeVoipCall is false,
        // so a device without telephony shows the no-telephony message.
        if (settingsManager.useNewApi() &&
                settingsManager.codePhoneVerifiedWith().isPresent() &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) !=
                        PackageManager.PERMISSION_GRANTED)
            errorResult = getString(R.string.cant_make_voip_audio_permission);

        if (errorResult == null && !canMakeVoipCall()) {
            if (!TelephonyUtils.isTelephonyAvailable(this))
                errorResult = getString(R.string.cant_make_call_no_telephony);
            else if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) !=
                    PackageManager.PERMISSION_GRANTED)
                errorResult = getString(R.string.cant_make_call_phone_permission);
        }

        if (errorResult != null) {
            Toast.makeText(this, errorResult, Toast.LENGTH_SHORT).show();
            return false;
        } else
            return true;
    }

    /**
     * User-started alarms get reactions that confirm with a vibration and use the given position
     * type, such as PttAlarm or BtAlarm.
     */
    private void userAlarmStart(Type type) {
        alarmStart(AlarmReactions.forUserInitiated(settingsManager, this::confirmAction, type), false);
    }

    private void alarmCall() {
        alarmStart(AlarmReactions.forUserInitiated(settingsManager, this::confirmAction, Type.Alarm), true);
    }

    /**
     * Starts at most one alarm cycle. It picks the alarm type, holds wake and Wi-Fi locks for the
     * cycle, records steps as the cycle reports progress, and ends competing position sends. A
     * call-only start that fails checkAlarmCall returns before any lock is taken.
     */
    private void alarmStart(AlarmReaction reaction, boolean onlyCall) {
        if (_alarmCycle != null) return;

        AlarmType type;
        if (onlyCall) {
            if (!checkAlarmCall())
                return;
            type = AlarmType.OnlyCall;
        } else
            type = getAlarmType();

        // The partial wake lock and full Wi-Fi lock keep the CPU and Wi-Fi up for the whole cycle.
        // Both are released only in the ended handler below, so a cycle that never ends keeps them
        // held.
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock alarmWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                "com.evsania.s4h.service:alarm_wake_lock");

        WifiManager wm = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiManager.WifiLock alarmWifiLock = wm.createWifiLock(WifiManager.WIFI_MODE_FULL,
                "com.evsania.s4h.service:alarm_wifi_lock");

        alarmWakeLock.acquire();
        alarmWifiLock.acquire();

        reaction.onAlarmStarted();

        // A call-only alarm does not wait for a position, so it skips this step.
        if (!onlyCall) alarmStep(AlarmStep.WaitingForPosition);

        NavigationManager.showMainOrUpUi(this);

        handleAlarmNotification();

        // The callbacks below turn the cycle's progress into alarm steps. The date marks when the
        // alarm started, and the position type comes from the reaction.
        _alarmCycle = new AlarmCycle(
                this,
                this,
                freshness -> {
                    // Each freshness records one step for the source of the position and then one
                    // for the HTTP send. Example: Stored records OldPositionUsed, then
                    // SendingPositionHttp. NoLocation records NoPositionFound, then
                    // SendingHttpWithoutPosition.
                    if (freshness.equals(SendPosition.Freshness.Stored))
                        alarmStep(AlarmStep.OldPositionUsed);
                    else if (freshness.equals(SendPosition.Freshness.New))
                        alarmStep(AlarmStep.NewPositionUsed);
                    else if (freshness.equals(SendPosition.Freshness.NoLocation))
                        alarmStep(AlarmStep.NoPositionFound);
                    if (freshness.equals(SendPosition.Freshness.NoLocation))
                        alarmStep(AlarmStep.SendingHttpWithoutPosition);
                    else
                        alarmStep(AlarmStep.SendingPositionHttp);
                },
                result -> {
                    // Only sends that carried a location count in _sendingStats.
                    result.location().ifPresent(_sendingStats::onPositionSent);

                    SendPosition.Way way = result.way();
                    if (way.equals(SendPosition.Way.Http)) {
                        if (result.location().isPresent())
                            alarmStep(AlarmStep.SendingPositionHttpSucceed);
                        else
                            alarmStep(AlarmStep.SendingHttpWithoutPositionSucceed);
                    } else if (way.equals(SendPosition.Way.Sms)) {
                        // An SMS result means HTTP failed first, so the failure is recorded before
                        // the SMS step. Example: with a location, SendingPositionHttpFailed is
                        // followed by SentPositionSms.
                        if (result.location().isPresent()) {
                            alarmStep(AlarmStep.SendingPositionHttpFailed);
                            alarmStep(AlarmStep.SentPositionSms);
                        } else {
                            alarmStep(AlarmStep.SendingHttpWithoutPositionFailed);
                            alarmStep(AlarmStep.SentSmsWithoutPosition);
                        }
                    }
                },
                new Date(),
                () -> {
                    // A failed position search counts as a failed send in the stats and records
                    // NoPositionFound.
                    _sendingStats.onPositionFailed();
                    alarmStep(AlarmStep.NoPositionFound);
                },
                () -> {
                    // When the call starts, the alarm notification is removed and the beacon
                    // starts advertising.
                    reaction.onCallInitiated();
                    NotificationUtils.removeAlarmNotification(this);
                    iBeacon.start(this);
                    alarmStep(AlarmStep.Calling);
                },
                this::alarmStep,
                reaction.sendPositionType(),
                type);

        // Order matters here. _alarmCycle is cleared before alarmStep(null), so listeners of the
        // null step already see no alarm, and the shake detector restarts only after
        // isAlarmActivated turns false.
        _alarmCycle.endedEvent().subscribe(() -> {
            NotificationUtils.removeAlarmNotification(this);
            ApiClient.instance().postAlarm();
            _alarmCycle = null;
            alarmStep(null);
            stopBeacon();

            if (_alarmShakeDetector != null)
                startAlarmShakeDetectorIfNeeded();

            alarmWifiLock.release();
            alarmWakeLock.release();
        });

        // An alarm replaces manual position, check-in and check-out sends, so those are
        // terminated. Duress, periodic and remote sends keep running.
        if (_manualSendPosition != null) _manualSendPosition.terminate();
        if (_checkIn != null) _checkIn.terminate();
        if (_checkOut != null) _checkOut.terminate();
        // Recorded after the cycle is created, so in the step list it follows WaitingForPosition
        // and any step recorded earlier.
        alarmStep(AlarmStep.Started);
    }

    private void stopBeacon() {
        if(iBeacon != null)
            iBeacon.stop();
    }

    /**
     * Picks the alarm type in this order: with neither telephony nor VoIP, only a message is
     * possible. For an ARC user it is message and call. Without CALL_PHONE and without VoIP, the
     * result asks for the permission. Otherwise it is the alternative message plus call. Example:
     * a tablet without telephony but with VoIP set up skips the first case and, if it is not ARC,
     * gets AltMessageAndCall.
     */
    private AlarmType getAlarmType() {
        if (!TelephonyUtils.isTelephonyAvailable(this) && !canMakeVoipCall())
            return AlarmType.OnlyMessage;
        else if (settingsManager.isArc())
            return AlarmType.MessageAndCall;
        else if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) !=
                PackageManager.PERMISSION_GRANTED && !canMakeVoipCall())
            return AlarmType.AltMessageAndRaiseRequest;
        else
            return AlarmType.AltMessageAndCall;
    }

    /**
     * VoIP needs the new API, a phone verified with a code and the audio permission.
     * checkAlarmCall and getAlarmType both use this same test.
     */
    private boolean canMakeVoipCall() {
        return settingsManager.useNewApi() &&
                settingsManager.codePhoneVerifiedWith().isPresent() &&
                (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) ==
                        PackageManager.PERMISSION_GRANTED);
    }

    private void alarmStop() {
        if (_alarmCycle != null) _alarmCycle.terminate();
    }

    /**
     * Starts one manual position send. It sets Loading, then Success or Error through the send's
     * events, and clears _manualSendPosition when the send ends.
     */
    private void sendPosition() {
        if (_manualSendPosition != null) return;

        stateFlowWrapper.setValue(new FeatureStatus.Loading(Feature.ManualPositionFeature.INSTANCE));

        PositionAcceptStrategy strategy = settingsManager.useNewApi() ? PositionAcceptStrategy.OLD_ALLOWED :
                PositionAcceptStrategy.FRESH_ONLY;
        _manualSendPosition = _operations.register(createPosnSendPosition(
                AlarmReactions.confirmByVibrate(this::confirmAction, Type.Mposn),
                new Date(),
                strategy));
        // Clearing the field and then notifying lets listeners read positionSending with the send
        // already finished.
        _manualSendPosition.endedEvent().subscribe(() -> {
            _manualSendPosition = null;
            _positionSendingChanged.run();
        });
        _manualSendPosition.sentEvent().subscribe(r -> {
            _manualPositionSucceed.run();
            stateFlowWrapper.setValue(new FeatureStatus.Success(Feature.ManualPositionFeature.INSTANCE));
        });
        // A failure both fires _manualPositionFailed and sets the Error status.
        _manualSendPosition.failedEvent().subscribe(_manualPositionFailed);
        _manualSendPosition.failedEvent().subscribe(() ->
                stateFlowWrapper.setValue(new FeatureStatus.Error(Feature.ManualPositionFeature.INSTANCE)));
        _sendingStats.subscribeTo(_manualSendPosition);

        _positionSendingChanged.run();
    }

    /**
     * Sends a check-in position, or, with check-in timers enabled, only opens the check-in timer
     * screen and returns without sending.
     */
    private void checkIn() {
        if (_checkIn != null) return;
        if (settingsManager.activitySettings().isCheckInTimersEnabled()) {
            final Intent activityIntent = ComposeHostActivity.Companion.newIntent(
                    this,
                    Screen.CheckInTimer.INSTANCE.getRoute()
            );
            // The service has no activity task of its own, so the activity must be started in a
            // new task.
            activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(activityIntent);
            return;
        }

        stateFlowWrapper.setValue(new FeatureStatus.Loading(Feature.CheckInOutFeature.INSTANCE));

        PositionAcceptStrategy strategy = settingsManager.useNewApi() ? PositionAcceptStrategy.OLD_ALLOWED :
                PositionAcceptStrategy.FRESH_ONLY;
        _checkIn = _operations.register(createPosnSendPosition(
                AlarmReactions.confirmByVibrate(this::confirmAction, SendPosition.Type.CheckIn),
                new Date(),
                strategy));
        _checkIn.endedEvent().subscribe(() -> {
            _checkIn = null;
            _checkSendingChanged.run();
        });

        // The saved check-in status changes only after the position was sent, so a failed check-in
        // leaves the status as it was.
        _checkIn.sentEvent().subscribe(r -> {
            _checkInSucceed.run();
            settingsManager.setCheckInStatus(true);
            stateFlowWrapper.setValue(new FeatureStatus.Success(Feature.CheckInOutFeature.INSTANCE));
        });
        _checkIn.failedEvent().subscribe(_checkInFailed);
        _checkIn.failedEvent().subscribe(() ->
                stateFlowWrapper.setValue(new FeatureStatus.Error(Feature.CheckInOutFeature.INSTANCE)));
        _checkStats.subscribeTo(_checkIn);

        _checkSendingChanged.run();
    }

    /**
     * Mirrors checkIn: with timers enabled it opens the checkout-or-extend screen, and otherwise
     * it sends a check-out position and clears the saved check-in status on success.
     */
    private void checkOut() {
        if (_checkOut != null) return;

        if (settingsManager.activitySettings().isCheckInTimersEnabled()) {
            final Intent activityIntent = ComposeHostActivity.Companion.newIntent(
                this,
                Screen.CheckOutOrExtendTimer.INSTANCE.getRoute()
            );
            activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(activityIntent);
            return;
        }

        stateFlowWrapper.setValue(new FeatureStatus.Loading(Feature.CheckInOutFeature.INSTANCE));

        PositionAcceptStrategy strategy = settingsManager.useNewApi() ? PositionAcceptStrategy.OLD_ALLOWED :
                PositionAcceptStrategy.FRESH_ONLY;
        _checkOut = _operations.register(createPosnSendPosition(
                AlarmReactions.confirmByVibrate(this::confirmAction, SendPosition.Type.CheckOut),
                new Date(),
                strategy));
        _checkOut.endedEvent().subscribe(() -> {
            _checkOut = null;
            _checkSendingChanged.run();
        });
        _checkOut.sentEvent().subscribe(r -> {
            _checkOutSucceed.run();
            settingsManager.setCheckInStatus(false);
            stateFlowWrapper.setValue(new FeatureStatus.Success(Feature.CheckInOutFeature.INSTANCE));
        });

        _checkOut.failedEvent().subscribe(_checkOutFailed);
        _checkOut.failedEvent().subscribe(() ->
                stateFlowWrapper.setValue(new FeatureStatus.Error(Feature.CheckInOutFeature.INSTANCE)));
        _checkStats.subscribeTo(_checkOut);

        _checkSendingChanged.run();
    }

    /**
     * Requests a position without sending it. If the obtainer returns no operation, nothing is
     * registered and a later call tries again.
     */
    private void updatePosition() {
        if (_updatePosition != null) return;

        _updatePosition = PositionObtainer.instance(this).requestPosition(UpdatePosition_Timeout);
        if (_updatePosition != null) {
            _operations.register(_updatePosition);
            _updatePosition.endedEvent().subscribe(() -> _updatePosition = null);
        }
    }

    /**
     * constructSaved may return null when no periodic sending was saved. In that case no ended
     * handler is attached.
     */
    private void setupPeriodic() {
        _periodicSender = PeriodicPositionSender.constructSaved(this, this, _sendingStats);
        if (_periodicSender != null)
            _periodicSender.endedEvent().subscribe(() -> _periodicSender = null);
    }

    private void sendStartAppMessage() {
        new SendPosition(this,
                Type.AppOn,
                new Date(),
                Gps_PosnTimeout,
                PositionAcceptStrategy.EMPTY_ALLOWED,
                SmsAllowance.HttpOnly,
                getRouterInfo());
    }

    /**
     * Always terminates the current sender first. A non-null value starts a new registered sender,
     * while null switches periodic sending off through PeriodicPositionSender.disable.
     */
    private void setPeriodic(Periodic periodic) {
        if (_periodicSender != null) _periodicSender.terminate();

        if (periodic != null) {
            _periodicSender = _operations.register(new PeriodicPositionSender(
                    this,
                    this,
                    _sendingStats,
                    periodic.minutes(),
                    periodic.isSending()));
            _periodicSender.endedEvent().subscribe(() -> _periodicSender = null);
        } else
            PeriodicPositionSender.disable(this);
    }

    /**
     * Sends one duress position confirmed by a vibration. The two-argument overload means only a
     * fresh position is accepted, whatever the API setting.
     */
    private void duress() {
        if (_duressSendPosition != null) return;
        
        _duressSendPosition = _operations.register(createPosnSendPosition(
                 AlarmReactions.confirmByVibrate(this::confirmAction, Type.Duress),
                new Date()));
        _duressSendPosition.endedEvent().subscribe(() -> _duressSendPosition = null);
    }

    /**
     * Verification runs only for a phone verified with a code. Otherwise the remote request is
     * ignored.
     */
    private void startVerification() {
        if (settingsManager.codePhoneVerifiedWith().isPresent())
            _operations.register(_verificator.performVerification());
    }

    /**
     * Uses the message from the broadcast if there is one, otherwise the token-expired text. It
     * leaves the foreground state and exits the app.
     */
    private void handleVerificationFailed(Optional<String> message) {
        final String error = message.orElse(getString(R.string.token_expired_exit));
        NotificationUtils.showVerificationFailedNotification(this, error);
        stopForeground(true);
        ExitActivity.exitApplication(this);
    }

    /**
     * Unlike a verification failure, this first performs a logout and then shows the message and
     * exits the app.
     */
    private void handleNeedLogout(Optional<String> message) {
        final String error = message.orElse(getString(R.string.session_logged_out));
        UtilsKt.performLogout(this);
        NotificationUtils.showVerificationFailedNotification(this, error);
        ExitActivity.exitApplication(this);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Logger.d("EvsaniaServiceTag", "onBind");
        // Each bind gets a new Api instance. All instances act on the same service fields.
        return new Api();
    }

    /**
     * A non-null step is appended to the history, while null clears it. Both are published, so
     * listeners must accept null as the end of the alarm.
     */
    private void alarmStep(AlarmStep step) {
        if (step != null)
            _executedAlarmSteps.add(step);
        else
            _executedAlarmSteps.clear();
        _alarmStepEvent.receive(step);
    }

    /**
     * Defaults to accepting only a fresh position.
     */
    private SendPosition createPosnSendPosition(
            final AlarmReaction reaction,
            final Date activityStarted
    ) {
        return createPosnSendPosition(reaction, activityStarted, PositionAcceptStrategy.FRESH_ONLY);
    }

    /**
     * Builds a position send that uses HTTP only and attaches router info read at creation time.
     * The reaction's onPositionSent runs when the send succeeds, which is how these sends confirm
     * with a vibration.
     */
    private SendPosition createPosnSendPosition(
            final AlarmReaction reaction,
            final Date activityStarted,
            final PositionAcceptStrategy acceptStrategy
    ) {
        SendPosition sendPosition = new SendPosition(this,
                reaction.sendPositionType(),
                activityStarted,
                Gps_PosnTimeout,
                acceptStrategy,
                SmsAllowance.HttpOnly,
                getRouterInfo());

        sendPosition.sentEvent().subscribe(r -> reaction.onPositionSent());
        return sendPosition;
    }

    /**
     * While connected to Wi-Fi and WiseFy reports a current network, its SSID and BSSID are used.
     * Otherwise the first nearby access point is used. Any exception, or missing WiseFy or coarse
     * location, leaves the RouterInfo with no values set.
     */
    public RouterInfo getRouterInfo() {
        RouterInfo routerInfo = new RouterInfo();
        try {
            if (_wiseFy != null && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) ==
                    PackageManager.PERMISSION_GRANTED) {
                NetworkInfo netInfo = ((ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                WifiInfo currentNetwork = _wiseFy.getCurrentNetwork();
                if (netInfo.isConnected() && currentNetwork != null) {
                    routerInfo.setSSID(currentNetwork.getSSID());
                    routerInfo.setBSSID(currentNetwork.getBSSID());
                } else {
                    List<ScanResult> accessPoints = _wiseFy.getNearbyAccessPoints(true);
                    if (accessPoints != null && !accessPoints.isEmpty()) {
                        ScanResult ap = accessPoints.get(0);
                        routerInfo.setSSID(ap.SSID);
                        routerInfo.setBSSID(ap.BSSID);
                    }
                }
            }
        } catch (Exception e) {
        }
        return routerInfo;
    }

    /**
     * Shared confirmation feedback: a vibration of VibrateLen passed to VibraControl.
     */
    private void confirmAction() {
        _vibration.vibrate(VibrateLen);
    }

    /**
     * Method references are stored once so that subscribe in initBluetoothButton and unsubscribe
     * in onDestroy use the same objects.
     */
    private final Receiver<BluetoothDeviceDescription> _bluetoothDeviceConnected = this::bluetoothConnected;
    private final Receiver<BluetoothDeviceDescription> _bluetoothDeviceDisconnected = this::bluetoothDisconnected;
    private final Receiver<BluetoothDeviceDescription> _bluetoothDeviceClicked = this::bluetoothButtonClicked;
    private final Receiver<BluetoothDeviceDescription> _bluetoothDeviceLongClicked = this::bluetoothButtonLongClicked;
    private final Receiver<BluetoothDeviceDescription> _bluetoothDeviceError = this::bluetoothButtonError;
    /**
     * Fed by the Bluetooth state receiver and handed to BluetoothReconnector, and also exposed
     * through Api.bluetoothStatusChanged.
     */
    private final ReceiverSubscription<BluetoothState> _bluetoothStateChanged = new ReceiverSubscription<BluetoothState>();
    private final ReceiverSubscription<NetworkState> _networkStateChanged = new ReceiverSubscription<>();

    /**
     * Remembers the connected device as the default, so tryStartBluetoothButton reconnects to it
     * later.
     */
    private void bluetoothConnected(BluetoothDeviceDescription device) {
        Toast.makeText(this,
                String.format(getString(R.string.bluetooth_notification_connected), device.toString()),
                Toast.LENGTH_SHORT).show();

        settingsManager.setBluetoothDefaultDevice(device.address());
        settingsManager.setBluetoothDefaultDeviceName(device.name());
    }

    private void bluetoothDisconnected(BluetoothDeviceDescription device) {
        Toast.makeText(this,
                String.format(getString(R.string.bluetooth_notification_disconnected), device.toString()),
                Toast.LENGTH_SHORT).show();
    }

    /**
     * A short press on the button sends a manual position, and a long press starts a Bluetooth
     * alarm.
     */
    private void bluetoothButtonClicked(BluetoothDeviceDescription device) {
        sendPosition();
    }

    private void bluetoothButtonError(BluetoothDeviceDescription device) {
        Toast.makeText(this, R.string.bluetooth_notification_error, Toast.LENGTH_SHORT).show();
    }

    private void bluetoothButtonLongClicked(BluetoothDeviceDescription device) {
        userAlarmStart(Type.BtAlarm);
    }

    /**
     * Sets up the Bluetooth button manager and reconnector when the feature exists, starts the
     * ally button scanner if allowed, and registers a receiver for adapter state changes. It then
     * tries to connect the default button and subscribes to the button events.
     */
    private void initBluetoothButton() {
        final SettingsManager settings = SettingsManager.instance(this);

        if (!BluetoothButtonManager.isFeatureaAvailable(this)) {
            _bluetoothButtonManager = Optional.empty();
        }
        else {
            final boolean ledEnabled = settings.bluetoothLedStatus();
            final boolean soundEnabled = settings.bluetootSoundStatus();

            // The connected flag is reset at creation because no button connection exists yet for
            // this service instance.
            settings.setBluetoothConnected(false);
            BluetoothButtonManager manager = new BluetoothButtonManager(
                    this,
                    ledEnabled,
                    soundEnabled);
            BluetoothReconnector reconnector = new BluetoothReconnector(
                    this,
                    _bluetoothStateChanged,
                    manager);
            _bluetoothButtonManager = Optional.of(manager);
            _bluetoothReconnector = Optional.of(reconnector);

        }

        if (canStartAllyButton(settings))
            startAllyButtonInternal();

        _bluetoothStateListener = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (!BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) return;
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                // When the adapter turns on, it reconnects the default button, publishes ENABLED
                // and restarts the ally scanner if allowed. Intermediate states such as turning on
                // or off are ignored.
                if (state == BluetoothAdapter.STATE_ON) {
                    tryStartBluetoothButton();
                    _bluetoothStateChanged.receive(BluetoothState.ENABLED);

                    if (canStartAllyButton(settings))
                        startAllyButtonInternal();
                } else if (state == BluetoothAdapter.STATE_OFF) {
                    // Clearing the started flag lets the next STATE_ON connect again.
                    _bluetoothButtonManager.ifPresent(m -> {
                        m.stopScan();
                        _bluetoothButtonStarted = false;
                    });

                    _bluetoothStateChanged.receive(BluetoothState.DISABLED);
                    allyButtonScanner.stopScan();
                }
            }
        };

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(_bluetoothStateListener,
                    new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED), RECEIVER_EXPORTED);
        } else {
            registerReceiver(_bluetoothStateListener,
                    new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        }
        tryStartBluetoothButton();

        _bluetoothButtonManager.ifPresent(m -> {
            m.onDeviceConnected().subscribe(_bluetoothDeviceConnected);
            m.onDeviceDisconnected().subscribe(_bluetoothDeviceDisconnected);
            m.onDeviceButtonClicked().subscribe(_bluetoothDeviceClicked);
            m.onDeviceButtonLongClicked().subscribe(_bluetoothDeviceLongClicked);
            m.onError().subscribe(_bluetoothDeviceError);
        });
    }

    private boolean startAllyButtonInternal() {
        // Each ally button press starts a Bluetooth alarm. The return value says whether scanning
        // started.
        return allyButtonScanner.startScan(this, () -> userAlarmStart(Type.BtAlarm));
    }

    /**
     * Requires that the scanner is not already running, that Bluetooth buttons are enabled in
     * settings, that the app is not the lite version, and that the scanner's permissions are
     * granted.
     */
    private boolean canStartAllyButton(SettingsManager settings) {
        return !allyButtonScanner.isStarted()
                && settings.bluetoothEnabled()
                && !settings.isLiteVersion()
                && AllyButtonScanner.hasPermissions(this);
    }

    /**
     * Lets a client apply changed Bluetooth settings by retrying both the ally scanner and the
     * default button.
     */
    private void updateBluetoothButton() {
        if (canStartAllyButton(settingsManager))
            startAllyButtonInternal();
        tryStartBluetoothButton();
    }

    /**
     * Connects only once per started state and only when a default device is usable. The flag is
     * set inside ifPresent, so without a manager it stays false.
     */
    private void tryStartBluetoothButton() {
        if (!_bluetoothButtonStarted) {
            if (isDefaultBluetoothButtonAvailable()) {
                _bluetoothButtonManager.ifPresent(m -> {
                    m.connectToDevice(settingsManager.bluetoothDefaultDevice());
                    _bluetoothButtonStarted = true;
                });
            }
        }
    }

    /**
     * All conditions must hold: the feature exists, it is enabled in settings, connection
     * permissions are granted, a default device address is stored, and the adapter is on.
     */
    private boolean isDefaultBluetoothButtonAvailable() {
        return BluetoothButtonManager.isFeatureaAvailable(this)
                && settingsManager.bluetoothEnabled()
                && BluetoothButtonManager.hasConnectionPermissions(this)
                && !TextUtils.isEmpty(settingsManager.bluetoothDefaultDevice())
                && BluetoothUtils.getBluetoothAdapter(this).isEnabled();
    }

    /**
     * Sends an ordered broadcast with ALARM_NOTIFICATION as its source, and only when
     * notifications are enabled in settings.
     */
    private void handleAlarmNotification() {
        if (settingsManager.notificationsEnabled()) {
            final Intent intent = new Intent("com.evsania.s4h.system.BACKGROUND_RECEIVER");
            intent.putExtra(
                    "SOURCE_KEY",
                    ALARM_NOTIFICATION
            );
            sendOrderedBroadcast(intent, null);
        }
    }

    private void showCantInitializeSensors() {
        Toast.makeText(this, getString(R.string.app_name) + getString(R.string.cant_initialize_motion_sensors), Toast.LENGTH_LONG).show();
    }

    /**
     * Starts the detector only when the hotkey is enabled and the discreet alarm type is SHAKE.
     */
    private void startAlarmShakeDetectorIfNeeded() {
        if (settingsManager.discreetAlarmSettings().hotkeyEnabled() &&
                settingsManager.discreetAlarmSettings().alarmType() == DiscreetAlarmSettings.AlarmType.SHAKE) {
            tryStartShakeDetector();
        }
    }

    /**
     * If the detector cannot run with the configured sensitivity and time, it shows a toast and
     * disables the hotkey in settings, so the failure is not retried on later checks.
     */
    private void tryStartShakeDetector() {
        if(!_alarmShakeDetector.runWith(this, new AlarmShakeDetector.Config(
                settingsManager.discreetAlarmSettings().shakeSensitivity(),
                settingsManager.discreetAlarmSettings().shakeTime()))) {
            showCantStartShakeFunction();
            settingsManager.discreetAlarmSettings().setHotkeyEnabled(false);
        }
    }

    private void showCantStartShakeFunction() {
        Toast.makeText(this, getString(R.string.app_name) + getString(R.string.cant_start_shake_function), Toast.LENGTH_LONG).show();
    }

    /**
     * Posts the running notification and enters the foreground. From API 34 a foreground service
     * type must be given, so remote messaging is passed. Any throwable is logged so the start
     * command can continue.
     */
    private void goForeground(ProtectionStateMonitor monitor) {
        NotificationUtils.createMainNotificationChannels(this);
        // Stores the type shown now, so _protectionMonitorReceiver re-posts only after it changes.
        protectionNotificationType = monitor.getServiceNotification();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                startForeground(NotificationUtils.appRunningId(),
                        NotificationUtils.getAppRunningNotification(this, protectionNotificationType),
                        ServiceInfo.FOREGROUND_SERVICE_TYPE_REMOTE_MESSAGING);
            } else {
                startForeground(NotificationUtils.appRunningId(),
                        NotificationUtils.getAppRunningNotification(this, protectionNotificationType));
            }
        } catch (Throwable e) {
            Logger.e("AutostartService", "Exception occurred in goForeground()", e);
        }
    }

    /**
     * Leaves the foreground state and removes the notification, but does not stop the service.
     */
    private BroadcastReceiver stopForegroundListener() {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                stopForeground(true);
            }
        };
    }

    /**
     * Registers the PTT receiver for both press and release actions, only on devices where
     * isCatDevice is true.
     */
    private void configurePttBroadcast() {
        if (settingsManager.isCatDevice()) {
            _pttButtonListener = new CatPhoneReceiver(this, settingsManager);
            final IntentFilter catFilter = new IntentFilter();
            catFilter.addAction("com.android.ptt.down");
            catFilter.addAction("com.android.ptt.up");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(_pttButtonListener, catFilter, RECEIVER_EXPORTED);
            } else {
                registerReceiver(_pttButtonListener, catFilter);
            }
        }
    }

    /**
     * Detection runs only when mandown is both enabled and switched on. Any other combination
     * stops it.
     */
    private void configureMandown() {
        final MandownSettings mandownSettings = settingsManager.mandownSettings();
        if (mandownSettings.isEnabled() && mandownSettings.isOn())
            _mandownIntegration.runWith(mandownSettings.currentConfig());
        else
            _mandownIntegration.stop();
    }

    /**
     * Reports the switch only when an FCM token was sent to the server, the phone was verified
     * with a code, and a phone number is stored. If any is missing, nothing is sent.
     */
    private void sendMessageMandownSwitchChanged() {
        final Optional<String> fcmTokenOpt = settingsManager.firebaseIdSentToServer();
        if (fcmTokenOpt.isPresent()) {
            settingsManager.codePhoneVerifiedWith().ifPresent(encPhoneId -> {
                settingsManager.phoneNumber().ifPresent(phoneId -> {
                            ApiProxy.instance().sendMandownSwitchChanged(
                                    phoneId,
                                    settingsManager.mandownSettings().isOn(),
                                    encPhoneId,
                                    fcmTokenOpt.get());
                        }
                );
            });
        }
    }

    // Sends activation and reminder dialogs to WorkManager for delayed launching
    public void addActivityDialogs(@NonNull PushActivityEntity entity) {
        // Example: an activity starting in 25 minutes gives an activation delay of 1,500,000 ms
        // and a reminder delay of 1,500,000 − 600,000 = 900,000 ms. One starting in 5 minutes gets
        // only the activation, because its reminder delay is −300,000. One already started gets
        // neither.
        final long activationDelay = entity.getStartDate().getTime() - System.currentTimeMillis();
        if(activationDelay >= 0) {
            final DialogSettings.ActivityDialogTask activationTask = new DialogSettings.ActivityDialogTask(
                    entity.getNotificationId(),
                    DialogSettings.ActivityDialogType.ACTIVATION
            );

            addActivityDialogTask(activationTask, activationDelay);

            // Reminder comes ten minutes before activation
            final long reminderDelay = activationDelay - 600000L;

            if(reminderDelay >= 0) {
                final DialogSettings.ActivityDialogTask reminderTask = new DialogSettings.ActivityDialogTask(
                        entity.getNotificationId(),
                        DialogSettings.ActivityDialogType.REMINDER
                );

                addActivityDialogTask(reminderTask, reminderDelay);
            }
        }
    }

    /**
     * Queues a single delayed dialog job under the shared activityDialogTask tag, so cancelling by
     * tag removes every pending dialog.
     */
    private void addActivityDialogTask(
            @NonNull DialogSettings.ActivityDialogTask activityDialogTask,
            long initialDelayMillis
    ) {
        // The worker receives the notification id and the dialog type name as input data, which it
        // needs to tell activation from reminder.
        Data data = new Data.Builder()
                .putString("NotificationId", activityDialogTask.getNotificationId())
                .putString("ActivityDialogType", activityDialogTask.getActivityDialogType().name())
                .build();

        OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(ActivityDialogWorker.class)
                .setInputData(data)
                .addTag("activityDialogTask")
                .setInitialDelay(initialDelayMillis / 1000L, TimeUnit.SECONDS)
                .build();

        WorkManager.getInstance(this)
                .enqueue(workRequest);
    }

    // Cancels all scheduled activity dialogs and, when scheduled activities are enabled,
    // schedules activation and reminder dialogs for every accepted activity in the future.
    public synchronized void updateActivityDialogTasks() {
        // Synchronized because both the service and bound clients can call it, and every call
        // cancels and then re-adds the full set of jobs.
        WorkManager.getInstance(this)
                .cancelAllWorkByTag("activityDialogTask");

        // When scheduled activities are off, the cancel above leaves no dialog jobs at all.
        if(settingsManager.activitySettings().isScheduleActivityEnabled()) {
            final List<PushActivityEntity> list = PushActivityDaoSingleton.INSTANCE.getInstance().getAllAccepted();

            for(PushActivityEntity entity: list)
                addActivityDialogs(entity);
        }
    }
}
