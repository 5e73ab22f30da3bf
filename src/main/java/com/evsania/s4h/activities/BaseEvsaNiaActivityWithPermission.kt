/*
 * Base activity that checks runtime permissions and reports the outcome as PermissionResult values
 * on a shared flow instead of callbacks. checkPermissions either emits a granted result at once or
 * asks the system, whose answer arrives in onRequestPermissionsResult and is emitted as well.
 * Emissions run in the activity's own main-thread coroutine scope, which onDestroy cancels. The
 * flow has no replay, so a collector must already be subscribed before checkPermissions is called,
 * or the result is dropped.
 */
package com.evsania.s4h.activities

import android.Manifest
import android.content.pm.PackageManager

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

abstract class BaseEvsaNiaActivityWithPermission<ContextType>
        : BaseEvsaNiaActivity<ContextType>(), CoroutineScope by CoroutineScope(Dispatchers.Main) {

    private val mutableSharedFlow = MutableSharedFlow<PermissionResult>()

    val permissionFlow: SharedFlow<PermissionResult> get() = mutableSharedFlow.asSharedFlow()

    /**
     * Only permissions not yet granted are requested, and requestCode comes back unchanged in the
     * result so collectors can tell requests apart.
     */
    fun checkPermissions(permissionsArray: List<String>, requestCode: Int) {
        val permissions = mutableListOf<String>()
        for (permission in permissionsArray) {
            if (ContextCompat.checkSelfPermission(
                    this,
                    permission
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                // On newer Android versions, fine location must be requested together with coarse
                // location in the same request.
                if (permission == Manifest.permission.ACCESS_FINE_LOCATION) {
                    permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION)
                }
                permissions.add(permission)
            }
        }

        // Nothing is missing, so success is emitted without any dialog; for example, with
        // everything already granted, request code 7 yields PermissionResult(7, true).
        if (permissions.isEmpty()) {
            launch {
                mutableSharedFlow.emit(PermissionResult(requestCode, true))
            }
        } else {
            ActivityCompat.requestPermissions(
                this,
                permissions.toTypedArray(),
                requestCode
            )
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An empty permissions array means the request was interrupted, so it is reported as
        // denied.
        if (permissions.isNotEmpty()) {
            // All or nothing: if the user allows only approximate location, coarse is granted but
            // fine is denied, and the whole result becomes false.
            var permissionGranted = true
            for (element in grantResults) {
                if (element != PackageManager.PERMISSION_GRANTED) {
                    permissionGranted = false
                    break
                }
            }
            launch {
                mutableSharedFlow.emit(PermissionResult(requestCode, permissionGranted))
            }
        } else {
            launch {
                mutableSharedFlow.emit(PermissionResult(requestCode, false))
            }
        }
    }

    override fun onDestroy() {
        // The scope is cancelled first, so no pending emission runs after the activity is
        // destroyed.
        cancel()
        super.onDestroy()
    }

    data class PermissionResult(val requestCode: Int, val granted: Boolean)

}
