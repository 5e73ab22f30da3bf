/*
 * Hosts option and settings screens inside one activity and gives each screen a context object
 * that handles navigation, permission checks, dialogs and logout for it. createContext builds that
 * object. Most navigation calls open a new OptionsActivity holding a different screen through the
 * companion's startWithController. The start point, destination, address and travel confirmation
 * screens are instead started for a result under the companion's request codes. Every returning
 * result passes through onActivityResult, which posts it to a conflated channel that screens can
 * read and also dispatches it to handlers registered by request code, while dialog answers come
 * back through the listener callbacks, each checking its own request code.
 */
package com.evsania.s4h.activities

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.util.Log
import androidx.core.content.ContextCompat
import com.annimon.stream.Optional
import com.welrotec.mdtlib.utils.ToastUtils
import com.welrotec.mdtlib.views.interfaces.HaveAndroidContext
import com.welrotec.mdtlib.views.interfaces.ViewController
import com.evsania.s4h.R
import com.evsania.s4h.R.string
import com.evsania.s4h.activity_result_handling.ResultHandlerSet
import com.evsania.s4h.contexts.AppGlobalState
import com.evsania.s4h.contexts.CanOpenEmailComposer
import com.evsania.s4h.contexts.CanOpenExternalBrowser
import com.evsania.s4h.contexts.CanOpenPhoneDialer
import com.evsania.s4h.contexts.CloseApp
import com.evsania.s4h.contexts.CloseThis
import com.evsania.s4h.contexts.HaveSettings
import com.evsania.s4h.contexts.Logout
import com.evsania.s4h.contexts.OptionsNavigation
import com.evsania.s4h.contexts.PermissionCheckable
import com.evsania.s4h.contexts.StartActivity
import com.evsania.s4h.data.network.Networking
import com.evsania.s4h.data.network.auth.AuthInterceptor
import com.evsania.s4h.dispatch.SettingsManager
import com.evsania.s4h.navigation.ComposeHostActivity
import com.evsania.s4h.navigation.Screen
import com.evsania.s4h.service.ServiceTracker
import com.evsania.s4h.service.verification.ApiProxy
import com.evsania.s4h.system.PendoManager
import com.evsania.s4h.utils.IntentUtils
import com.evsania.s4h.utils.TelephonyUtils
import com.evsania.s4h.utils.goToLoginPage
import com.evsania.s4h.utils.getOverlayPermissionIntent
import com.evsania.s4h.utils.performLogout
import com.evsania.s4h.utils.shouldAskOverlayPermission
import com.evsania.s4h.views.AboutScreen
import com.evsania.s4h.views.ActivityDeclineScreen
import com.evsania.s4h.views.ActivityScheduleScreen
import com.evsania.s4h.views.BroadcastMessagesScreen
import com.evsania.s4h.views.ChangeUserPasswordScreen
import com.evsania.s4h.views.LogInIssueScreen
import com.evsania.s4h.views.PttButtonScreen
import com.evsania.s4h.views.QrCodeScreen
import com.evsania.s4h.views.ShareLocationScreen
import com.evsania.s4h.views.SupportScreen
import com.evsania.s4h.views.WebViewScreen
import com.evsania.s4h.views.WellbeingScreen
import com.evsania.s4h.views.activity.CreationActivityScreen
import com.evsania.s4h.views.activity.ExtensionActivityScreen
import com.evsania.s4h.views.dialogs.DenyAcceptDialog
import com.evsania.s4h.views.dialogs.LogoutConfirmationDialog
import com.evsania.s4h.views.dialogs.SettingDialog
import com.evsania.s4h.views.dialogs.SimpleConfirmationDialog
import com.evsania.s4h.views.options.advanced.OptionsScreenAdvanced
import com.evsania.s4h.views.options.bluetooth.BluetoothScreen
import com.evsania.s4h.views.options.hotkey.HotkeySettingsScreen
import com.evsania.s4h.views.options.mandown.MandownScreen
import com.evsania.s4h.views.options.tiles.TilesScreen
import com.evsania.s4h.views.options.tracking.TrackingScreen
import com.evsania.s4h.views.options.userpin.UserInfoScreen
import com.evsania.s4h.views.travelsafe.AddressesScreen
import com.evsania.s4h.views.travelsafe.ConfirmationScreen
import com.evsania.s4h.views.travelsafe.CreateJourneyScreen
import com.evsania.s4h.views.travelsafe.DestinationPointScreen
import com.evsania.s4h.views.travelsafe.LocationDescription
import com.evsania.s4h.views.travelsafe.StartPointScreen
import java.io.Serializable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

