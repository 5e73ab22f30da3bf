/*
 * Looks up the Bluetooth adapter and LE support for a Context, and builds the list of Bluetooth
 * runtime permissions to request. getRequiredPermissions combines the API level, the LE feature
 * check and two SettingsManager flags, and isBluetoothEnabled relies on getBluetoothAdapter
 * returning null when there is no service.
 */
package com.evsania.s4h.utils;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evsania.s4h.dispatch.SettingsManager;

import java.util.ArrayList;
import java.util.List;

public class BluetoothUtils {
    @Nullable
    public static BluetoothAdapter getBluetoothAdapter(@NonNull Context context) {
        Object bluetoothService = context.getSystemService(Context.BLUETOOTH_SERVICE);
        // The instanceof test also rejects a null service, so devices without Bluetooth get null
        // instead of a cast or null-pointer exception.
        if (bluetoothService instanceof BluetoothManager) {
            return ((BluetoothManager) bluetoothService).getAdapter();
        } else {
            return null;
        }
    }

    public static boolean isBluetoothEnabled(@NonNull Context context) {
        BluetoothAdapter bluetoothAdapter = getBluetoothAdapter(context);
        return (bluetoothAdapter != null) && bluetoothAdapter.isEnabled();
    }

    public static boolean isBluetoothLeSupported(@NonNull Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    @NonNull
    public static List<String> getRequiredPermissions(@NonNull Context context) {
        List<String> permissions = new ArrayList<>();
        // Below Android 12 (S), or without LE, the list stays empty; callers get an empty list,
        // never null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && isBluetoothLeSupported(context)) {
            permissions.add(Manifest.permission.BLUETOOTH_ADVERTISE);
            SettingsManager settingsManager = SettingsManager.instance(context);
            // Scan and connect are added only when the Bluetooth setting is on and this is not the
            // lite version, while advertise is requested in both cases.
            if (settingsManager.bluetoothEnabled() && !settingsManager.isLiteVersion()) {
                permissions.add(Manifest.permission.BLUETOOTH_SCAN);
                permissions.add(Manifest.permission.BLUETOOTH_CONNECT);
            }
        }
        return permissions;
    }
}
