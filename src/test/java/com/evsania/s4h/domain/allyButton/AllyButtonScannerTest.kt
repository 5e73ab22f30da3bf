/*
 * Checks that an Ally button advert seen by a BLE scan raises a Bluetooth alarm. The test builds a
 * scan record from raw advert bytes and hands it to every callback the app registered on the
 * shadow scanner. It then lets pending main-looper work run, supplies a location fix and waits for
 * the backend to log exactly one alarm.
 */
package com.evsania.s4h.domain.allyButton

import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.pm.PackageManager
import androidx.test.core.app.ApplicationProvider
import com.evsania.s4h.gpsFix
import com.evsania.s4h.registerDevice
import com.evsania.s4h.startBackend
import com.evsania.s4h.startMain
import com.evsania.s4h.waitFor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.nio.ByteBuffer
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class AllyButtonScannerTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    /** An iBeacon advert of the Ally button: Apple's company id, the button's UUID and [major]. */
    private fun advert(major: Int): ScanRecord {
        val uuid = UUID.fromString("EBEFD083-70A2-47C8-9837-E7B5634DF524")
        // The buffer is sized to what is put in: nine header bytes, sixteen for the UUID, two
        // shorts and one byte make 30.
        val bytes = ByteBuffer.allocate(30).put(byteArrayOf(2, 1, 6, 0x1A, 0xFF.toByte(), 0x4C, 0, 2, 0x15))
                .putLong(uuid.mostSignificantBits).putLong(uuid.leastSignificantBits).putShort(major.toShort()).putShort(1).put(-59)
        // getMethod finds public methods only, and invoke takes null as the receiver because the
        // method is static.
        return ScanRecord::class.java.getMethod("parseFromBytes", ByteArray::class.java).invoke(null, bytes.array()) as ScanRecord
    }

    @Test
    fun anAllyButtonAdvertRaisesTheBluetoothAlarm() {
        // The phone has Bluetooth LE, switched on, and the user has allowed scanning.
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
        val adapter = app.getSystemService(BluetoothManager::class.java).adapter
        shadowOf(adapter).setEnabled(true)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN)
        val server = startBackend()
        startMain(registerDevice(server, "paul.pro@northwind.example", "Pro-Pass-2", "7700900102"))
        val scanner = shadowOf(adapter.bluetoothLeScanner)

        val ally = adapter.getRemoteDevice("C0:FF:EE:00:00:02")
        // If the app registered no scan callback, nothing is delivered and no alarm follows.
        scanner.scanCallbacks.forEach { it.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, ScanResult(ally, advert(5), -60, 0)) }
        // Runs any work pending on the main looper before the fix is supplied.
        ShadowLooper.idleMainLooper()
        gpsFix()
        waitFor { server.alarms().isNotEmpty() }
        assertEquals("BtAlarm", server.alarms().single().trigger)
        server.stop()
    }
}
