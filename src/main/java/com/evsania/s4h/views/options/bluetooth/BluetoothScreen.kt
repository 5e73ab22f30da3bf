/*
 * A view controller for the Bluetooth button settings screen. It binds to EvsaniaService and turns
 * the service's button manager events (discovered, connected, disconnected, error) into calls on a
 * BluetoothView. Permission requests go out through the context and come back on its
 * permissionFlow, tagged with ENABLE_PERMISSIONS_CODE or REFRESH_PERMISSIONS_CODE. Those two codes
 * send results to the enable path or the scan path. Turning the feature on checks support,
 * requests permissions, reconnects a remembered device, starts scanning and the ally button, and
 * then saves the enabled flag. Turning it off saves the default device for later reconnection and
 * reverses those steps. Work that needs the service is skipped while _optApi is empty.
 */
package com.evsania.s4h.views.options.bluetooth

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.annimon.stream.Optional
import com.annimon.stream.Stream
import com.welrotec.mdtlib.functional.Receiver
import com.welrotec.mdtlib.service.ConnectServiceOperation
import com.welrotec.mdtlib.views.BasicViewController
import com.welrotec.mdtlib.views.interfaces.HaveAndroidContext
import com.evsania.s4h.R
import com.evsania.s4h.activities.BaseEvsaNiaActivityWithPermission
import com.evsania.s4h.bluetooth.BluetoothButtonManager
import com.evsania.s4h.bluetooth.BluetoothDeviceDescription
import com.evsania.s4h.contexts.CloseThis
import com.evsania.s4h.contexts.HaveSettings
import com.evsania.s4h.contexts.PermissionCheckable
import com.evsania.s4h.domain.allyButton.AllyButtonScanner
import com.evsania.s4h.service.EvsaniaService
import com.evsania.s4h.service.EvsaniaServiceInterface
import com.evsania.s4h.utils.BluetoothUtils
import com.evsania.s4h.views.dialogs.Dialogs
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * ContextType must provide an Android context, closing, settings and permission requests. Every
 * bound is nullable, so context() results are null-checked or forced with !! before use.
 */
