/*
 * Manages a connection to one Bluetooth LE button: it scans through a scanner from
 * ScannerProvider, opens a GATT link, runs a setup chain and turns notifications from the
 * detection characteristic into click and long-click events. After discoverServices, each GATT
 * callback starts the next step: verification write, alert reset, stealth-mode write, name read,
 * battery read, key-detection write, then notification enable. Connection state, device
 * description, button history and device settings are fields that the callbacks update and the
 * public getters read. Every event reaches subscribers through notifyEventOnUI. Any error triggers
 * reset, which disconnects and stops scanning.
 */
package com.evsania.s4h.bluetooth;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.annimon.stream.Objects;
import com.annimon.stream.Optional;
import com.welrotec.mdtlib.concurrency.CTHandler;
import com.welrotec.mdtlib.functional.Receiver;
import com.welrotec.mdtlib.subscription.ReceiverSubscription;
import com.welrotec.mdtlib.subscription.interfaces.Subscription;
import com.evsania.debug.Logger;
import com.evsania.s4h.bluetooth.scanners.BluetoothScannerWithTimeout;
import com.evsania.s4h.bluetooth.scanners.ScannerProvider;
import com.evsania.s4h.dispatch.SettingsManager;
import com.evsania.s4h.utils.AndroidVersionsUtils;
import com.evsania.s4h.utils.BluetoothUtils;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.UUID;

public class BluetoothButtonManager {

    private static final String LOG_TAG = "BluetoothButtonManager";
    /**
     * True from a successful verification write until the key-detection write completes.
     * Urgent-alert and stealth-mode write completions continue the setup chain only while this is
     * set. Later writes from a long click or setDeviceState therefore do not restart the chain.
     */
    private boolean _isInitializing = false;

    private BluetoothManager _bluetoothManager;
    private BluetoothGattCallback _gattCallback;
    private DeviceSettings _connectedDeviceState;

    /**
     * Holds the newState from the last onConnectionStateChange, despite its name. connectedDevice
     * and setDeviceState compare it with STATE_CONNECTED.
     */
    private int _connectionSettings = BluetoothGatt.STATE_DISCONNECTED;

    /**
     * Set only when the device-name read completes, and emptied by disconnect and connectToDevice.
     * Between those points, isConnectedDevice and connectedDevice see no device.
     */
    private Optional<BluetoothDeviceDescription> _currentDevice;
    private Optional<BluetoothGatt> _gatt;
    private ReceiverSubscription<BluetoothDeviceDescription> _onDiscovered = new ReceiverSubscription<>();
    private ReceiverSubscription<BluetoothDeviceDescription> _onConnected = new ReceiverSubscription<>();
    private ReceiverSubscription<BluetoothDeviceDescription> _onDisconnected = new ReceiverSubscription<>();
    private ReceiverSubscription<BluetoothDeviceDescription> _onError = new ReceiverSubscription<>();
    private ReceiverSubscription<BluetoothDeviceDescription> _onButtonClicked = new ReceiverSubscription<>();
    private ReceiverSubscription<BluetoothDeviceDescription> _onButtonLongClick = new ReceiverSubscription<>();
    private ReceiverSubscription<BluetoothDeviceDescription> _onButtonOutOfRange = new ReceiverSubscription<>();

    private BluetoothScannerWithTimeout _bluetoothScanner;
    /**
     * The last accepted button event, used to require a PRESSED before a release counts as a
     * click.
     */
    private Optional<ButtonEvents> _previousEvent;
    private BluetoothAdapter _bluetoothAdapter;
    private Context _context;

    /**
     * Wires the scanner's discoveries into onDeviceDiscovered, makes every error trigger reset,
     * and schedules the alert reset after each long click. The led and sound flags seed the
     * DeviceSettings whose stealthMode is written during setup.
     */
    public BluetoothButtonManager(final Context appContext, final boolean ledEnabled, final boolean soundEnabled) {
        _context = appContext;
        _bluetoothScanner = ScannerProvider.provideBluetoothScanner(_context);
        _currentDevice = Optional.empty();
        _bluetoothScanner.onDeviceDiscovered().subscribe(desc -> notifyEventOnUI(_onDiscovered, desc));
        _connectedDeviceState = new DeviceSettings(ledEnabled, soundEnabled, -1);
        _gatt = Optional.empty();
        _bluetoothManager = (BluetoothManager) appContext.getSystemService(Context.BLUETOOTH_SERVICE);
        _bluetoothAdapter = _bluetoothManager.getAdapter();

        _gattCallback = provideGattCallback();
        // Errors disconnect the current link, so a failed setup step ends in onGattDisconnected
        // and a disconnected event.
        _onError.subscribe(desc -> reset());
        _previousEvent = Optional.empty();

        // reset the red blink and beeps after LONG_CLICK_RED_BLINK_DELAY
        _onButtonLongClick.subscribe(desc -> CTHandler.get().postDelayed(() -> _gatt.ifPresent(this::disableRedBlink),
                BluetoothConstants.LONG_CLICK_RED_BLINK_DELAY));
    }

