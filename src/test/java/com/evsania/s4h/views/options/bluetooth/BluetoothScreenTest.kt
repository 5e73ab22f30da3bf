/*
 * Pairs a BLE button from the Bluetooth screen on a Pro account and checks that a long press
 * raises an alarm. LE is switched on in the shadowed adapter, and the screen's permission request
 * is granted. A scan result is fed to every registered scan callback, and the button is picked
 * from the list. The fake GATT server from buttonServices is then attached and the connection is
 * reported. The stored address and name and the battery text are checked next. Last, key values
 * are delivered to the GATT callback and must end in a BtAlarm at the backend.
 */
package com.evsania.s4h.views.options.bluetooth

import android.app.Application
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.ScanSettings
import android.bluetooth.le.ScanResult
import android.content.pm.PackageManager
import android.widget.ListView
import androidx.appcompat.widget.SwitchCompat
import androidx.test.core.app.ApplicationProvider
import com.evsania.s4h.R
import com.evsania.s4h.activities.OptionsActivity
import com.evsania.s4h.dispatch.SettingsManager
import com.evsania.s4h.domain.features.imp.Feature
import com.evsania.s4h.openOptions
import com.evsania.s4h.gpsFix
import com.evsania.s4h.registerDevice
import com.evsania.s4h.startBackend
import com.evsania.s4h.startMain
import com.evsania.s4h.startNext
import com.evsania.s4h.tap
import com.evsania.s4h.waitFor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class BluetoothScreenTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    /** The button's GATT server as the device offers it: its vendor, battery and generic access services. */
    private fun buttonServices(): List<BluetoothGattService> {
        fun uuid(s: String) = UUID.fromString(s)
        // Each service is primary and gets its characteristics added in the order given.
        fun service(id: String, vararg characteristics: BluetoothGattCharacteristic) =
                BluetoothGattService(uuid(id), BluetoothGattService.SERVICE_TYPE_PRIMARY).apply { characteristics.forEach { addCharacteristic(it) } }
        // Every characteristic can be read, written and notified, with read and write permission.
        // Its value defaults to a single zero byte.
        fun characteristic(id: String, value: ByteArray = byteArrayOf(0)) = BluetoothGattCharacteristic(uuid(id),
                BluetoothGattCharacteristic.PROPERTY_READ or BluetoothGattCharacteristic.PROPERTY_WRITE or BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ or BluetoothGattCharacteristic.PERMISSION_WRITE).apply { setValue(value) }
        // Only this characteristic carries a descriptor, and the button's key values are later
        // delivered through it.
        val notify = characteristic("fffffff4-00f7-4000-b000-000000000000").apply {
            addDescriptor(BluetoothGattDescriptor(uuid("00002902-0000-1000-8000-00805f9b34fb"), BluetoothGattDescriptor.PERMISSION_WRITE))
        }
        // Order matters: the test later takes services[0] as the vendor service holding the key
        // characteristic. The battery characteristic holds 85, which the screen must show. The
        // name characteristic holds SOS Button, which must become the stored device name.
        return listOf(
                service("fffffff0-00f7-4000-b000-000000000000", characteristic("fffffff5-00f7-4000-b000-000000000000"),
                        characteristic("fffffff2-00f7-4000-b000-000000000000"), notify,
                        characteristic("fffffff1-00f7-4000-b000-000000000000"), characteristic("fffffff3-00f7-4000-b000-000000000000")),
                service("0000180f-0000-1000-8000-00805f9b34fb", characteristic("00002a19-0000-1000-8000-00805f9b34fb", byteArrayOf(85))),
                service("00001800-0000-1000-8000-00805f9b34fb", characteristic("00002a00-0000-1000-8000-00805f9b34fb", "SOS Button".toByteArray())))
    }

    @Test
    fun aButtonPairedOnTheBluetoothScreenRaisesTheAlarmOnALongPress() {
        // The phone has Bluetooth LE, switched on.
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
        val adapter = app.getSystemService(BluetoothManager::class.java).adapter
        shadowOf(adapter).setEnabled(true)
        val server = startBackend()
        val options = openOptions(startMain(registerDevice(server, "paul.pro@northwind.example", "Pro-Pass-2", "7700900102")))

        options.tap(Feature.BluetoothFeature)
        val screen = startNext(OptionsActivity::class.java)
        ShadowLooper.idleMainLooper()
        screen.findViewById<SwitchCompat>(R.id.enable_bluetooth_status).isChecked = true
        // The user allows what the screen asks for.
        val request = shadowOf(screen).lastRequestedPermission
        // Grants the permissions at the shadow application and then calls the result callback by
        // hand, because Robolectric does not deliver it. Every requested permission is reported as
        // granted.
        shadowOf(app).grantPermissions(*request.requestedPermissions)
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        // Scanning has begun once the LE scanner has a callback registered.
        waitFor { shadowOf(adapter.bluetoothLeScanner).scanCallbacks.isNotEmpty() }

        // The button advertises; the user picks it from the list.
        val button = adapter.getRemoteDevice("C0:FF:EE:00:00:01")
        shadowOf(button).setName("V.ALRT 0001")
        // The result reaches every callback with an RSSI of -50 and no scan record.
        shadowOf(adapter.bluetoothLeScanner).scanCallbacks.forEach { it.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, ScanResult(button, null, -50, 0)) }
        ShadowLooper.idleMainLooper()
        // Position 1 is clicked, not 0, because the scanned button is expected in the list's
        // second row.
        shadowOf(screen.findViewById<ListView>(R.id.list_device)).performItemClick(1)
        // Picking the device must open exactly one GATT connection on it, and single() fails
        // otherwise.
        val gatt = shadowOf(button).bluetoothGatts.single()
        val services = buttonServices()
        services.forEach { shadowOf(gatt).addDiscoverableService(it) }
        // Notifications on the key characteristic are allowed before the connection is reported.
        shadowOf(gatt).allowCharacteristicNotification(services[0].getCharacteristic(UUID.fromString("fffffff4-00f7-4000-b000-000000000000")))
        shadowOf(button).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED)
        ShadowLooper.idleMainLooper()

        val settings = SettingsManager.instance(app)
        assertEquals(listOf("C0:FF:EE:00:00:01", "SOS Button"), listOf(settings.bluetoothDefaultDevice(), settings.bluetoothDefaultDeviceName()))
        assertEquals(true, screen.findViewById<android.widget.TextView>(R.id.battery_level_text).text.contains("85"))

        // A long press on the button.
        val keys = services[0].getCharacteristic(UUID.fromString("fffffff4-00f7-4000-b000-000000000000"))
        // The two values are written to the same characteristic, and each is delivered as a
        // separate change, in this order.
        for (value in listOf(byteArrayOf(1), byteArrayOf(3))) {
            keys.setValue(value)
            shadowOf(gatt).gattCallback.onCharacteristicChanged(gatt, keys)
        }
        ShadowLooper.idleMainLooper()
        // The GPS fix is supplied after the press and before the test waits for the alarm.
        gpsFix()
        waitFor { server.alarms().isNotEmpty() }
        assertEquals("BtAlarm", server.alarms().single().trigger)
        server.stop()
    }
}
