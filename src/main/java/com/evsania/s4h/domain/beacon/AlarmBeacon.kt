/*
 * Advertises a fixed iBeacon-format packet over Bluetooth LE and keeps it running across Bluetooth
 * being switched off and on. start registers a receiver for adapter state changes, then advertises
 * at once or waits in WAITING_BLUETOOTH. A STATE_ON broadcast calls startAdvertising, which moves
 * to WAITING_CALLBACK until advertiseCallback reports success (STARTED) or failure (back to
 * WAITING_BLUETOOTH). Turning Bluetooth off while STARTED stops advertising and waits again. stop
 * is the only way back to STOPPED: it stops advertising, unregisters the receiver and drops the
 * stored context and adapter.
 */
package com.evsania.s4h.domain.beacon

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.le.AdvertiseCallback
import android.bluetooth.le.AdvertiseData
import android.bluetooth.le.AdvertiseSettings
import android.bluetooth.le.BluetoothLeAdvertiser
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import com.evsania.debug.Logger
import com.evsania.s4h.utils.BluetoothUtils
import java.nio.ByteBuffer
import java.util.UUID

class AlarmBeacon {
    companion object {
        private const val LOG_TAG = "BeaconAdvertiser"

        // Constants based on iBeacon specification
        private const val MANUFACTURER_ID = 0x4C      // Manufacturer ID used by iBeacon
        /**
         * Written big-endian by putShort, giving the bytes 0x02 then 0x15 at the start of the
         * payload.
         */
        private const val IBEACON_INDICATOR = 0x215.toShort()  // iBeacon type and length bytes

        private const val BEACON_UUID = "11223344-5566-7788-99aa-bbccddeeff00"
    }

    /**
     * STOPPED: no receiver registered; WAITING_BLUETOOTH: receiver registered, no advertising
     * running; WAITING_CALLBACK: start request accepted, result pending; STARTED: success
     * reported.
     */
    private enum class BeaconState {
        STOPPED,
        WAITING_BLUETOOTH,
        WAITING_CALLBACK,
        STARTED
    }

    /**
     * Stored by start so that stop can unregister the receiver.
     */
    private var context: Context? = null
    private var beaconState = BeaconState.STOPPED
    private var bluetoothAdapter: BluetoothAdapter? = null
    private var leAdvertiser: BluetoothLeAdvertiser? = null

    private val advertiseCallback = object : AdvertiseCallback() {
        override fun onStartSuccess(settingsInEffect: AdvertiseSettings?) {
            // A success that arrives after stop must not move the beacon out of STOPPED.
            if (beaconState == BeaconState.STOPPED) {
                return
            }
            Logger.d(LOG_TAG, "Started")
            beaconState = BeaconState.STARTED
        }

        override fun onStartFailure(errorCode: Int) {
            Logger.e(LOG_TAG, "onStartFailure($errorCode)")
            if (beaconState == BeaconState.STOPPED) {
                return
            }
            // Back to WAITING_BLUETOOTH, so the next STATE_ON broadcast retries.
            leAdvertiser = null
            beaconState = BeaconState.WAITING_BLUETOOTH
        }
    }

