/*
 * Immutable name and address pair for a Bluetooth device, compared by address only. A null or
 * empty name is stored as UNKNOWN.
 */
package com.evsania.s4h.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

public class BluetoothDeviceDescription {
    private String _name;
    private String _address;

    /**
     * Normalizing the name keeps toString and UI text non-empty. Example: a device reporting no
     * name becomes "UNKNOWN AA:BB…"-style text in toString.
     */
    public BluetoothDeviceDescription(String name, String address) {
        _name = TextUtils.isEmpty(name) ? "UNKNOWN" : name;
        _address = address;
    }
    public String name() {return _name;}

    public String address() {return _address;}

    /**
     * Reads the name and address from the device. A device that reports no name becomes UNKNOWN.
     */
    public static BluetoothDeviceDescription fromDevice(BluetoothDevice device) {
        return new BluetoothDeviceDescription(device.getName(), device.getAddress());
    }

    @Override
    public String toString() {
        return new StringBuilder(_name).append(" ").append(_address).toString();
    }

    /**
     * Two descriptions with the same address are equal even with different names, so renaming does
     * not change identity. hashCode agrees by hashing the address alone.
     */
    @Override
    public boolean equals(Object rhs) {
        if (null == rhs) return false;
        if (this == rhs) return true;
        if (!(rhs instanceof BluetoothDeviceDescription)) return false;
        BluetoothDeviceDescription src = (BluetoothDeviceDescription) rhs;
        return TextUtils.equals(src.address(), _address);
    }

    @Override
    public int hashCode() {
        return _address.hashCode();
    }
}