class BluetoothScreen<ContextType> : BasicViewController<ContextType, BluetoothView>(), BluetoothViewControllerInterface
        where ContextType : HaveAndroidContext?, ContextType : CloseThis?, ContextType : HaveSettings?, ContextType : PermissionCheckable? {
    override fun spawnView(): BluetoothView {
        return BluetoothView(this)
    }

    // Null before onActivate, empty from activation until the service binds, and holding the
    // service afterwards. Handlers that use ?. or ifPresent do nothing until the service is bound.
    @Transient
    private var _optApi: Optional<EvsaniaServiceInterface>? = null
    // Built in onActivate, and handleModes forces it with !!. The list order is the index order
    // that setModes receives.
    @Transient
    private var _modes: List<BluetoothViewControllerInterface.DeviceStateMatcher>? = null
    // Holds the most recently shown disconnect confirmation dialog.
    private var _dialog: AlertDialog? = null

    override fun onActivate(context: ContextType) {
        super.onActivate(context)
        // The four entries cover every combination of the two flags, so handleModes finds a match
        // for any LED/sound pair the device reports.
        _modes = listOf(
            BluetoothViewControllerInterface.DeviceStateMatcher(
                true,
                true,
                getString(R.string.bluetooth_mode_normal)
            ),
            BluetoothViewControllerInterface.DeviceStateMatcher(
                true,
                false,
                getString(R.string.bluetooth_mode_sound_disabled)
            ),
            BluetoothViewControllerInterface.DeviceStateMatcher(
                false,
                true,
                getString(R.string.bluetooth_mode_led_disabled)
            ),
            BluetoothViewControllerInterface.DeviceStateMatcher(
                false,
                false,
                getString(R.string.bluetooth_mode_all_disabled)
            )
        )
        // Resets the handle on each activation, so a service from an earlier activation is not
        // reused before onServiceConnected runs again.
        _optApi = Optional.empty()
        // Ties the service binding to the active period. The callback receives the bound interface
        // and hands it to onServiceConnected.
        terminateOnDeactivate(
            ConnectServiceOperation<EvsaniaServiceInterface>(
                androidContext(),
                EvsaniaService::class.java
            ) { api -> onServiceConnected(api) })
        // Registers the router for permission results, so the checkPermissions calls made later in
        // onRefresh and turnOnBluetooth reach their handlers.
        observeBluetoothPermissions()

        // If ally button is enabled on start, but has no permission, show alert to grant one
        if (enableBluetoothStatus()) {
            // The ally button needs permissions of its own, separate from the enable list.
            // requireNotNull throws if the Android context is gone at this point.
            if (!AllyButtonScanner.hasPermissions(context = requireNotNull(androidContext()))) {
                showAllyButtonPermissionsAlert()
            }
        }
    }

    override fun androidContext(): Context? {
        val context = context()
        return context?.androidContext()
    }

    // Clears the device list first, then stops if there is no adapter or Bluetooth is off; the off
    // case shows a dismissable dialog. Otherwise it marks the already connected device as selected
    // and requests the full permission set. Scanning itself starts in onRefreshPermission once
    // that request is granted.
    override fun onRefresh() {
        val parent = androidContext() ?: return
        if (view() != null) view()?.clearDevices()
        val bluetoothAdapter = BluetoothUtils.getBluetoothAdapter(parent)
        if (bluetoothAdapter == null) {
            view()?.showMessage(parent.getString(R.string.bluetooth_device_bluetooth_disabled))
            return
        } else if (!bluetoothAdapter.isEnabled) {
            AlertDialog.Builder(
                context()!!.androidContext(),
                R.style.AppCompatAlertDialogStyle
            )
                .setTitle(R.string.bluetooth_device_bluetooth_turn_off_title)
                .setMessage(R.string.bluetooth_device_bluetooth_turn_off)
                .setCancelable(true)
                .setPositiveButton(
                    R.string.bluetooth_device_check_button_ok
                ) { dialog, _ -> dialog.cancel() }
                .show()
            return
        }

        (_optApi ?: return).flatMap { x -> x.bluetoothButtonManager() }
                    .flatMap { x -> x.connectedDevice() }
            .ifPresent { x -> view()!!.setSelectedDevice(x)  }

        // Scanning needs precise location, plus scan and connect rights on Android 12 and newer.
        // That is why the refresh path always asks for the full list.
        val perm = fullPermissionsList
        if (context() != null)
            context()!!.checkPermissions(perm, REFRESH_PERMISSIONS_CODE)
    }

    override fun getCurrentDeviceName(): String {
        return context()!!.settings().bluetoothDefaultDeviceName()
    }

    // Connects by address and then tells the service a button was connected. Nothing happens while
    // the service or its manager is absent.
    override fun onDeviceSelected(device: BluetoothDeviceDescription) {
        _optApi?.flatMap { x -> x.bluetoothButtonManager() }
            ?.ifPresent { btDevice: BluetoothButtonManager ->
                btDevice.connectToDevice(device.address())
                _optApi?.ifPresent { a -> a.onBluetoothButtonConnected() }
            }
    }

    override fun onDeviceClearDialog() {
        // On confirmation it forgets the remembered disconnected device, so a later enable will
        // not reconnect it. It then disconnects and re-reads the enabled state, clearing the list
        // when the feature is off.
        _dialog = Dialogs.showCheckChoiceDialog(
            androidContext(),
            R.string.message_disconnect_device,
            {
                if (context() != null)
                    context()!!.settings()
                        ?.setBluetoothDisconnectedDevice("")
                onDeviceClear()
                val enabled = enableBluetoothStatus()
                if (!enabled)
                    view()?.clearDevices()
                view()?.updateEnabledStatus(enabled)
            },
            view()?.onCancel
        )
    }

    override fun onDeviceClear() {
        // Passes an empty address to connectToDevice instead of a device address. What that does
        // is decided by the button manager; afterwards the current-device display is refreshed.
        _optApi?.flatMap { x -> x.bluetoothButtonManager() }
            ?.ifPresent { x -> x.connectToDevice("") }
        view()?.showCurrentDevice()
    }

    override fun onFilterStatusChanged(status: Boolean) {
        if (context() != null)
            context()!!.settings()?.setBluetoothFilterStatus(status)
        // Refreshing re-runs the permission request, which in turn restarts the scan.
        onRefresh()
    }

    // Holds only BLUETOOTH_CONNECT on Android 12 and newer, and is empty below that. Checks
    // against it therefore pass on older versions.
    private val bluetoothVAlertPermissions: List<String>
        private get() {
            val perm: MutableList<String> = ArrayList()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                perm.add(Manifest.permission.BLUETOOTH_CONNECT)
            }
            return perm
        }
    private val fullPermissionsList: List<String>
        private get() {
            val perm: MutableList<String> = ArrayList()
            perm.add(Manifest.permission.ACCESS_FINE_LOCATION)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                perm.add(Manifest.permission.BLUETOOTH_SCAN)
                perm.add(Manifest.permission.BLUETOOTH_CONNECT)
            }
            return perm
        }

    // When a device address is already stored, as disconnected or default, no scan is needed to
    // reach it, so only the connect permission is asked for. With neither address stored, or no
    // settings, the full scan set is used. For example, on Android 12 with no stored address this
    // is location, scan and connect.
    private val enablePermissionsList: List<String>
        private get() {
            val manager = context()?.settings()
                ?: return fullPermissionsList
            val disconnectedDevice: String = manager.bluetoothDisconnectedDevice()
            if (disconnectedDevice.isNotEmpty())
                return bluetoothVAlertPermissions
            val defaultDevice: String = manager.bluetoothDefaultDevice()
            if (defaultDevice.isNotEmpty())
                return bluetoothVAlertPermissions

            return fullPermissionsList
        }

    // Stops at the first permission not granted. With no Android context it returns true without
    // checking.
    private fun checkPermissions(perms: List<String>): Boolean {
        val parent = androidContext() ?: return true
        for (perm in perms) {
            if (ContextCompat.checkSelfPermission(
                    parent,
                    perm
                ) != PackageManager.PERMISSION_GRANTED
            ) return false
        }
        return true
    }

    private val hasEnablePermissions: Boolean
        private get() {
            return checkPermissions(enablePermissionsList)
        }

    private val hasFullPermissions: Boolean
        private get() {
            return checkPermissions(fullPermissionsList)
        }

    // The feature counts as supported if either the classic button manager or the ally button
    // scanner reports it available.
    private fun isBluetoothButtonSupported(): Boolean {
        val context = androidContext() ?: return false
        return (BluetoothButtonManager.isFeatureaAvailable(context)
                || AllyButtonScanner.isFeatureAvailable(context))
    }

    override fun enableBluetoothStatus(): Boolean {
        return context()?.settings()?.bluetoothEnabled() ?: false
            && isBluetoothButtonSupported()
            && hasEnablePermissions
            && BluetoothUtils.isBluetoothEnabled(androidContext()!!)
    }

    override fun onEnableBluetoothChanged(status: Boolean) {
        // Acts only when the requested state differs from the current one. Turning on is
        // asynchronous: it finishes after the permission result arrives.
        val active = enableBluetoothStatus()
        if (status != active) {
            if (status) {
                turnOnBluetooth()
            } else {
                turnOffBluetooth()
            }
        }
    }

    override fun onModeChanged(state: BluetoothViewControllerInterface.DeviceStateMatcher) {
        // Applies the chosen matcher's LED and sound flags to the button manager. Nothing happens
        // if the service has no manager.
        _optApi!!.flatMap { x -> x.bluetoothButtonManager() }
            .ifPresent { x -> x.setDeviceState(state.led(), state.sound()) }
    }

    override fun onBackPressed() {
        if (context() != null)
            context()!!.closeThis()
    }

    // Resets the switch and explains why, then returns false so turnOnBluetooth stops before
    // asking for permissions.
    private fun checkBluetoothSupported(): Boolean {
        if (!isBluetoothButtonSupported()) {
            view()?.setEnableBluetoothStatus(false)
            view()?.showAlertDialog(
                getString(R.string.bluetooth_button_not_supported)
            )
            return false
        }
        return true
    }

    // Same pattern for the adapter being switched off. It forces androidContext() with !!, so the
    // context must still be present.
    private fun checkBluetoothEnabled(): Boolean {
        if (!BluetoothUtils.isBluetoothEnabled(androidContext()!!)) {
            view()?.setEnableBluetoothStatus(false)
            view()?.showAlertDialog(
                getString(R.string.bluetooth_device_turn_on_bluetooth)
            )
            return false
        }
        return true
    }

    // Maps each missing permission to user-facing text. The LinkedHashSet keeps request order and
    // merges scan and connect, which share one string. For example, if both are missing the result
    // has size 1, and that size picks the plural form.
    private fun getReadableMissedPermissions(requiredPermissions: List<String>): Set<String> {
        val parent = androidContext() ?: return setOf()
        val result: LinkedHashSet<String> = LinkedHashSet()
        for (permission in requiredPermissions) {
            if (ContextCompat.checkSelfPermission(
                    parent,
                    permission
                ) == PackageManager.PERMISSION_GRANTED
            )
                continue

            when (permission) {
                Manifest.permission.ACCESS_FINE_LOCATION -> {
                    // From Android 12 the location text names precise location, because users can
                    // grant approximate location instead.
                    val message = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        getString(R.string.bluetooth_button_precise_location)
                    } else {
                        getString(R.string.bluetooth_button_location)
                    }
                    result.add(message)
                }
                Manifest.permission.BLUETOOTH_SCAN ->
                    result.add(getString(R.string.bluetooth_button_bluetooth_permission))
                Manifest.permission.BLUETOOTH_CONNECT ->
                    result.add(getString(R.string.bluetooth_button_bluetooth_permission))
            }
        }
        return result
    }

    // Collected in lifecycleScope. Results with any request code other than the two in the
    // companion object are ignored.
    private fun observeBluetoothPermissions() {
        context()!!.permissionFlow
            .onEach { permissionResult: BaseEvsaNiaActivityWithPermission.PermissionResult ->
                when (permissionResult.requestCode) {
                    ENABLE_PERMISSIONS_CODE ->
                        onEnablePermission(permissionResult)
                    REFRESH_PERMISSIONS_CODE ->
                        onRefreshPermission(permissionResult)
                }
            }
            .launchIn(this.lifecycleScope)
    }

    // A denial lists what is still missing from the full set. A grant starts a scan through the
    // button manager.
    private fun onRefreshPermission(result: BaseEvsaNiaActivityWithPermission.PermissionResult) {
        if (!result.granted) {
            val missed = getReadableMissedPermissions(fullPermissionsList)
            view()?.showAlertDialog(
                getQuantityString(
                    R.plurals.bluetooth_button_refresh_permission,
                    missed.size,
                    missed.joinToString()
                )
            )
        } else {
            _optApi!!.flatMap { x -> x.bluetoothButtonManager() }
                .ifPresent { x -> x.startScan() }
        }
    }

    // A denial puts the switch back to off and lists what is missing from the enable set, which
    // may be smaller than the full set.
    private fun onEnablePermission(result: BaseEvsaNiaActivityWithPermission.PermissionResult) {
        if (!result.granted) {
            view()?.setEnableBluetoothStatus(false)
            val missed = getReadableMissedPermissions(enablePermissionsList)
            view()?.showAlertDialog(
                getQuantityString(
                    R.plurals.bluetooth_button_enable_permission,
                    missed.size,
                    missed.joinToString()
                )
            )
        } else {
            onEnablePermissionsChecked()
        }
    }

    // Runs after the enable permissions are granted, in a fixed order. First it reconnects a
    // remembered device, then shows status and scans, then starts the ally button, and only then
    // saves the flag. Any early return leaves the enabled setting unchanged.
    private fun onEnablePermissionsChecked() {
        if (!checkBluetoothEnabled()) return
        val ssi = _optApi?.orElse(null) ?: return
        val manager = context()?.settings() ?: return
        val parent = context()?.androidContext() ?: return

        // check if any device is disconnected - connect to it
        val disconnectedDevice: String = manager.bluetoothDisconnectedDevice()
        if (disconnectedDevice.isNotEmpty()) {
            ssi.bluetoothButtonManager()
                .ifPresent { btDevice: BluetoothButtonManager ->
                    btDevice.connectToDevice(disconnectedDevice)
                    ssi.onBluetoothButtonConnected()
                }
        }

        // show current status / start scan
        ssi.bluetoothButtonManager()
            .ifPresent { btDevice: BluetoothButtonManager ->
                view()?.showCurrentDevice()
                // The enable set may have lacked scan rights, so scanning waits for the full set.
                if (hasFullPermissions) btDevice.startScan()
            }

        // start ally button, or show alert if its permissions are missing
        if (AllyButtonScanner.hasPermissions(parent)) {
            if (!ssi.startAllyButton()) {
                view()?.showAlertDialog(parent.getString(R.string.bluetooth_cannot_start_ally_button))
            }
        } else {
            // The feature is still switched on below; only the ally button part is reported as
            // missing permissions.
            showAllyButtonPermissionsAlert()
        }

        // Saved even if the ally button failed to start, since that failure only shows an alert.
        manager.setBluetoothEnabled(true)

        view()?.showPairingUI(true)
    }

    private fun showAllyButtonPermissionsAlert() {
        val missedPermissions = getReadableMissedPermissions(AllyButtonScanner.getRequiredPermissions())
        view()?.showAlertDialog(
            getQuantityString(
                R.plurals.bluetooth_no_ally_button_permissions,
                missedPermissions.size,
                missedPermissions.joinToString()
            )
        )
    }

    private fun turnOnBluetooth() {
        // Without a bound service the switch is put back to off instead of asking for permissions.
        if (_optApi?.isPresent != true) {
            view()?.setEnableBluetoothStatus(false)
            return
        }

        if (!checkBluetoothSupported())
            return

        val permissions = enablePermissionsList
        // The result returns through permissionFlow with ENABLE_PERMISSIONS_CODE and continues in
        // onEnablePermission.
        context()?.checkPermissions(permissions, ENABLE_PERMISSIONS_CODE)
    }

    private fun turnOffBluetooth() {
        if (_optApi?.isPresent != true) {
            // Without a bound service the switch stays on, since nothing can be turned off.
            view()?.setEnableBluetoothStatus(true)
            return
        }

        val ssi = _optApi!!.get()
        val manager = context()?.settings() ?: return

        // Stores the default device as the disconnected one, so the next
        // onEnablePermissionsChecked reconnects it automatically.
        manager.setBluetoothDisconnectedDevice(manager.bluetoothDefaultDevice())
        onDeviceClear()

        ssi.stopAllyButton()

        // Saved last, after the device is disconnected and the ally button is stopped.
        manager.setBluetoothEnabled(false)

        view()?.clearDevices()
        view()?.showPairingUI(false)
    }

    // Returns an empty string when the context is gone, so callers never receive null text.
    private fun getString(resId: Int): String = androidContext()?.getString(resId) ?: ""

    private fun getQuantityString(resId: Int, quantity: Int, vararg formatArgs: Any?): String {
        return androidContext()?.resources?.getQuantityString(resId, quantity, *formatArgs) ?: ""
    }

    // Called from ConnectServiceOperation once the service binds. Every subscription made here
    // uses keepSubscribedWhileActive, so it is meant to end when the controller deactivates.
    private fun onServiceConnected(service: EvsaniaServiceInterface) {
        _optApi = Optional.ofNullable(service)
        _optApi!!.ifPresent { api: EvsaniaServiceInterface ->
            keepSubscribedWhileActive(api.bluetoothStatusChanged(), Receiver { state: EvsaniaService.BluetoothState? ->
                view()?.updateEnabledStatus(enableBluetoothStatus())
                // A disabled state clears the list and hides device settings. Any other state
                // restarts scanning, but only with the full permission set.
                if (state == EvsaniaService.BluetoothState.DISABLED) {
                    view()?.clearDevices()
                    view()?.deviceSettingsShow(false)
                } else {
                    api.bluetoothButtonManager().ifPresent { x ->
                        if (hasFullPermissions) x.startScan()
                    }
                }
            })
        }
        // Restores the screen for a device that was already connected before this controller
        // bound, then listens for later device events.
        _optApi!!
            .flatMap { x -> x.bluetoothButtonManager() }
            .ifPresent { btDevice: BluetoothButtonManager ->
                if (enableBluetoothStatus()) {
                    view()?.showCurrentDevice()
                    if (hasFullPermissions) btDevice.startScan()
                }

                btDevice.connectedDevice().ifPresent { x ->
                    view()?.showCurrentDevice()
                    view()?.setSelectedDevice(x)
                    setupDeviceSettings(btDevice)
                }

                keepSubscribedWhileActive(btDevice.onDeviceDiscovered(), Receiver { device: BluetoothDeviceDescription ->
                    view()?.addDevice(device)
                })
                // A new connection replaces the discovered list with the selected device and
                // records the connected flag in settings.
                keepSubscribedWhileActive(btDevice.onDeviceConnected(), Receiver { device: BluetoothDeviceDescription ->
                    val manager = context()?.settings()
                    manager?.setBluetoothConnected(true)

                    view()?.clearDevices()
                    view()?.setSelectedDevice(device)
                    view()?.showCurrentDevice()
                    setupDeviceSettings(btDevice)
                })
                // The disconnected device may be null, so only the selection and settings panel
                // are reset and the enabled state is re-read.
                keepSubscribedWhileActive(btDevice.onDeviceDisconnected(), Receiver { device: BluetoothDeviceDescription? ->
                    val manager = context()?.settings()
                    manager?.setBluetoothConnected(false)

                    view()?.showCurrentDevice()
                    view()?.removeSelection()
                    view()?.deviceSettingsShow(false)
                    view()?.updateEnabledStatus(enableBluetoothStatus())
                })
                keepSubscribedWhileActive(btDevice.onError(), Receiver { _ ->
                    view()?.showCurrentDevice()
                    view()?.clearDevices()
                    view()?.deviceSettingsShow(false)
                })
            }
    }

    // Shows the mode and battery level of the connected button; _modes must already be built.
    fun setupDeviceSettings(btDevice: BluetoothButtonManager) {
        handleModes(btDevice)
        view()?.setBatteryLevel(btDevice.batteryLevel)
        view()?.deviceSettingsShow(true)
    }

    // Finds the matcher whose LED and sound flags equal the device's and passes its index to the
    // view. For example, LED on and sound off gives the second entry, index 1. An unmatched pair
    // throws IllegalStateException.
    private fun handleModes(btDevice: BluetoothButtonManager) {
        val currentState: BluetoothViewControllerInterface.DeviceStateMatcher =
            Stream.of(_modes!!)
                .filter { state: BluetoothViewControllerInterface.DeviceStateMatcher ->
                    state.led() == btDevice.ledStatus && state.sound() == btDevice.soundStatus
                }
                .findFirst()
                .orElseThrow { IllegalStateException("Incorrect state of btDevice") }
        view()?.setModes(_modes!!, _modes!!.indexOf(currentState))
    }

    // These request codes tell the two permission flows apart inside the shared permissionFlow.
    companion object {
        private const val ENABLE_PERMISSIONS_CODE = 1
        private const val REFRESH_PERMISSIONS_CODE = 2
    }

    override fun filterStatus(): Boolean {
        return true
    }
}