    private val bluetoothStateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                BluetoothAdapter.ACTION_STATE_CHANGED -> handleBluetoothStateChanged(intent)
            }
        }
    }

    private fun handleBluetoothStateChanged(intent: Intent) {
        // A missing extra yields BluetoothAdapter.ERROR, which matches neither branch and is
        // ignored.
        val state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)
        when (state) {
            BluetoothAdapter.STATE_ON -> {
                // Only a waiting beacon restarts; STATE_ON in any other state is ignored.
                if (beaconState == BeaconState.WAITING_BLUETOOTH) {
                    startAdvertising()
                }
            }
            BluetoothAdapter.STATE_OFF -> {
                // Only STARTED is handled; in WAITING_CALLBACK or WAITING_BLUETOOTH the state is
                // left unchanged.
                if (beaconState == BeaconState.STARTED) {
                    Logger.d(LOG_TAG, "Bluetooth is off")
                    stopAdvertising()
                    beaconState = BeaconState.WAITING_BLUETOOTH
                }
            }
        }
    }

    private fun getAdvertiseData(): AdvertiseData {
        // Layout is 2 + 16 + 2 + 2 + 1 = 23 bytes, filling the buffer exactly; the manufacturer ID
        // is passed separately to addManufacturerData.
        val uuid = UUID.fromString( BEACON_UUID )

        // This buffer will contain iBeacon's advertise data
        val buf = ByteBuffer.allocate( 23 )

        buf.putShort( IBEACON_INDICATOR )                // iBeacon custom specific data
        // ByteBuffer is big-endian by default, so the UUID bytes follow the order of the string.
        buf.putLong( uuid.mostSignificantBits )    // UUID
        buf.putLong( uuid.leastSignificantBits )   // UUID
        buf.putShort( 0 )                   // Major - value 0
        buf.putShort( 0 )                   // Minor - value 0
        buf.put(0xBD.toByte() )                    // txPower - iBeacon specific

        return AdvertiseData.Builder()
            .addManufacturerData( MANUFACTURER_ID, buf.array() )
            .build()
    }
    
    /**
     * These values set the radio's interval and power; the txPower byte in the payload is a fixed
     * value independent of them.
     */
    private fun getAdvertiseSettings(): AdvertiseSettings {
        return AdvertiseSettings.Builder()
            .setAdvertiseMode( AdvertiseSettings.ADVERTISE_MODE_BALANCED )
            .setConnectable( true )
            .setTxPowerLevel( AdvertiseSettings.ADVERTISE_TX_POWER_MEDIUM )
            .build()
    }

    @SuppressLint("MissingPermission")
    private fun startAdvertising() {
        // Precondition: start has set bluetoothAdapter; the receiver that also calls this is
        // unregistered by stop before the adapter is cleared.
        leAdvertiser = bluetoothAdapter!!.bluetoothLeAdvertiser
        // Returning here leaves the state at WAITING_BLUETOOTH, so a later STATE_ON can retry.
        if (leAdvertiser == null) {
            Logger.d(LOG_TAG, "Cannot get leAdvertiser")
            return
        }

        val advertiseSettings = getAdvertiseSettings()
        val advertiseData = getAdvertiseData()

        try {
            leAdvertiser!!.startAdvertising( advertiseSettings, advertiseData, advertiseCallback )
        }
        catch (e: Exception) {
            Logger.w(LOG_TAG, "BluetoothLeAdvertiser.startAdvertising() thrown exception $e")
            // State stays WAITING_BLUETOOTH, as in the null-advertiser case.
            leAdvertiser = null
            return
        }

        // Set only after the call returns; the final outcome arrives through advertiseCallback.
        beaconState = BeaconState.WAITING_CALLBACK
    }

    @SuppressLint("MissingPermission")
    fun start(context: Context) {
        // Any non-STOPPED state means the receiver is already registered, so repeated calls are
        // ignored.
        if (beaconState != BeaconState.STOPPED) {
            return
        }
        
        // Reused when already held; stop clears it, so each new start fetches it again.
        if (bluetoothAdapter == null) {
            bluetoothAdapter = BluetoothUtils.getBluetoothAdapter(context)
        }

        if ( bluetoothAdapter == null ) {
            Logger.d(LOG_TAG, "Cannot get bluetoothAdapter")
            // Failing here leaves the state STOPPED with no receiver registered.
            return
        }

        val intentFilter = IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED)
        // From API 33 the flags overload is used and marks the receiver exported.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(bluetoothStateReceiver, intentFilter, Context.RECEIVER_EXPORTED)
        }
        else {
            context.registerReceiver(bluetoothStateReceiver, intentFilter)
        }
        this.context = context

        // Set before the enabled check so that, if Bluetooth is off now, a later STATE_ON
        // broadcast starts advertising.
        beaconState = BeaconState.WAITING_BLUETOOTH

        if (!bluetoothAdapter!!.isEnabled) {
            Logger.d(LOG_TAG, "Waiting when Bluetooth is on")
            return
        }

        startAdvertising()
    }

    @SuppressLint("MissingPermission")
    private fun stopAdvertising() {
        try {
            leAdvertiser?.stopAdvertising( advertiseCallback )
        } catch (e: Throwable) {
            Logger.e(LOG_TAG, "BluetoothLeAdvertiser.stopAdvertising() thrown exception $e")
        }
        // Cleared even when stopAdvertising throws.
        leAdvertiser = null
    }

    fun stop() {
        // Runs from any non-STOPPED state, including WAITING_BLUETOOTH where leAdvertiser may be
        // null and stopAdvertising has nothing to stop.
        if (beaconState == BeaconState.STOPPED) {
            return
        }

        stopAdvertising()

        // Unregistered on the same context it was registered on, which is why start stored it.
        this.context?.unregisterReceiver(bluetoothStateReceiver)
        bluetoothAdapter = null
        this.context = null

        beaconState = BeaconState.STOPPED

        Logger.d(LOG_TAG, "Stopped")
    }
}
