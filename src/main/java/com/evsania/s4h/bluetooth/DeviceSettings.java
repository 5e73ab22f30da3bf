package com.evsania.s4h.bluetooth;

import com.evsania.s4h.bluetooth.utils.BitFlag;

/**
 * The LED and sound state of a connected button, with its last read battery level. Each with*
 * method returns a changed copy.
 */
class DeviceSettings {
    private final boolean _ledEnabled;
    private final boolean _soundEnabled;
    private final int _batteryLevel;

    DeviceSettings(final boolean ledEnabled, final boolean soundEnabled, final int batteryLevel) {
        _ledEnabled = ledEnabled;
        _soundEnabled = soundEnabled;
        _batteryLevel = batteryLevel;
    }

    boolean ledEnabled() {
        return _ledEnabled;
    }

    boolean soundEnabled() {
        return _soundEnabled;
    }

    int batteryLevel() {
        return _batteryLevel;
    }

    DeviceSettings withLedStatus(final boolean ledEnabled) {
        return new DeviceSettings(ledEnabled, _soundEnabled, _batteryLevel);
    }

    DeviceSettings withSoundStatus(final boolean soundEnabled) {
        return new DeviceSettings(_ledEnabled, soundEnabled, _batteryLevel);
    }

    DeviceSettings withBatteryLevel(final int batteryLevel) {
        return new DeviceSettings(_ledEnabled, _soundEnabled, batteryLevel);
    }

    /**
     * The stealth mode byte: no bit set keeps LED and sound on, and each disabled one sets its
     * bit. Both off gives 0x03.
     */
    int stealthMode() {
        final BitFlag mode = new BitFlag(BluetoothConstants.ENABLED_LED_AND_SOUND[0]);
        if (!_ledEnabled) mode.set(BluetoothConstants.DISABLED_LED_VALUE[0]);
        if (!_soundEnabled) mode.set(BluetoothConstants.DISABLED_SOUND_VALUE[0]);
        return mode.toInt();
    }
}
