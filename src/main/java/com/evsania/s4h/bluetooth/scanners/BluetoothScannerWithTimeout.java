/*
 * Runs one Bluetooth LE scan at a time and forwards each new device to whoever subscribes through
 * onDeviceDiscovered. startScan first calls stopScan, then starts the platform scan with the
 * shared callback and posts _stopOnTimeout on CTHandler; stopScan removes that post and ends the
 * platform scan. _scanner serves as the running flag, so results that arrive while it is null are
 * dropped. _discoveredAddresses is cleared on each start and filters repeats by address.
 */
package com.evsania.s4h.bluetooth.scanners;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;

import com.welrotec.mdtlib.concurrency.CTHandler;
import com.welrotec.mdtlib.functional.Receiver;
import com.welrotec.mdtlib.subscription.ReceiverSubscription;
import com.welrotec.mdtlib.subscription.interfaces.Subscription;
import com.evsania.debug.Logger;
import com.evsania.s4h.bluetooth.BluetoothDeviceDescription;
import com.evsania.s4h.utils.BluetoothUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Scans for Bluetooth LE devices and stops by itself after the timeout. Each device found is
 * reported once per scan. The platform calls back on the main thread.
 */
public class BluetoothScannerWithTimeout {

    private static final String LOG_TAG = "BluetoothScanner";

    private final Context _context;
    private final long _timeoutMillis;
    private final ReceiverSubscription<BluetoothDeviceDescription> _onDiscovered = new ReceiverSubscription<>();
    /**
     * Holds the addresses reported in the current scan; Set.add returning false is what marks a
     * repeat.
     */
    private final Set<String> _discoveredAddresses = new HashSet<>();
    /**
     * One Runnable instance is kept so that removeCallbacks in stopScan can find the timeout that
     * startScan posted.
     */
    private final Runnable _stopOnTimeout = this::stopScan;

    /**
     * Non-null only while a scan runs; onDeviceFound and stopScan both test it.
     */
    private BluetoothLeScanner _scanner = null;

    private final ScanCallback _scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            onDeviceFound(result);
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            // Batch results go through the same filter, so a device already reported singly is not
            // reported again.
            for (ScanResult result : results) onDeviceFound(result);
        }

        @Override
        public void onScanFailed(int errorCode) {
            Logger.e(LOG_TAG, "scan failed: " + errorCode);
            // A failed scan goes through stopScan, which clears _scanner and the pending timeout,
            // so any late result is ignored.
            stopScan();
        }
    };

    public BluetoothScannerWithTimeout(final Context context, final long timeoutMillis) {
        _context = context;
        _timeoutMillis = timeoutMillis;
    }

    public Subscription<Receiver<BluetoothDeviceDescription>> onDeviceDiscovered() {
        return _onDiscovered;
    }

    /**
     * A scan already running starts over, with its timeout, and reports every device again.
     * Without an enabled adapter, or without the scan permission, nothing is found.
     */
    public void startScan() {
        // Stopping comes before the checks, so an early return below still leaves no old scan or
        // timeout running.
        stopScan();
        final BluetoothAdapter adapter = BluetoothUtils.getBluetoothAdapter(_context);
        if (adapter == null || !adapter.isEnabled() || adapter.getBluetoothLeScanner() == null) return;

        // The list is cleared only once a start is attempted, so a start that returns early keeps
        // the last scan's addresses.
        _discoveredAddresses.clear();
        try {
            _scanner = adapter.getBluetoothLeScanner();
            _scanner.startScan(_scanCallback);
        } catch (SecurityException e) {
            // _scanner is reset, so stopScan and onDeviceFound treat the object as idle, and no
            // timeout is posted.
            Logger.w(LOG_TAG, "cannot scan: " + e);
            _scanner = null;
            return;
        }
        // The timeout is posted only after a successful start; with ScannerProvider's 30-second
        // timeout the scan ends 30 s later unless it is stopped or restarted first.
        CTHandler.get().postDelayed(_stopOnTimeout, _timeoutMillis);
    }

    public void stopScan() {
        // Removing the timeout first means a manual stop also cancels it, so a stale timeout
        // cannot end a later scan.
        CTHandler.get().removeCallbacks(_stopOnTimeout);
        if (_scanner == null) return;
        try {
            _scanner.stopScan(_scanCallback);
        } catch (SecurityException | IllegalStateException e) {
            // Either exception is only logged and _scanner is still cleared below, so the object
            // returns to idle.
            Logger.w(LOG_TAG, "cannot stop scan: " + e);
        }
        _scanner = null;
    }

    private void onDeviceFound(final ScanResult result) {
        if (result == null || result.getDevice() == null) return;
        // Example: two results for one address in the same scan; the first add succeeds and is
        // reported, and the second add returns false and is dropped.
        if (_scanner == null || !_discoveredAddresses.add(result.getDevice().getAddress())) return;
        _onDiscovered.receive(BluetoothDeviceDescription.fromDevice(result.getDevice()));
    }
}