    public void startScan() {
        _bluetoothScanner.startScan();
    }

    /**
     * _currentDevice is emptied right after requesting the disconnect. When onGattDisconnected
     * later runs for this link, isConnectedDevice is false, so no out-of-range event is sent for a
     * disconnect the app asked for.
     */
    public void disconnect() {
        log("disconnect called");
        _gatt.ifPresent(BluetoothGatt::disconnect);
        _currentDevice = Optional.empty();
        _gatt = Optional.empty();
    }

    public void stopScan() {
        _bluetoothScanner.stopScan();
    }

    /**
     * The stored default device name and address are cleared before the new connection, and
     * nothing here writes them back. An empty address only clears the device.
     */
    public void connectToDevice(final String address) {
        disconnect();
        stopScan();

        // Both stored defaults are blanked, so this path leaves them empty whatever address
        // follows.
        SettingsManager.instance(_context).setBluetoothDefaultDevice("");
        SettingsManager.instance(_context).setBluetoothDefaultDeviceName("");

        _currentDevice = Optional.empty();
        // An empty address stops after the disconnect and scan stop, so no GATT attempt is made.
        if (!address.isEmpty()) forceConnectToDevice(address);
    }

    /**
     * autoConnect is false, so Android makes one direct connection attempt. If getRemoteDevice
     * rejects the address or connecting throws, the exception is reported as an error with a null
     * description and _gatt keeps its previous value, which connectToDevice has already emptied.
     */
    void forceConnectToDevice(String address) {
        try {
            BluetoothDevice remoteDevice = _bluetoothAdapter.getRemoteDevice(address);
            _gatt = Optional.ofNullable(remoteDevice.connectGatt(_context, false, _gattCallback));
        } catch (Exception e) {
            log("connect failed: " + e);
            notifyEventOnUI(_onError, null);
        }
    }

    public Optional<BluetoothDeviceDescription> connectedDevice() {
        // Returns empty while Bluetooth is off or the last reported state is not connected. It can
        // also return empty while connected, until the name read has filled _currentDevice.
        if (!_bluetoothAdapter.isEnabled() || _connectionSettings != BluetoothGatt.STATE_CONNECTED) return Optional.empty();
        return _currentDevice;
    }

    public Subscription<Receiver<BluetoothDeviceDescription>> onDeviceDiscovered() {
        return _onDiscovered;
    }

    public Subscription<Receiver<BluetoothDeviceDescription>> onDeviceConnected() {
        return _onConnected;
    }

    public Subscription<Receiver<BluetoothDeviceDescription>> onDeviceDisconnected() {
        return _onDisconnected;
    }

    public Subscription<Receiver<BluetoothDeviceDescription>> onError() {
        return _onError;
    }

    public Subscription<Receiver<BluetoothDeviceDescription>> onDeviceButtonClicked() {
        return _onButtonClicked;
    }

    Subscription<Receiver<BluetoothDeviceDescription>> onDeviceOutofRange() {
        return _onButtonOutOfRange;
    }

    public Subscription<Receiver<BluetoothDeviceDescription>> onDeviceButtonLongClicked() {
        return _onButtonLongClick;
    }

    public boolean getLedStatus() {return _connectedDeviceState.ledEnabled(); }

    public boolean getSoundStatus() {return _connectedDeviceState.soundEnabled(); }

    /**
     * Ignored unless the last state is connected and a GATT is held. Because _isInitializing is
     * false after setup, the resulting stealth-mode write completes without starting readName.
     */
    public void setDeviceState(boolean ledEnabled, boolean soundEnabled) {
        if (_connectionSettings != BluetoothGatt.STATE_CONNECTED) return;
        _gatt.ifPresent(gatt -> {
            _connectedDeviceState = _connectedDeviceState.withLedStatus(ledEnabled)
                                                         .withSoundStatus(soundEnabled);
            setStealthMode(gatt, _connectedDeviceState.stealthMode());
        });
    }

