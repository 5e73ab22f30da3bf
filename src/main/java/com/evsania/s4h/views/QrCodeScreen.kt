/*
 * Controller for a screen where the user links or unlinks a device by serial, typed or scanned
 * from a QR code. onActivate creates a fresh coroutine scope, loads the stored link-device string
 * into a label-to-value map for the view, restores the last device id and starts listening for
 * camera permission results. Pressing the QR label requests the camera permission, and the result
 * shows or hides the camera. Link and delink validate the serial, then call the registration API
 * behind a loading indicator. Camera visibility is saved in onDeactivate and restored on the next
 * activation.
 */
package com.evsania.s4h.views

import android.Manifest
import android.content.Context
import androidx.lifecycle.lifecycleScope
import com.welrotec.mdtlib.views.BasicViewController
import com.welrotec.mdtlib.views.interfaces.HaveAndroidContext
import com.evsania.s4h.R
import com.evsania.s4h.apiclient.RegistrationApi
import com.evsania.s4h.contexts.AppGlobalState
import com.evsania.s4h.contexts.CloseThis
import com.evsania.s4h.contexts.HaveSettings
import com.evsania.s4h.contexts.PermissionCheckable
import com.evsania.s4h.dispatch.SettingsManager
import com.evsania.s4h.utils.validation.SerialValidator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class QrCodeScreen<ContextType> : BasicViewController<ContextType, QrCodeView>(), QrCodeViewControllerInterface
        where ContextType:
    HaveAndroidContext,
    ContextType: CloseThis,
    ContextType: HaveSettings,
    ContextType: AppGlobalState,
    ContextType: PermissionCheckable

{
    companion object {
        /**
         * The permission flow is shared, so this code is used to pick out only this screen's
         * camera request results.
         */
        private const val CAMERA_PERMISSION_CODE = 1
        const val keyValueSeparator = "~"
        const val pairsSeparator = ","
    }

    override fun spawnView() = QrCodeView(this)
    override fun androidContext(): Context {
        return context().androidContext()
    }

    override fun onBackPressed() {
        context().closeThis()
    }

    private lateinit var coroutineScope: CoroutineScope
    private lateinit var settingsManager: SettingsManager
    private lateinit var serialValidator: SerialValidator
    private var cameraShown = false

    override fun onActivate(context: ContextType) {
        super.onActivate(context)
        // A new scope is needed on each activation because onDeactivate cancels the previous one,
        // and a cancelled scope cannot launch again.
        coroutineScope = CoroutineScope(Dispatchers.Main)
        settingsManager = context().settings()
        serialValidator = SerialValidator(androidContext())
        availableLinkList = parseLinkDeviceString(settingsManager.linkDevice)
        // The keys come from a HashMap, so their order in the list is not fixed.
        availableLinkList?.keys?.toList()?.let(view()::updateAvailableLinkList)
        view().license_or_serial_et.setText(settingsManager.lastDeviceId)

        observeCameraPermission()
        // onDeactivate hid the camera, so permission is requested again to reopen it if it was
        // showing.
        if (cameraShown) {
            onQrCodeLabelPressed()
        }
    }

    private fun observeCameraPermission() {
        context()
            .permissionFlow
            .filter { it.requestCode == CAMERA_PERMISSION_CODE }
            .onEach {
                if(it.granted) {
                    onPermissionGranted()
                } else {
                    onPermissionDenied()
                }
            }.launchIn(coroutineScope)
    }


    override fun onLinkPressed() {
        isSerialValid {
            linkRequest()
        }
    }

    override fun onDelinkPressed() {
        isSerialValid {
            delinkRequest()
        }
    }

    override fun onQrCodeLabelPressed() {
        context().checkPermissions(listOf(Manifest.permission.CAMERA), CAMERA_PERMISSION_CODE)
    }

    override fun onDeactivate() {
        // This is read before hideCamera so the visible state is kept for the next onActivate.
        cameraShown = view().isCameraShown()
        view().hideCamera()
        // Stops collecting permission results while the screen is inactive.
        coroutineScope.cancel()
        super.onDeactivate()
    }

    // The callback runs only when the validator accepts the current text; otherwise the
    // validator's message is shown.
    private fun isSerialValid(validCallback: () -> Unit) {
        if (serialValidator.isValid(view().licenseOrSerial())) {
            validCallback.invoke()
        } else {
            view().showError(serialValidator.errorMessage)
        }
    }

    private var availableLinkList: Map<String, String>? = null

    // Maps the label chosen in the view back to its paired value, or null if nothing matches.
    private val selectedDiceType: String?
        get() = availableLinkList?.get(view().typeDeviceSelected())

    private fun onPermissionGranted(){
        view().showCamera()
    }

    private fun onPermissionDenied(){
        view().hideCamera()
    }

    // For example, "A~x,B~y" splits into ["A","x"] and ["B","y"] and becomes {x=A, y=B}, keyed by
    // the part after "~". Every pair must contain "~", and a repeated key keeps its last value.
    private fun parseLinkDeviceString(linkDevise: String): Map<String, String> {
        if (linkDevise.isNotEmpty()) {
            val parts = linkDevise.split(pairsSeparator).map { it.split(keyValueSeparator) }
            return parts.map { it[1] to it.first() }.toMap(HashMap())
        }
        return HashMap()
    }

    // REST API calls
    private fun linkRequest() {
        // showLoading returns the action that dismisses it, and finally runs that action on both
        // success and failure.
        val dismiss = view().showLoading()
        val serial = view().licenseOrSerial()
        // This runs in lifecycleScope, not coroutineScope, so cancelling in onDeactivate does not
        // stop the request.
        lifecycleScope.launch {
            try {
                RegistrationApi.instance().surecamAssign(
                    deviceSerial = serial
                )
            } catch (e: Exception) {
                e.printStackTrace()

                view().showError(
                    androidContext().resources.getString(R.string.surecam_link_error_message)
                )
            } finally {
                dismiss.run()
            }
        }
    }

    // Same flow as linkRequest, but it calls the unassign endpoint and shows its own error text.
    private fun delinkRequest() {
        val dismiss = view().showLoading()
        val serial = view().licenseOrSerial()
        lifecycleScope.launch {
            try {
                RegistrationApi.instance().surecamUnassign(
                    deviceSerial = serial
                )
            } catch (e: Exception) {
                e.printStackTrace()

                view().showError(
                    androidContext().resources.getString(R.string.surecam_delink_error_message)
                )
            } finally {
                dismiss.run()
            }
        }
    }


}
