/*
 * Builds a new BluetoothScannerWithTimeout on each call, each with the same fixed timeout.
 */
package com.evsania.s4h.bluetooth.scanners;

import android.content.Context;

import java.util.concurrent.TimeUnit;

/**
 * Gives the scanner that looks for alarm buttons.
 */
public class ScannerProvider {

    /**
     * 30 seconds, given in the milliseconds the scanner posts its stop with.
     */
    private static final long SCAN_TIMEOUT = TimeUnit.SECONDS.toMillis(30);

    public static BluetoothScannerWithTimeout provideBluetoothScanner(final Context context) {
        return new BluetoothScannerWithTimeout(context, SCAN_TIMEOUT);
    }
}