    public int getBatteryLevel() {
        return _connectedDeviceState.batteryLevel();
    }

    /**
     * Needs all three: an API level past the pre-JellyBean-MR2 check, a non-null adapter, and the
     * BLE system feature.
     */
    public static boolean isFeatureaAvailable(Context context) {
        return !AndroidVersionsUtils.isPreJellyBeanMR2()
                && BluetoothUtils.getBluetoothAdapter(context) != null
                && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    public static boolean hasConnectionPermissions(Context context) {
        ArrayList<String> neededPermissions = new ArrayList<>();
        // Only Android 12 (S) and later need BLUETOOTH_CONNECT. On older versions the list stays
        // empty and the method returns true.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            neededPermissions.add(Manifest.permission.BLUETOOTH_CONNECT);
        }
        for (String permission : neededPermissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }

    // -----------------------------------PRIVATE METHODS -----------------------------------
    private void notifyEventOnUI(ReceiverSubscription<BluetoothDeviceDescription> event, BluetoothDeviceDescription description) {
        // Delivers each event through CTHandler instead of calling receivers inline inside GATT
        // callbacks. A null description is passed through as is.
        CTHandler.post(() -> event.receive(description));
    }

    /*
        Verification writes NEW_APP_VERIFICATION_VALUE to the app verification characteristic;
        the rest of the setup continues once that write succeeds
    * */
    private void verify(final BluetoothGatt gatt) {
        // A null GATT is reported as an error with no description and does not start setup.
        if (gatt == null) {
            notifyEventOnUI(_onError, null);
            return;
        }
        log("verification started");

        // Relies on onServicesDiscovered having checked that VSN_SIMPLE_SERVICE exists.
        BluetoothGattCharacteristic gattCharacteristic = getGattCharacteristic(gatt, BluetoothConstants.VSN_SIMPLE_SERVICE, BluetoothConstants.APP_VERIFICATION_CHARACTERISTIC);
        gattCharacteristic.setValue(BluetoothConstants.NEW_APP_VERIFICATION_VALUE);
        gatt.writeCharacteristic(gattCharacteristic);
    }

    /**
     * Leaves _gatt and _currentDevice set. The disconnect callback then closes the GATT and, if a
     * device was named, reports out of range.
     */
    private void reset() {
        _gatt.ifPresent(BluetoothGatt::disconnect);
        stopScan();
    }

    /**
     * Writes the low byte of value as a one-byte payload. With _isInitializing set, its completion
     * continues setup with readName.
     */
    private void setStealthMode(final BluetoothGatt gatt, final int value) {
        final BluetoothGattCharacteristic characteristic
                = gatt.getService(BluetoothConstants.VSN_SIMPLE_SERVICE)
                      .getCharacteristic(BluetoothConstants.STEALH_MODE_CHARACTERISTIC);

        characteristic.setValue(new byte[]{(byte) value});
        gatt.writeCharacteristic(characteristic);
    }

    /**
     * Its write completion is the last setup step: it enables notifications and sends the
     * connected event.
     */
    private void enableKeyPressDetection(final BluetoothGatt gatt) {
        log("enabling key press detection");
        final BluetoothGattCharacteristic characteristic
                = gatt.getService(BluetoothConstants.VSN_SIMPLE_SERVICE)
                      .getCharacteristic(BluetoothConstants.KEY_PRESS_DETECTION_CONFIG_CHARACTERISTIC);
        characteristic.setValue(BluetoothConstants.ENABLE_KEY_DETECTION_VALUE);
        gatt.writeCharacteristic(characteristic);
    }

    /**
     * Completion lands in onCharacteristicRead, which stores the first byte and continues with
     * enableKeyPressDetection.
     */
    private void readBatteryLevel(final BluetoothGatt gatt) {
        gatt.readCharacteristic(getGattCharacteristic(gatt, BluetoothConstants.BATTERY_SERVICE,
                BluetoothConstants.BATTERY_LEVEL_CHARACTERISTIC));
    }

    /**
     * Completion lands in onCharacteristicRead, which builds _currentDevice from the name and
     * continues with the battery read.
     */
    private void readName(final BluetoothGatt gatt) {
        gatt.readCharacteristic(getGattCharacteristic(gatt,
                BluetoothConstants.SERVICE_GENERIC_ACCESS,
                BluetoothConstants.DEVICE_NAME_CHARACTERISTIC));
    }

    private void enableKeyPressNotification(final BluetoothGatt gatt) {
        log("enabling key press notification");
        final BluetoothGattCharacteristic characteristic = gatt
                .getService(BluetoothConstants.VSN_SIMPLE_SERVICE)
                .getCharacteristic(BluetoothConstants.DETECTION_NOTIFY_CHARACTERISTIC);

        // Enables local delivery of this characteristic's changes to onCharacteristicChanged. The
        // descriptor write below asks the device itself to send notifications, and both are
        // needed.
        final boolean result = gatt.setCharacteristicNotification(characteristic, true);
        if (!result) {
            notifyEventOnUI(_onError, BluetoothDeviceDescription.fromDevice(gatt.getDevice()));
            return;
        }
        // A characteristic without the client configuration descriptor cannot be subscribed, so it
        // is reported as an error.
        final BluetoothGattDescriptor descriptor
                = characteristic.getDescriptor(BluetoothConstants.CLIENT_CHARACTERISTIC_CONFIG);

        if (descriptor == null) {
            notifyEventOnUI(_onError, BluetoothDeviceDescription.fromDevice(gatt.getDevice()));
            return;
        }

        descriptor.setValue(BluetoothConstants.ENABLE_NOTIFICATION_VALUE);
        // Failure shows up only in onDescriptorWrite as an error. Success has no follow-up step.
        gatt.writeDescriptor(descriptor);
    }

    /**
     * Used after verification during setup and one second after each long click via the
     * constructor's delayed task.
     */
    private void disableRedBlink(final BluetoothGatt gatt) {
        log("disabling alert: stopping red blinks and beeps");
        writeUrgenAlert(gatt, BluetoothConstants.NO_ALERT_VALUE);
    }

    /**
     * During setup this write's completion triggers the stealth-mode write. Afterwards, with
     * _isInitializing false, its completion does nothing further.
     */
    private void writeUrgenAlert(final BluetoothGatt gatt, final byte[] value) {
        BluetoothGattCharacteristic urgenAlert = BluetoothConstants.urgenAlert(gatt);
        urgenAlert.setValue(value);
        gatt.writeCharacteristic(urgenAlert);
    }

    /**
     * Assumes the service exists: a missing service fails on getCharacteristic.
     * onServicesDiscovered checks all three services that callers use.
     */
    private BluetoothGattCharacteristic getGattCharacteristic(final BluetoothGatt gatt, final UUID serviceuuid,
                                                              final UUID charactersticuuid) {
        return gatt.getService(serviceuuid)
                   .getCharacteristic(charactersticuuid);
    }
    /**
     * @param gatt the {@link BluetoothGatt} that contains the device that has been disconnected
     **/
    private void onGattDisconnected(final BluetoothGatt gatt) {
        // Runs for every disconnect reported by the callback, whether the app requested it, reset
        // caused it or the link was lost.
        final BluetoothDeviceDescription deviceDescription
                = BluetoothDeviceDescription.fromDevice(gatt.getDevice());

        log("gatt disconnected with device: " + deviceDescription.toString());
        log("current device is: " + _currentDevice);
        // Out of range is reported only while _currentDevice still names this address, which
        // disconnect() prevents by emptying it first.
        if (isConnectedDevice(deviceDescription))
            notifyEventOnUI(_onButtonOutOfRange, deviceDescription);
        // Closing releases this GATT client. A later connection creates a new one through
        // connectGatt.
        gatt.close();
        notifyEventOnUI(_onDisconnected, deviceDescription);
    }

    /**
     * Compares addresses only, so a name difference does not matter.
     */
    private boolean isConnectedDevice(final BluetoothDeviceDescription deviceDescription) {
        return _currentDevice.isPresent()
                && Objects.equals(_currentDevice.get().address(), deviceDescription.address());
    }

    /**
     * One callback object serves every connection, and all of them share this manager's fields.
     */
    private BluetoothGattCallback provideGattCallback() {
        return new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                log(String.format(Locale.US, "connection state: %d status: %d", status, newState));
                // Stored before the switch, so connectedDevice already sees the new state while
                // the events for it are still posted.
                _connectionSettings = newState;

                switch (newState) {
                    case BluetoothGatt.STATE_CONNECTED: {
                        // Service discovery is the first step of setup, and onServicesDiscovered
                        // continues the chain.
                        gatt.discoverServices();
                        break;
                    }
                    case BluetoothGatt.STATE_DISCONNECTED: {
                        onGattDisconnected(gatt);
                        break;
                    }
                }
            }

            @Override
            public void onServicesDiscovered(final BluetoothGatt gatt, int status) {
                log(String.format("servicesDiscovered on %s device",
                        TextUtils.isEmpty(gatt.getDevice().getName()) ? "UNKNOWN" : gatt.getDevice().getName()));

                // Every later step looks up characteristics in these services without null checks,
                // so all three must be present before setup starts.
                if (gatt.getService(BluetoothConstants.VSN_SIMPLE_SERVICE) == null
                        || gatt.getService(BluetoothConstants.BATTERY_SERVICE) == null
                        || gatt.getService(BluetoothConstants.SERVICE_GENERIC_ACCESS) == null) {
                    notifyEventOnUI(_onError, BluetoothDeviceDescription.fromDevice(gatt.getDevice()));
                    gatt.disconnect();
                    return;
                }

                // Setup requests are chained through completion callbacks, because Android GATT
                // handles only one outstanding read or write at a time.
                verify(gatt);
            }

            @Override
            public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
                log("change: " + charToString(characteristic));
                // Only the detection notify characteristic of the vendor service carries button
                // events. Other changes are just logged.
                if (!isButtonStateDetectionCharacteristic(characteristic)) return;

                final byte[] value = characteristic.getValue();
                // A release counts only if _previousEvent is PRESSED. KEY_DOWN then KEY_UP gives
                // one click. A second KEY_UP finds RELEASED and is ignored, as is any value
                // matching no event.
                final Optional<ButtonEvents> pressedButton = Optional.of(ButtonEvents.PRESSED);

                if (ButtonEvents.PRESSED.isEqualRawValue(value)) {
                    _previousEvent = Optional.of(ButtonEvents.PRESSED);

                } else if (ButtonEvents.RELEASED.isEqualRawValue(value)
                        && _previousEvent.equals(pressedButton)) {
                    _previousEvent = Optional.of(ButtonEvents.RELEASED);
                    // Setting _previousEvent to RELEASED consumes the press, so one press yields
                    // at most one click or long click.
                    notifyEventOnUI(_onButtonClicked, BluetoothDeviceDescription.fromDevice(gatt.getDevice()));

                } else if (ButtonEvents.LONG_PRESS_RELEASED.isEqualRawValue(value)
                        && _previousEvent.equals(pressedButton)) {
                    _previousEvent = Optional.of(ButtonEvents.LONG_PRESS_RELEASED);
                    notifyEventOnUI(_onButtonLongClick, BluetoothDeviceDescription.fromDevice(gatt.getDevice()));
                }
            }

