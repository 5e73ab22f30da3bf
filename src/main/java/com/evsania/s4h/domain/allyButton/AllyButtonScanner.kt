/*
 * Watches Bluetooth LE advertisements for one iBeacon-style UUID and turns matching ones into
 * alarm calls. startScan stores the AlarmCallback, then startInternal starts a hardware-filtered,
 * low-power scan. Results flow through scanCallback into processScanResult, which checks the Major
 * low byte and rate-limits alarms. scannerState, leScanner and alarmCallback are shared by these
 * paths. stopScan or a scan failure goes through stopInternal, which stops the scan and clears the
 * scanner and callback fields. The companion object lets callers check permissions and BLE support
 * before starting.
 */
package com.evsania.s4h.domain.allyButton

import android.Manifest
import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.SystemClock
import androidx.core.content.ContextCompat
import com.evsania.debug.Logger
import com.evsania.s4h.utils.BluetoothUtils
import java.nio.ByteBuffer
import java.util.UUID

class AllyButtonScanner {
    companion object {
        private const val LOG_TAG = "AllyButtonScanner"

        // Constants based on iBeacon specification
        private const val MANUFACTURER_ID = 0x4C      // Manufacturer ID used by iBeacon
        /**
         * Counted from the start of the payload returned by getManufacturerSpecificData, which
         * excludes the manufacturer ID: 2 prefix bytes, 16 UUID bytes, then Major at 18 and 19.
         */
        private const val MAJOR_FIELD_INDEX = 19     // Index of the low byte of the Major field in raw data

        private const val BEACON_UUID = "EBEFD083-70A2-47C8-9837-E7B5634DF524"

        /**
         * Compared against differences of SystemClock.elapsedRealtime values, so wall-clock
         * changes do not affect it.
         */
        private const val MIN_ALARM_TIME_INTERVAL = 6000 // Alarm call interval in milliseconds (SystemClock.elapsedRealtime)

        /**
         * Returns list of permissions the module requires
         */
        fun getRequiredPermissions(): List<String> {
            // ACCESS_FINE_LOCATION is always requested; BLUETOOTH_SCAN is added only on Android 12
            // (API 31) and later, where that runtime permission exists.
            val permissions = mutableListOf<String>()
            permissions.add( Manifest.permission.ACCESS_FINE_LOCATION )
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                permissions.add( Manifest.permission.BLUETOOTH_SCAN )
            }
            return permissions
        }

        /**
         * Returns true if app has all required permissions
         */
        @JvmStatic
        fun hasPermissions(context: Context): Boolean {
                // all would return true for an empty list, but the list always holds at least the
                // location permission.
                return getRequiredPermissions().all {
                ContextCompat.checkSelfPermission(context, it ) == PackageManager.PERMISSION_GRANTED
            }
        }

