/*
 * Tracks whether a cellular or Wi-Fi network with internet capability is up and turns that into a
 * connected or disconnected state for ProtectionStateMonitor. Callbacks arrive only between
 * register() and unregister(). onAvailable and onLost update the per-transport flags, then
 * updateConnectionState either reports DISCONNECTED at once or starts a TCP connect probe on the
 * IO dispatcher and reports its result on Main. A loss is re-checked only after
 * lostConnectionDelayMillis (default 180000 ms, three minutes), and a newer availability cancels
 * that pending re-check.
 */
package com.evsania.s4h.service

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.util.Log
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Socket
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NetworkMonitor(
    context: Context,
    private val protectionStateMonitor: ProtectionStateMonitor,
    private val serverHost: String = "www.google.com",
    private val serverPort: Int = 80,
    private val lostConnectionDelayMillis: Long = 180000
) : ConnectivityManager.NetworkCallback() {

    private val connectivityManager: ConnectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    /**
     * One flag per transport, not a count of networks.
     */
    private var isCellularAvailable = false
    private var isWifiAvailable = false
    private var isServerReachable = false

    /**
     * Pending deferred re-check started by onLost.
     */
    private var lostConnectionJob: Job? = null

    /**
     * Latest in-flight reachability probe; cancelled before each new evaluation so a stale result
     * cannot overwrite a newer one.
     */
    private var probeJob: Job? = null

    companion object {
        private const val TAG = "NetworkMonitor"
    }

    fun register() {
        val request = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .build()
        connectivityManager.registerNetworkCallback(request, this)
    }

    /**
     * Cancels only the deferred loss re-check; a probe already running can still report its
     * result.
     */
    fun unregister() {
        connectivityManager.unregisterNetworkCallback(this)
        lostConnectionJob?.cancel()
    }

    override fun onLost(network: Network) {
        super.onLost(network)

        // If capabilities are null, both "== true" checks are false, so neither flag changes.
        val capabilities = connectivityManager.getNetworkCapabilities(network)
        val isCellular = capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) == true
        val isWifi = capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true

        if (isCellular) {
            isCellularAvailable = false
            Log.d(TAG, "Cellular Connection Lost")
        }
        if (isWifi) {
            isWifiAvailable = false
            Log.d(TAG, "Wifi Connection Lost")
        }

        // Re-evaluate the connection only after a grace period, so short drops are ignored
        lostConnectionJob?.cancel()
        // With the default delay, a drop that recovers within three minutes triggers no
        // re-evaluation from this job.
        lostConnectionJob = CoroutineScope(Dispatchers.IO).launch {
            delay(lostConnectionDelayMillis)
            withContext(Dispatchers.Main) {
                updateConnectionState()
            }
        }
    }

    override fun onAvailable(network: Network) {
        super.onAvailable(network)

        val capabilities = connectivityManager.getNetworkCapabilities(network)
        val isCellular = capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) == true
        val isWifi = capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true

        if (isCellular) {
            isCellularAvailable = true
            Log.d(TAG, "Cellular Connection Available")
        }
        if (isWifi) {
            isWifiAvailable = true
            Log.d(TAG, "Wifi Connection Available")
        }

        // Drops any pending loss re-check, because the state is re-evaluated right away.
        lostConnectionJob?.cancel()
        updateConnectionState()
    }

    private fun updateConnectionState() {
        probeJob?.cancel()
        // With neither transport up, the probe is skipped and DISCONNECTED is reported at once.
        if (!isCellularAvailable && !isWifiAvailable) {
            isServerReachable = false
            protectionStateMonitor.setConnectionState(EvsaniaService.NetworkState.DISCONNECTED)
        } else {
            // The probe can block for up to 3 s, so it runs on IO. Its result is reported on Main
            // unless a newer update has cancelled it.
            probeJob = CoroutineScope(Dispatchers.IO).launch {
                val reachable = isServerReachable()
                withContext(Dispatchers.Main) {
                    isServerReachable = reachable
                    if (reachable) {
                        protectionStateMonitor.setConnectionState(EvsaniaService.NetworkState.CONNECTED)
                    } else {
                        protectionStateMonitor.setConnectionState(EvsaniaService.NetworkState.DISCONNECTED)
                    }
                }
            }
        }
    }

    /**
     * Blocks for up to 3000 ms while connecting, so it must be called off the main thread. Any
     * IOException, including a connect timeout, yields false.
     */
    private fun isServerReachable(): Boolean {
        return try {
            val socket = Socket()
            socket.connect(InetSocketAddress(serverHost, serverPort), 3000)
            socket.close()
            Log.d(TAG, "Server is reachable")
            true
        } catch (e: IOException) {
            Log.e(TAG, "Server is not reachable: ${e.message}")
            false
        }
    }
}