            /**
             * This is called when reading from a specific BluetoothGattCharacteristic was completed
             */
            @Override
            public void onCharacteristicRead(final BluetoothGatt gatt,
                                             BluetoothGattCharacteristic characteristic,
                                             int status) {
                log("read done: " + charToString(characteristic));
                // Any failed read is reported as an error, which through reset ends the
                // connection.
                super.onCharacteristicRead(gatt, characteristic, status);

                if (status != BluetoothGatt.GATT_SUCCESS) {
                    notifyEventOnUI(_onError, BluetoothDeviceDescription.fromDevice(gatt.getDevice()));
                    return;
                }

                if (characteristic.getUuid().equals(BluetoothConstants.DEVICE_NAME_CHARACTERISTIC)) {
                    // The raw bytes are decoded as UTF-8. An empty name becomes UNKNOWN inside
                    // BluetoothDeviceDescription.
                    final String name = new String(characteristic.getValue(), Charset.forName("utf-8"));
                    _currentDevice = Optional.of(new BluetoothDeviceDescription(name,
                            gatt.getDevice()
                                .getAddress()));
                    // Only a successful name read continues setup with the battery read.
                    readBatteryLevel(gatt);
                }
                if (characteristic.getUuid().equals(BluetoothConstants.BATTERY_LEVEL_CHARACTERISTIC)) {
                    final byte[] bytes = characteristic.getValue();
                    // Only the first byte of the value is stored as the battery level.
                    _connectedDeviceState = _connectedDeviceState.withBatteryLevel(bytes[0]);
                    enableKeyPressDetection(gatt);
                }
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
                // Success needs no action here. onConnected was already posted when the descriptor
                // write was issued.
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    notifyEventOnUI(_onError, BluetoothDeviceDescription.fromDevice(gatt.getDevice()));
                }
            }

            @Override
            public void onCharacteristicWrite(final BluetoothGatt gatt,
                                              final BluetoothGattCharacteristic characteristic, final int status) {
                log("write: " + charToString(characteristic) + ", status: " + status);
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    notifyEventOnUI(_onError, BluetoothDeviceDescription.fromDevice(gatt.getDevice()));
                    return;
                }

                // Verification success starts the initializing phase. Completions of the next two
                // writes are recognized only while _isInitializing is set.
                if (characteristic.getUuid().equals(BluetoothConstants.APP_VERIFICATION_CHARACTERISTIC)) {
                    _isInitializing = true;
                    disableRedBlink(gatt);
                } else if (characteristic.getUuid().equals(BluetoothConstants.URGEN_ALERT_CHARACTERISTIC) && _isInitializing) {
                    // Uses the current DeviceSettings, so led and sound flags set in the
                    // constructor or setDeviceState apply on each connection.
                    setStealthMode(gatt, _connectedDeviceState.stealthMode());
                } else if (characteristic.getUuid().equals(BluetoothConstants.STEALH_MODE_CHARACTERISTIC) && _isInitializing) {
                    // Passes setup to the read callbacks: name, then battery, then key-detection
                    // write.
                    readName(gatt);
                } else if (characteristic.getUuid().equals(BluetoothConstants.KEY_PRESS_DETECTION_CONFIG_CHARACTERISTIC)) {
                    // Finishing the key-detection write ends setup. onConnected is posted right
                    // away, without waiting for the notification descriptor write to finish.
                    enableKeyPressNotification(gatt);
                    _isInitializing = false;
                    // Falls back to the GATT device's own description if the name read left
                    // _currentDevice empty.
                    notifyEventOnUI(_onConnected, _currentDevice.orElse(
                            BluetoothDeviceDescription.fromDevice(gatt.getDevice())));
                }
            }
        };
    }

    /**
     * Checks both characteristic and service UUIDs, so a characteristic with the same UUID in
     * another service is not taken as a button event.
     */
    private boolean isButtonStateDetectionCharacteristic(final BluetoothGattCharacteristic charact) {
        return BluetoothConstants.DETECTION_NOTIFY_CHARACTERISTIC.equals(charact.getUuid())
                && BluetoothConstants.VSN_SIMPLE_SERVICE.equals(charact.getService().getUuid());
    }

    private void log(final String message) {
        Logger.i(LOG_TAG, "[" + Thread.currentThread().getId() + "]: " + message);
    }

    /**
     * Joins the UUID and the byte array as text for logging. A null value prints as "null".
     */
    private static String charToString(final BluetoothGattCharacteristic characteristic) {
        return characteristic.getUuid().toString() + "|" + Arrays.toString(characteristic.getValue());
    }

    /**
     * Button events reported by the device through the detection notify characteristic.
     */
    private enum ButtonEvents {
        /**
         * Each constant matches a one-byte value from BluetoothConstants. PRESSED is the state
         * that both release events require.
         */
        PRESSED(BluetoothConstants.KEY_DOWN),
        RELEASED(BluetoothConstants.KEY_UP),
        LONG_PRESS_RELEASED(BluetoothConstants.KEY_PRESSED_LONG);

        private final byte[] _rawValue;

        ButtonEvents(final byte[] rawValue) {
            // Copies the shared constant arrays, so later changes to the public constants cannot
            // change these events.
            _rawValue = Arrays.copyOf(rawValue, rawValue.length);
        }

        /**
         * Returns a fresh copy on each call, so callers cannot change the stored bytes.
         */
        public byte[] rawValue() {
            return Arrays.copyOf(_rawValue, _rawValue.length);
        }

        /**
         * Compares contents byte by byte. A null or different-length value never matches.
         */
        public boolean isEqualRawValue(final byte[] value) {
            return Arrays.equals(rawValue(), value);
        }

    }
}