        /**
         * Returns true if BLE is supported on the device
         */
        @JvmStatic
        fun isFeatureAvailable(context: Context): Boolean {
            return BluetoothUtils.isBluetoothLeSupported(context)
        }
    }

    /**
     * Supplied to startScan; raiseAlarm is invoked from processScanResult at most once per
     * MIN_ALARM_TIME_INTERVAL for this scanner instance.
     */
    interface AlarmCallback {
        fun raiseAlarm()
    }

    private enum class ScannerState {
        STOPPED,
        STARTED
    }

    /**
     * Guards startScan and stopScan against repeated calls; changed only after a successful start,
     * a stop or a scan failure.
     */
    private var scannerState = ScannerState.STOPPED
    private var leScanner: BluetoothLeScanner? = null
    private var alarmCallback: AlarmCallback? = null
    /**
     * Elapsed-realtime of the last raised alarm; null until the first alarm and never cleared by
     * stopScan, so the interval also spans a stop and restart.
     */
    private var lastAlarmTime: Long? = null

    private val scanCallback = object: ScanCallback() {
        override fun onScanResult(callbackType: Int, result: ScanResult?) {
            processScanResult(result)
        }

        // Batches are delivered only with a non-zero report delay; getScanSettings sets zero, but
        // each batched result would be handled the same way.
        override fun onBatchScanResults(results: MutableList<ScanResult>?) {
            results?.let {
                for (result in it) {
                    processScanResult(result)
                }
            }
        }

        override fun onScanFailed(errorCode: Int) {
            Logger.e(LOG_TAG, "onScanFailed(errorCode=$errorCode)")
            // stopInternal drops the scanner and callback; resetting the state lets a later
            // startScan start a fresh scan instead of returning early.
            stopInternal()
            scannerState = ScannerState.STOPPED
        }
    }

    private fun processScanResult(result: ScanResult?) {
        // A result arriving after stopInternal cleared the callback is dropped here.
        if (result == null || alarmCallback == null) {
            return
        }

        // Example: last alarm at 10000 ms; a result at 15000 gives 5000 < 6000 and is skipped,
        // while one at 16000 gives 6000 and is processed.
        val currentTime = SystemClock.elapsedRealtime()

        // Skip scan result if time interval from last Alarm is less than MIN_ALARM_TIME_INTERVAL
        if (lastAlarmTime != null && (currentTime - lastAlarmTime!!) < MIN_ALARM_TIME_INTERVAL) {
            return
        }

        result.scanRecord?.let { record->
            // iBeacon's structure contains manufacturer data
            record.getManufacturerSpecificData( MANUFACTURER_ID )?.let { manufacturerData ->
                // Now check that low byte of 2-byte "Major" field is in range 1..100
                if ( manufacturerData.size > MAJOR_FIELD_INDEX) {
                    // Byte is signed, so raw values 0x80..0xFF become negative and, like 0, fall
                    // outside 1..100; a raw 0x05 gives 5 and raises the alarm.
                    val majorValue = manufacturerData[MAJOR_FIELD_INDEX].toInt()
                    if (majorValue in 1..100) {
                        Logger.d(LOG_TAG, "Call raiseAlarm()")
                        // Timestamp is recorded before the callback runs, so later results are
                        // held off for the full interval.
                        lastAlarmTime = currentTime
                        alarmCallback!!.raiseAlarm()                        // Raise alarm
                    }
                }
            }
        }
    }

    /**
     * Matching happens in the Bluetooth stack. Only manufacturer 0x4C payloads with this UUID, a
     * Major high byte of 0 and a Minor of 1 get through. The Major low byte is left free and is
     * checked in processScanResult.
     */
    private fun getScanFilter(): ScanFilter {
        val builder = ScanFilter.Builder()
        val uuid = UUID.fromString( BEACON_UUID )

        // Manufacturer data: 2-byte prefix, UUID, Major (0x0000), Minor (0x0001)
        val buf = ByteBuffer.allocate( 22 )
        // Placeholder for the 2 prefix bytes, which the mask ignores.
        buf.putShort( 0 )
        // ByteBuffer is big-endian by default, so the two longs lay out the UUID bytes in the
        // order they appear in the string.
        buf.putLong( uuid.mostSignificantBits )
        buf.putLong( uuid.leastSignificantBits )
        // Bytes 18 and 19 are Major (only byte 18 is matched); bytes 20 and 21 are Minor, matched
        // as 0x00 0x01.
        buf.put( 0.toByte() )
        buf.put( 0.toByte() )
        buf.put( 0.toByte() )
        buf.put( 1.toByte() )

        // Filter mask ignores the 2-byte prefix and the low byte of the Major field
        val bm = byteArrayOf( 0x00, 0x00,
            (-1).toByte(), (-1).toByte(), (-1).toByte(), (-1).toByte(),
            (-1).toByte(), (-1).toByte(), (-1).toByte(), (-1).toByte(),
            (-1).toByte(), (-1).toByte(), (-1).toByte(), (-1).toByte(),
            (-1).toByte(), (-1).toByte(), (-1).toByte(), (-1).toByte(),
            (-1).toByte(), 0.toByte(), (-1).toByte(),
            (-1).toByte() )

        // 76 equals MANUFACTURER_ID (0x4C); data and mask are both 22 bytes, and mask index 19 is
        // the zero entry that leaves the Major low byte unchecked.
        builder.setManufacturerData( 76, buf.array(), bm )
        return builder.build()
    }

    private fun getScanSettings(): ScanSettings {
        // A zero report delay delivers each match at once through onScanResult; low-power mode
        // scans less often to save battery, so detection can lag.
        val builder = ScanSettings.Builder()
        // Set report delay to zero
        builder.setReportDelay(0)
        // Set scan mode to low power
        builder.setScanMode(ScanSettings.SCAN_MODE_LOW_POWER)

        return builder.build()
    }

    private fun startInternal(context: Context): Boolean {
        // Failure returns false without touching scannerState; startScan then clears the callback.
        val bluetoothAdapter = BluetoothUtils.getBluetoothAdapter(context)
        if ( bluetoothAdapter == null ) {
            Logger.d(LOG_TAG, "Cannot get bluetoothAdapter")
            return false
        }

        // Kept in a field so stopInternal can stop the same scanner later; the property can be
        // null, for example while Bluetooth is off.
        leScanner = bluetoothAdapter.bluetoothLeScanner
        if ( leScanner == null ) {
            Logger.d(LOG_TAG, "Cannot get LeScanner")
            return false
        }

        val scanFilter = getScanFilter()
        val scanSettings = getScanSettings()

        try {
            leScanner?.startScan( listOf( scanFilter ), scanSettings, scanCallback )
        } catch (e: Throwable) {
            Logger.w(LOG_TAG, "BluetoothLeScanner.startScan() thrown exception $e")
            // Cleared so a later stopInternal does not call stopScan for a scan that never
            // started.
            leScanner = null
            return false
        }

        return true
    }

    /**
     * Returns true when already started and keeps the first callback rather than the new one.
     */
    fun startScan(context: Context, callback: AlarmCallback): Boolean {
        if (scannerState == ScannerState.STARTED) {
            return true
        }

        Logger.d(LOG_TAG, "starting..")

        // Set before the scan starts so that results delivered right after registration are not
        // dropped by processScanResult.
        alarmCallback = callback

        if (startInternal(context)) {
            Logger.d(LOG_TAG, "started")
            scannerState = ScannerState.STARTED
            return true
        }

        // A failed start leaves the state STOPPED with no callback held.
        alarmCallback = null
        return false
    }

    private fun stopInternal()
    {
        // Stop scanning
        try {
            // Exceptions are logged and swallowed so the fields below are always cleared.
            leScanner?.stopScan( scanCallback )
        } catch (e: Throwable) {
            Logger.w(LOG_TAG, "BluetoothLeScanner.stopScan() thrown exception $e")
        }

        leScanner = null
        alarmCallback = null
    }

    fun stopScan() {
        // Also returns early when onScanFailed has already stopped the scan.
        if (scannerState == ScannerState.STOPPED) {
            return
        }

        Logger.d(LOG_TAG, "stop")

        stopInternal()

        scannerState = ScannerState.STOPPED
    }

    fun isStarted(): Boolean {
        return scannerState == ScannerState.STARTED
    }
}
