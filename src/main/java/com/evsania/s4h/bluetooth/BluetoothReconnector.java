package com.evsania.s4h.bluetooth;

import android.content.Context;

import com.welrotec.mdtlib.concurrency.CTHandler;
import com.welrotec.mdtlib.functional.Receiver;
import com.welrotec.mdtlib.subscription.interfaces.Subscription;
import com.evsania.debug.Logger;
import com.evsania.s4h.dispatch.SettingsManager;
import com.evsania.s4h.service.EvsaniaService;
import com.evsania.s4h.utils.BluetoothUtils;

import java.util.concurrent.TimeUnit;

/**
 * Brings a button back that went out of range: it tries to connect to the same address again
 * after RECONNECT_DELAY, and again after each failed try, until the button answers, Bluetooth is
 * turned off, another button (or none) is chosen or cancel() is called.
 */
public class BluetoothReconnector {

    private static final String LOG_TAG = "BluetoothReconnector";
    private static final long RECONNECT_DELAY = TimeUnit.SECONDS.toMillis(5);

    private final Context _context;
    private final Subscription<Receiver<EvsaniaService.BluetoothState>> _bluetoothStateChanged;
    private final BluetoothButtonManager _manager;

    private String _lostAddress = null;
    private final Runnable _reconnect = this::reconnect;

    private final Receiver<BluetoothDeviceDescription> _onOutOfRange = this::onOutOfRange;
    private final Receiver<BluetoothDeviceDescription> _onConnected = device -> stopReconnecting();
    private final Receiver<EvsaniaService.BluetoothState> _onBluetoothState = this::onBluetoothState;

    public BluetoothReconnector(final Context context,
                                final Subscription<Receiver<EvsaniaService.BluetoothState>> bluetoothStateChanged,
                                final BluetoothButtonManager manager) {
        _context = context;
        _bluetoothStateChanged = bluetoothStateChanged;
        _manager = manager;

        _manager.onDeviceOutofRange().subscribe(_onOutOfRange);
        _manager.onDeviceConnected().subscribe(_onConnected);
        _bluetoothStateChanged.subscribe(_onBluetoothState);
    }

    public void cancel() {
        stopReconnecting();
        _manager.onDeviceOutofRange().unsubscribe(_onOutOfRange);
        _manager.onDeviceConnected().unsubscribe(_onConnected);
        _bluetoothStateChanged.unsubscribe(_onBluetoothState);
    }

    private void onOutOfRange(final BluetoothDeviceDescription device) {
        Logger.i(LOG_TAG, "out of range: " + device);
        _lostAddress = device.address();
        CTHandler.get().removeCallbacks(_reconnect);
        CTHandler.get().postDelayed(_reconnect, RECONNECT_DELAY);
    }

    /**
     * With Bluetooth off no try is made; the service connects to the stored button itself once it
     * is on again.
     */
    private void onBluetoothState(final EvsaniaService.BluetoothState state) {
        if (state == EvsaniaService.BluetoothState.DISABLED) stopReconnecting();
    }

    /**
     * Choosing or clearing a button empties the stored default device, so a lost button that is no
     * longer the chosen one is not brought back.
     */
    private void reconnect() {
        if (_lostAddress == null
                || !_lostAddress.equals(SettingsManager.instance(_context).bluetoothDefaultDevice())
                || !BluetoothUtils.isBluetoothEnabled(_context)) return;
        Logger.i(LOG_TAG, "reconnecting to " + _lostAddress);
        // A try that fails ends in another out-of-range report, which schedules the next one.
        _manager.forceConnectToDevice(_lostAddress);
    }

    private void stopReconnecting() {
        _lostAddress = null;
        CTHandler.get().removeCallbacks(_reconnect);
    }
}
