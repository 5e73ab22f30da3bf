/*
 * Collects the GATT service and characteristic UUIDs, the byte payloads written or matched by
 * BluetoothButtonManager, and the long-click reset delay. It also has a lookup for the
 * urgent-alert characteristic that assumes the vendor service exists.
 */
package com.evsania.s4h.bluetooth;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

final class BluetoothConstants {

    /**
     * The vendor service that holds the verification, key-detection, notification, stealth-mode
     * and urgent-alert characteristics. All of them share this UUID pattern and differ only in the
     * first group.
     */
    public static final UUID VSN_SIMPLE_SERVICE = UUID.fromString("fffffff0-00f7-4000-b000-000000000000");
    public static final UUID APP_VERIFICATION_CHARACTERISTIC = UUID.fromString("fffffff5-00f7-4000-b000-000000000000");
    public static final UUID KEY_PRESS_DETECTION_CONFIG_CHARACTERISTIC = UUID.fromString("fffffff2-00f7-4000-b000-000000000000");
    public static final UUID DETECTION_NOTIFY_CHARACTERISTIC = UUID.fromString("fffffff4-00f7-4000-b000-000000000000");
    public static final UUID STEALH_MODE_CHARACTERISTIC = UUID.fromString("FFFFFFF1-00F7-4000-B000-000000000000");
    public static final UUID URGEN_ALERT_CHARACTERISTIC = UUID.fromString("fffffff3-00f7-4000-b000-000000000000");
    /**
     * The standard client characteristic configuration descriptor UUID, written with
     * ENABLE_NOTIFICATION_VALUE to turn on notifications.
     */
    public static UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /**
     * The standard battery service and battery level characteristic. Only the first byte of the
     * level is used.
     */
    public static final UUID BATTERY_SERVICE = UUID.fromString("0000180F-0000-1000-8000-00805f9b34fb");
    public static final UUID BATTERY_LEVEL_CHARACTERISTIC = UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb");
    /**
     * The standard generic access service and its device name characteristic. The name is read as
     * UTF-8 during setup.
     */
    public static final UUID SERVICE_GENERIC_ACCESS = UUID.fromString("00001800-0000-1000-8000-00805f9b34fb");
    public static final UUID DEVICE_NAME_CHARACTERISTIC = UUID.fromString("00002A00-0000-1000-8000-00805f9b34fb");

    public static final byte[] ENABLE_KEY_DETECTION_VALUE = {0x03};
    public static final byte[] ENABLE_NOTIFICATION_VALUE = new byte[]{0x01,0x00};
    public static final byte[] NEW_APP_VERIFICATION_VALUE = {(byte) 0x80, (byte) 0xBE, (byte) 0xF5, (byte) 0xAC, (byte) 0xFF};
    /**
     * One-byte values received through the detection notify characteristic. ButtonEvents matches
     * notifications against these exactly.
     */
    public static final byte[] KEY_DOWN = {0x01};
    public static final byte[] KEY_UP = {0x00};
    public static final byte[] KEY_PRESSED_LONG = {0x03};

    public static final byte[] DISABLED_LED_VALUE = {0x02};
    public static final byte[] DISABLED_SOUND_VALUE ={0x01};
    public static final byte []ENABLED_LED_AND_SOUND = {0x00};
    public static final byte[] NO_ALERT_VALUE = {0x00};

    /**
     * 1 second in milliseconds, the wait before the alert reset that follows a long click.
     */
    public static final long LONG_CLICK_RED_BLINK_DELAY = TimeUnit.SECONDS.toMillis(1);


    /**
     * Fails on getCharacteristic if the vendor service is missing.
     */
    public static BluetoothGattCharacteristic urgenAlert(BluetoothGatt gatt)
    {
        return gatt.getService(BluetoothConstants.VSN_SIMPLE_SERVICE)
                .getCharacteristic(BluetoothConstants.URGEN_ALERT_CHARACTERISTIC);
    }
}