@Suppress("TooManyFunctions")
class OptionsActivity : BaseEvsaNiaActivityWithPermission<OptionsActivity.OptionsActivityContext>(),
    SimpleConfirmationDialog.ConfirmationListener,
    LogoutConfirmationDialog.ConfirmationListener,
    DenyAcceptDialog.ChoiceListener,
    SettingDialog.SettingDialogListener {
    /**
     * Joins every capability interface a hosted screen may ask for into one type; createContext
     * returns an anonymous implementation of it that forwards each call to this activity, its
     * companion or a shared helper.
     */
    interface OptionsActivityContext : HaveAndroidContext,
        OptionsNavigation,
        CloseApp,
        HaveSettings,
        CloseThis,
        AppGlobalState,
        CanOpenExternalBrowser,
        CanOpenEmailComposer,
        CanOpenPhoneDialer,
        PermissionCheckable,
        StartActivity,
        Logout

    /**
     * CONFLATED keeps only the newest undelivered result, so send never suspends and a screen that
     * starts receiving late gets only the latest one; for example, results with codes 2 and then 3
     * arriving before any receive leave only the code 3 result.
     */
    private val channel = Channel<ActivityResult>(Channel.CONFLATED)

    /**
     * Typed as a ReceiveChannel so screens see the results through it without being handed the
     * sending side.
     */
    val activityResultChannel: ReceiveChannel<ActivityResult>
        get() = channel

    // Handlers for activity results, dispatched by request code.
    private var mActivityResultHandlers = ResultHandlerSet<ActivityResultHandler>()

    // Currently not read anywhere.
    private var mOverlayPermissionAsked = false

    /**
     * Declared as a fun interface so a lambda can implement it, as spawnPermissionHandler does;
     * because it also extends Serializable, anything such a lambda captures becomes part of its
     * serialized form.
     */
    @Suppress("EmptyFunctionBlock")
    private fun interface ActivityResultHandler : Serializable {
        fun handleActivityResult(
            context: OptionsActivity?,
            requestCode: Int,
            resultCode: Int,
            data: Intent?
        )
    }

    /**
     * Packs onActivityResult's three arguments into one value so they travel through the channel
     * together.
     */
    data class ActivityResult(val requestCode: Int, val resultCode: Int, val data: Intent?)

    @Override
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        /**
         * The base class handles the result first; after that the same result takes two separate
         * paths below.
         */
        super.onActivityResult(requestCode, resultCode, data)
        /**
         * The send runs in a coroutine in the activity's own scope; with the conflated channel it
         * does not wait for a receiver.
         */
        launch {
            channel.send(ActivityResult(requestCode, resultCode, data))
        }

        /**
         * This runs alongside the channel send, not in place of it, so one result can both wake a
         * waiting screen and trigger a registered handler.
         */
        mActivityResultHandlers.dispatch(
            requestCode
        ) {
            it.handleActivityResult(
                this,
                requestCode,
                resultCode,
                data
            )
        }
    }

    override fun onConfirm(
        requestCode: Int
    ) {
        // Only the logout dialog's code is acted on and other confirmations are ignored;
        // LOGOUT_CONFIRMATION has the same value as OVERLAY_PERMISSION_DIALOG_CODE, but the two
        // arrive through different listener methods.
        if (requestCode == LOGOUT_CONFIRMATION) {
            // Local logout runs first, then PendoManager starts an anonymous session, and only
            // then is the login page opened.
            performLogout(this)
            PendoManager.startAnonymousSession()
            goToLoginPage(this)
        }
    }

    /**
     * The given text is inserted into the singular info_message_no_permission string and shown as
     * a short toast.
     */
    private fun showToastPermission(permission: String) {
        val message =
            this.getString(string.info_message_no_permission, permission)

        ToastUtils.showShortText(this, message)
    }

    /**
     * Builds one toast naming each missing permission among fine location and phone calling, using
     * the resource labels rather than the permission names.
     */
    private fun showToastPermissions() {

        val missingPermission = ArrayList<String>()
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            missingPermission.add(getString(string.info_message_location))
        }

        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.CALL_PHONE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            missingPermission.add(getString(string.info_message_telephone))
        }

        val message: String
        // No toast appears when both permissions are granted. One missing permission uses the
        // singular string; with both missing, the two labels are joined by joinToString's default
        // separator into "A, B" inside the plural message.
        if (missingPermission.isEmpty()) {
            return
        } else if (missingPermission.size == 1) {
            message =
                this.getString(string.info_message_no_permission, missingPermission[0])
        } else {
            message = this.getString(
                string.info_message_no_permissions,
                missingPermission.joinToString()
            )
        }

        ToastUtils.showShortText(this, message)
    }

    /**
     * A fresh anonymous object is built on each call; it reaches the activity through
     * this@OptionsActivity for every operation it forwards.
     */
    override fun createContext(): OptionsActivityContext {
        return object : OptionsActivityContext {
            override val activityResultChannel: ReceiveChannel<ActivityResult>
                get() = this@OptionsActivity.activityResultChannel

            /**
             * startWithController here is the companion's, so this and the similar navigation
             * calls open another OptionsActivity holding the new screen instead of swapping the
             * screen in this one.
             */
            override fun goToTravelsafe(editMode: Boolean) {
                startWithController(
                    this.androidContext(),
                    CreateJourneyScreen(editMode)
                )
            }

            /**
             * This screen is started for a result under travelsafeConfirmationCode, so its outcome
             * returns through onActivityResult and the channel to the screen that asked for it.
             */
            override fun goToTravelsafeConfirmation(origin: LocationDescription, destination: LocationDescription, travelMethod: Int, hours: Int, minutes: Int, notes: String, isWelfareCheckActive: Boolean, welfare: Int) {
                val screen =
                    ConfirmationScreen<OptionsActivityContext>(origin, destination, travelMethod, hours, minutes, notes, isWelfareCheckActive, welfare)
                intent(
                    OptionsActivity::class.java,
                    Optional.of(screen)
                ).apply {
                    // Inside apply, this is the Intent; startActivityForResult resolves to the
                    // context's own override below, which forwards to the activity.
                    startActivityForResult(this, travelsafeConfirmationCode)
                }
            }

            override fun startActivityForResult(intent: Intent, requestCode: Int) {
                this@OptionsActivity.startActivityForResult(intent, requestCode)
            }

            /**
             * Hands screens the activity's permissionFlow, so permission answers requested through
             * checkPermissions reach them as a flow.
             */
            override fun getPermissionFlow(): Flow<BaseEvsaNiaActivityWithPermission.PermissionResult> =
                this@OptionsActivity.permissionFlow

            override fun checkPermissions(permissionsArray: MutableList<String>, requestCode: Int) {
                this@OptionsActivity.checkPermissions(permissionsArray, requestCode)
            }

            override fun openPhoneDialer(url: String) {
                IntentUtils.openPhoneDialer(this.androidContext(), url)
            }

            override fun openEmailComposer(url: String) {
                IntentUtils.openEmailComposer(this.androidContext(), url)
            }

            override fun openExternalBrowser(url: String) {
                IntentUtils.openDeviceBrowser(this.androidContext(), url)
            }

            /**
             * Looked up through SettingsManager.instance on each call; goToCreationActivity and
             * goToExtensionActivity write the activity duration through it.
             */
            override fun settings(): SettingsManager {
                return SettingsManager.instance(this@OptionsActivity)
            }

            override fun api(): ApiProxy {
                return ApiProxy.instance()
            }

            override fun isTelephonyAvailable(): Boolean {
                return TelephonyUtils.isTelephonyAvailable(this.androidContext())
            }

            override fun androidContext(): Context {
                return this@OptionsActivity
            }

            override fun closeThis() {
                this@OptionsActivity.finish()
            }

            /**
             * The exit message is sent before the services are stopped, and both steps use this
             * activity as the context.
             */
            override fun closeApp() {
                ExitActivity.sendExitMessageAndExitApplication(this.androidContext())
                ServiceTracker.stopAllServices(this.androidContext())
            }

            override fun goToAboutScreen() {
                startWithController(
                    this.androidContext(),
                    AboutScreen()
                )
            }

            override fun goToSupportScreen() {
                startWithController(
                    this.androidContext(),
                    SupportScreen()
                )
            }

            override fun goToAdvancedSettings() {
                startWithController(
                    this.androidContext(),
                    OptionsScreenAdvanced()
                )
            }

            override fun goToUserInfo() {
                startWithController(
                    this.androidContext(),
                    UserInfoScreen()
                )
            }

            override fun goToBluetoothScreen() {
                startWithController(
                    this.androidContext(),
                    BluetoothScreen()
                )
            }

            override fun goToMandownScreen() {
                startWithController(
                    this.androidContext(),
                    MandownScreen()
                )
            }

            override fun goToPttScreen() {
                startWithController(
                    this.androidContext(),
                    PttButtonScreen()
                )
            }

            override fun goToSurecamScreen() {
                startWithController(
                    this.androidContext(),
                    QrCodeScreen()
                )
            }

            override fun goToTileSelection() {
                startWithController(
                    this.androidContext(),
                    TilesScreen()
                )
            }

            override fun goToGps() {
                startWithController(
                    this.androidContext(),
                    TrackingScreen()
                )
            }

            override fun goToHotkey() {
                // When overlay permission still needs asking, a dialog appears instead of the
                // hotkey screen, and its answer returns to onSettingDialogOk or
                // onSettingDialogCancel with OVERLAY_PERMISSION_DIALOG_CODE. Neither callback
                // opens HotkeySettingsScreen, so that screen opens only from a later call where no
                // asking is needed.
                if (shouldAskOverlayPermission(androidContext())) {
                    val dialog = SettingDialog.newInstance(
                        OVERLAY_PERMISSION_DIALOG_CODE,
                        R.string.allow_overlay_dialog_title,
                        R.string.allow_overlay_message,
                        R.string.dialog_deny,
                        R.string.dialog_allow,
                        true
                    )

                    dialog.show(
                        supportFragmentManager,
                        "PermissionDialog"
                    )
                } else {
                    startWithController(
                        androidContext(),
                        HotkeySettingsScreen()
                    )
                }
            }

            override fun goToNotifications() {
                // Notifications are shown by the Compose host, chosen by route, rather than by a
                // controller-based screen in this activity.
                val intent = ComposeHostActivity.newIntent(
                    androidContext(),
                    Screen.Notifications.route
                )
                androidContext().startActivity(intent)
            }

            override fun goToTermsAndConditions() {
                startWithController(
                    this.androidContext(),
                    WebViewScreen("tac.html")
                )
            }

            override fun goToCreationActivity(notificationId: String) {
                // An empty id resets the stored activity duration to 0 before opening; a non-empty
                // id leaves it unchanged. The screen opens in ControlActivity, not in this
                // activity.
                if (notificationId.isEmpty()) {
                    settings().activitySettings().setDuration(0)
                }
                ControlActivity.startWithController(
                    this.androidContext(),
                    CreationActivityScreen(notificationId)
                )
            }

            override fun goToActivityScheduleScreen() {
                startWithController(
                    this.androidContext(),
                    ActivityScheduleScreen()
                )
            }

            override fun goToBroadcastMessagesScreen() {
                startWithController(
                    this.androidContext(),
                    BroadcastMessagesScreen()
                )
            }

            override fun goToShareLocationScreen() {
                startWithController(
                    this.androidContext(),
                    ShareLocationScreen()
                )
            }

            override fun goToWellbeingScreen() {
                startWithController(
                    this.androidContext(),
                    WellbeingScreen()
                )
            }

            override fun goToChangeUserPin() {
                startWithController(
                    this.androidContext(),
                    ChangeUserPasswordScreen()
                )
            }

            override fun goToStartPoint(
                isCurrentLocation: Boolean,
                isGoodLocation: Boolean,
                initialLocation: LocationDescription?
            ) {
                val screen =
                    StartPointScreen<OptionsActivityContext>(isCurrentLocation, isGoodLocation, initialLocation)
                intent(
                    OptionsActivity::class.java,
                    Optional.of(screen)
                ).apply {
                    // startLocationCode lets the waiting screen tell a start-point result apart
                    // from a destination result (code 3), since both arrive on the same channel.
                    startActivityForResult(this, startLocationCode)
                }
            }

            override fun goToDestinationPoint(
                isCurrentLocation: Boolean,
                isGoodLocation: Boolean,
                initialLocation: LocationDescription?
            ) {
                val screen =
                    DestinationPointScreen<OptionsActivityContext>(
                        isCurrentLocation,
                        isGoodLocation,
                        initialLocation
                    )
                intent(
                    OptionsActivity::class.java,
                    Optional.of(screen)
                ).apply {
                    // destinationLocationCode (3) marks this result apart from the start point's
                    // code 2 when it comes back through the channel.
                    startActivityForResult(this, destinationLocationCode)
                }
            }

            override fun goToAddressesPicker() {
                intent(
                    OptionsActivity::class.java,
                    Optional.of(AddressesScreen())
                ).apply {
                    // The address picker's choice returns under addressesPickerCode (5) through
                    // onActivityResult and the channel.
                    startActivityForResult(this, addressesPickerCode)
                }
            }

            override fun goToActivityDecline(id: String) {
                ControlActivity.startWithController(
                    this.androidContext(),
                    ActivityDeclineScreen(id)
                )
            }

            override fun goToLoginIssue() {
                startWithController(this.androidContext(), LogInIssueScreen())
            }

            override fun goToExtensionActivity() {
                // Unlike goToCreationActivity, the duration is reset to 0 every time, before
                // ControlActivity opens the extension screen.
                settings().activitySettings().setDuration(0)
                ControlActivity.startWithController(
                    this.androidContext(),
                    ExtensionActivityScreen()
                )
            }

            override fun showPermissions() {
                this@OptionsActivity.showToastPermissions()
            }

            override fun showPermission(permission: String) {
                this@OptionsActivity.showToastPermission(permission)
            }

            /**
             * This only shows the dialog; the logout itself runs in onConfirm after the user
             * agrees, matched by LOGOUT_CONFIRMATION.
             */
            override fun logoutWithConfirmation() {
                LogoutConfirmationDialog.newInstance(
                    LOGOUT_CONFIRMATION,
                    string.confirmation_logout
                )
                    .show(
                        this@OptionsActivity.supportFragmentManager,
                        LOGOUT_DIALOG_TAG
                    )
            }

            override fun requestNewTokenSet() {
                try {
                    // The token refresh runs on the IO dispatcher in the activity's scope; the
                    // toast below appears right after the launch, before the refresh finishes and
                    // whatever its outcome.
                    this@OptionsActivity.launch(Dispatchers.IO) {
                        AuthInterceptor(
                            Networking.authStore,
                            Networking.authApi
                        ).updateTokens()
                    }

                    val message =
                        this@OptionsActivity.getString(string.info_new_token_set_requested)
                    ToastUtils.showShortText(this.androidContext(), message)
                } catch (e: Exception) {
                    e.message?.let {
                        Log.e("REQUEST_NEW_TOKEN_SET", it)
                    }
                }

            }
        }
    }

    private fun requestOverlayPermission() {
        // The lambda receives a request code from add and returns the handler to store; the
        // overlay permission screen is started under that same code, so dispatch in
        // onActivityResult can find the handler when the user comes back.
        mActivityResultHandlers.add { requestCode ->
            startActivityForResult(getOverlayPermissionIntent(this), requestCode)
            spawnPermissionHandler()
        }
    }

    override fun onSettingDialogOk(requestCode: Int) {
        // Only the overlay dialog's OK leads to the permission request; other setting dialogs are
        // ignored here.
        if (requestCode == OVERLAY_PERMISSION_DIALOG_CODE) {
            requestOverlayPermission()
        }
    }

    override fun onSettingDialogCancel(requestCode: Int, dontAskAgain: Boolean) {
        if (requestCode == OVERLAY_PERMISSION_DIALOG_CODE) {
            // Cancelling the overlay dialog records the refusal in the shared settings.
            SettingsManager.instance(this).setOverlayPermissionDenied()
        }
    }

    override fun onDialogChoice(requestCode: Int, choice: DenyAcceptDialog.ChoiceType) {
    }

    companion object {
        private const val LOGOUT_DIALOG_TAG = "Logout"
        /**
         * Request codes for activities started for a result; screens compare
         * ActivityResult.requestCode against these values.
         */
        const val authenticateUserInfoCode: Int = 1
        const val startLocationCode: Int = 2
        const val destinationLocationCode: Int = 3
        const val travelsafeConfirmationCode: Int = 4
        const val addressesPickerCode: Int = 5

        /**
         * Dialog request codes are compared only inside the dialog listener callbacks, so they
         * stay apart from the activity result codes above even where the values match.
         */
        private const val LOGOUT_CONFIRMATION = 1
        private const val OVERLAY_PERMISSION_DIALOG_CODE = 1

        // Handler for the overlay permission result; the result itself is ignored.
        private fun spawnPermissionHandler(): ActivityResultHandler {
            return ActivityResultHandler { _: OptionsActivity?, _, _, _ ->
                run {
                }
            }
        }

        /**
         * The in projection accepts any controller whose context type is OptionsActivityContext or
         * one of its supertypes, for example one that needs only OptionsNavigation.
         */
        fun startWithController(
            context: Context,
            controller: ViewController<in OptionsActivityContext>
        ) {
            BaseEvsaNiaActivity.startWithController(
                context,
                OptionsActivity::class.java,
                Optional.of(controller),
                false
            )
        }
    }
}
