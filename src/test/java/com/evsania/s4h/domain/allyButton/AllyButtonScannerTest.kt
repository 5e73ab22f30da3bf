package com.evsania.s4h.domain.allyButton

import android.app.Application
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import androidx.test.core.app.ApplicationProvider
import com.evsania.s4h.raisedAlarm
import com.evsania.s4h.registerDevice
import com.evsania.s4h.startBackend
import com.evsania.s4h.startProtectionService
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.nio.ByteBuffer
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class AllyButtonScannerTest {
    /** On a Pro account, the advert of a pressed Ally button raises a Bluetooth alarm. */
    @Test
    fun allyBeacon() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val adapter = app.getSystemService(BluetoothManager::class.java).adapter
        shadowOf(adapter).setEnabled(true)
        val server = startBackend()
        registerDevice(server, "paul.pro@northwind.example", "Pro-Pass-2", "7700900102")
        val service = startProtectionService()

        // The Bluetooth stack's part: the advert of the pressed button, in iBeacon form
        // (Apple's company id, the Ally UUID, major 5, minor 1).
        val uuid = UUID.fromString("EBEFD083-70A2-47C8-9837-E7B5634DF524")
        val advert = ByteBuffer.allocate(26).put(25).put(0xFF.toByte()).put(0x4C).put(0).put(2).put(21)
            .putLong(uuid.mostSignificantBits).putLong(uuid.leastSignificantBits).putShort(5).putShort(1).array()
        shadowOf(adapter.bluetoothLeScanner).scanCallbacks.single().onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES,
            ScanResult(adapter.getRemoteDevice("00:11:22:33:44:66"), ScanRecord.parseFromBytes(advert), -60, 0))

        assertEquals("BtAlarm", raisedAlarm(server, service.get()).trigger)
    }
}
