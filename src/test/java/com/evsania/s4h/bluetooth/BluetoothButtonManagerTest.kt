/*
 * Checks the Bluetooth alarm button path end to end. With Bluetooth LE present and switched on, a
 * registered device and a stored default button address, the protection service connects to that
 * button. The test then feeds notifications on the detection characteristic into the connection's
 * callback by hand and expects the server to record an alarm whose trigger is BtAlarm.
 */
package com.evsania.s4h.bluetooth

import android.app.Application
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.content.pm.PackageManager
import androidx.test.core.app.ApplicationProvider
import com.evsania.s4h.dispatch.SettingsManager
import com.evsania.s4h.raisedAlarm
import com.evsania.s4h.registerDevice
import com.evsania.s4h.startBackend
import com.evsania.s4h.startProtectionService
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BluetoothButtonManagerTest {
    /** A long press of the paired Bluetooth alarm button raises a Bluetooth alarm. */
    @Test
    fun longPress() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val adapter = app.getSystemService(BluetoothManager::class.java).adapter
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
        shadowOf(adapter).setEnabled(true)
        val server = startBackend()
        registerDevice(server, "lena.lite@northwind.example", "Lite-Pass-1", "7700900101")
        // As pairing the button left it.
        SettingsManager.instance(app).setBluetoothDefaultDevice("00:11:22:33:44:55")
        val service = startProtectionService()

        // The button's part: over the connection the service opened, it reports the key down, then the long press.
        val gatt = shadowOf(adapter.getRemoteDevice("00:11:22:33:44:55")).bluetoothGatts.single()
        val key = BluetoothGattCharacteristic(BluetoothConstants.DETECTION_NOTIFY_CHARACTERISTIC, 0, 0)
        // addCharacteristic links the characteristic back to this service, so the characteristic's
        // service is the expected one when the callback reads it.
        BluetoothGattService(BluetoothConstants.VSN_SIMPLE_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY).addCharacteristic(key)
        // The two values go in this order, key down first, each as its own notification.
        for (value in listOf(BluetoothConstants.KEY_DOWN, BluetoothConstants.KEY_PRESSED_LONG)) {
            key.value = value
            shadowOf(gatt).gattCallback.onCharacteristicChanged(gatt, key)
        }

        assertEquals("BtAlarm", raisedAlarm(server, service.get()).trigger)
    }
}
