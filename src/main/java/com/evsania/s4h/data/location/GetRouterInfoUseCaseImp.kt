/*
 * Fills a RouterInfo with the SSID and BSSID of the connected Wi-Fi network, or of the first
 * nearby access point if none is connected. Without coarse location permission, or when any
 * exception is thrown, the RouterInfo is returned as constructed.
 */
package com.evsania.s4h.data.location

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager

import androidx.core.app.ActivityCompat

import com.isupatches.wisefy.WiseFy
import com.evsania.s4h.service.RouterInfo

import javax.inject.Inject

class GetRouterInfoUseCaseImp @Inject constructor(
    val context: Context
) : GetRouterInfoUseCase {
    override fun invoke(): RouterInfo {
        val routerInfo = RouterInfo()
        try {
            // When permission is denied, no lookup runs and the default RouterInfo is returned.
            if (ActivityCompat.checkSelfPermission(
                    context,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED
            ) {


                @SuppressLint("WifiManagerLeak") val smarts =
                    WiseFy.Brains(context).getSmarts()
                val connManager =
                    context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val mWifi =
                    connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
                val currentNetwork = smarts.getCurrentNetwork()
                routerInfo.apply {
                    // The connected network is used only when the platform reports Wi-Fi connected
                    // and WiseFy also returns a current network.
                    if (mWifi != null && mWifi.isConnected == true && currentNetwork != null) {
                        ssid = currentNetwork.ssid
                        bssid = currentNetwork.bssid
                    } else {
                        // Not connected to Wi-Fi: use the first nearby access point instead
                        val list = smarts.getNearbyAccessPoints(true)
                        // Only the first entry is read; with a null or empty list, both fields
                        // keep their defaults.
                        if (list != null && list.isNotEmpty()) {
                            ssid = list[0].SSID
                            bssid = list[0].BSSID
                        }
                    }

                }

            }
        }catch (ex: Exception) {

        }
        return routerInfo
    }
}
