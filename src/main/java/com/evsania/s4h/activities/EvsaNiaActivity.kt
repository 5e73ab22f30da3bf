/*
 * Runs the app's permission check chain and supplies the screen context that navigation,
 * lock-screen and settings code work through. Calling checkPermissions() on the context arms five
 * step flags and calls checkPermissionsInternal. Those steps, in order, are runtime permissions,
 * background location, Do Not Disturb policy access, notification enablement and the unused-app
 * restriction status. A step that opens a system request, a dialog or a settings screen returns
 * early and leaves the chain to resume from onRequestPermissionsResult, onActivityResult or the
 * dialog listeners. The step flags and the pending-operation flag are saved and restored across
 * recreation, so an interrupted chain continues where it stopped.
 */
package com.evsania.s4h.activities

import android.Manifest
import android.annotation.SuppressLint
import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build.VERSION.SDK_INT
import android.os.Build.VERSION_CODES.O_MR1
import android.os.Build.VERSION_CODES.TIRAMISU
import android.os.Bundle
import android.provider.Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS
import android.view.WindowManager
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.core.content.IntentCompat
import androidx.core.content.PackageManagerCompat
import androidx.core.content.UnusedAppRestrictionsConstants
import androidx.core.content.pm.ShortcutManagerCompat
import com.annimon.stream.Optional
import com.google.firebase.analytics.FirebaseAnalytics
import com.welrotec.mdtlib.utils.ToastUtils
import com.welrotec.mdtlib.views.interfaces.HaveAndroidContext
import com.welrotec.mdtlib.views.interfaces.ViewController
import com.evsania.debug.Logger
import com.evsania.s4h.MenuDisplay
import com.evsania.s4h.R
import com.evsania.s4h.contexts.AppGlobalState
import com.evsania.s4h.contexts.AppNavigation
import com.evsania.s4h.contexts.LockScreenVisibility
import com.evsania.s4h.contexts.PermissionCheckable
import com.evsania.s4h.di.module.AppVersionModule
import com.evsania.s4h.dispatch.SettingsManager
import com.evsania.s4h.domain.appVersion.GetAppVersionUseCase
import com.evsania.s4h.navigation.ComposeHostActivity
import com.evsania.s4h.navigation.Screen
import com.evsania.s4h.service.verification.ApiProxy
import com.evsania.s4h.shortcuts.createCheckInDynamicShortcut
import com.evsania.s4h.shortcuts.createCheckOutDynamicShortcut
import com.evsania.s4h.shortcuts.createStopActivityDynamicShortcut
import com.evsania.s4h.shortcuts.createTextActivityDynamicShortcut
import com.evsania.s4h.system.PendoManager
import com.evsania.s4h.utils.AndroidVersionsUtils
import com.evsania.s4h.utils.BluetoothUtils
import com.evsania.s4h.utils.NotificationUtils
import com.evsania.s4h.utils.TelephonyUtils
import com.evsania.s4h.utils.shouldAskBackgroundLocation
import com.evsania.s4h.utils.shouldRequestNotificationPolicyAccess
import com.evsania.s4h.views.LiteOptionsScreen
import com.evsania.s4h.views.activity.CreationActivityScreen
import com.evsania.s4h.views.activity.ExtensionActivityScreen
import com.evsania.s4h.views.dialogs.DenyAcceptDialog
import com.evsania.s4h.views.dialogs.DenyAcceptDialog.ChoiceType
import com.evsania.s4h.views.dialogs.SettingDialog
import com.evsania.s4h.views.options.advanced.OptionsScreenAdvanced
import com.evsania.s4h.views.options.userpin.UserInfoScreen
import javax.inject.Inject
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import toothpick.Scope
import toothpick.Toothpick

/**
 * Listens to both dialog types used by the chain: SettingDialog answers come back as OK or cancel,
 * and DenyAcceptDialog answers come back as a choice.
 */
class EvsaNiaActivity :
    BaseEvsaNiaActivityWithPermission<EvsaNiaActivity.EvsaniaActivityContext>(),
    SettingDialog.SettingDialogListener, DenyAcceptDialog.ChoiceListener {
    /**
     * When true, the next pass asks for missing runtime permissions; it is cleared before asking
     * so the re-entry after the system dialog moves on to the next step.
     */
    private var doRequestPermissions = false
    /**
     * True while a chain is under way; checkPermissions() only re-arms the step flags when this is
     * false, and only a pass that gets through every step clears it.
     */
    private var checkingPermissions = false
    /**
     * Armed per chain; cleared once the user declines the disclosure or the background permission
     * has been requested.
     */
    private var doRequestBackgroundLocation = false
    /**
     * Armed per chain; cleared when the user cancels the access dialog or when the app does not
     * need that access.
     */
    private var doRequestDnd = false
    private var doCheckNotification = false
    /**
     * True while a dialog or the async restriction query awaits an answer; checkPermissions()
     * returns at once while it is set.
     */
    private var inPendingOperation = false
    /**
     * Lets the background-location disclosure appear at most once per chain; checkPermissions()
     * resets it when a new chain starts.
     */
    private var isLocationDisclosureDialogShown = false
    /**
     * Armed per chain; cleared as soon as the async restriction query has been started.
     */
    private var doCheckPermissionsAutoreset = false
    /**
     * Conflated, so trySend never suspends, and repeated signals collapse into the one value a
     * collector has not yet taken.
     */
    private val permissionsCheckedChannel = Channel<Unit>(Channel.CONFLATED)

    /**
     * Filled by Toothpick.inject in onCreate, so it must not be read before onCreate runs.
     */
    @Inject
    lateinit var getAppVersionUseCase: GetAppVersionUseCase

    /**
     * Opens the settings screen that belongs to the dialog. The DND access dialog is built with
     * LOCATION_DISCLOSURE_DIALOG_CODE, so its OK leads to requestDndAccess. This method does not
     * resume the chain; for DND and notifications the chain resumes when the settings screen
     * returns its result.
     */
    override fun onSettingDialogOk(requestCode: Int) {
        when (requestCode) {
            ENABLE_NOTIFICATIONS_DIALOG_CODE -> requestNotificationSettings()
            LOCATION_DISCLOSURE_DIALOG_CODE -> requestDndAccess()
            PERMISSIONS_AUTORESET_DIALOG_CODE -> requestPermissionsAutorestSettings()
        }

        inPendingOperation = false
    }

    private fun requestPermissionsAutorestSettings() {
        // Launched with request code 0, which onActivityResult does not match, so returning from
        // this screen does not resume the chain.
        val intent = IntentCompat.createManageUnusedAppRestrictionsIntent(this, this.packageName)
        startActivityForResult(intent, 0)
    }

    private fun requestDndAccess() {
        val intent = Intent(ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS)
        // DND_PERMISSION_DIALOG_CODE makes onActivityResult run checkPermissionsInternal when the
        // user comes back.
        startActivityForResult(intent, DND_PERMISSION_DIALOG_CODE)
    }

    private fun requestNotificationSettings() {
        val intent = Intent()

        // Opens the app notification settings screen. The package name is supplied both under the
        // "app_package"/"app_uid" keys and under the platform's EXTRA_APP_PACKAGE key.
        intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"

        intent.putExtra("app_package", this.packageName)
        intent.putExtra("app_uid", this.applicationInfo.uid)

        intent.putExtra("android.provider.extra.APP_PACKAGE", this.packageName)

        // Reuses DND_PERMISSION_DIALOG_CODE so the return resumes the chain. doCheckNotification
        // is still set, so checkNotifications tests the state again.
        startActivityForResult(intent, DND_PERMISSION_DIALOG_CODE)
    }

    /**
     * Persists "don't ask again" for the cancelled dialog, clears that step's flag so the chain
     * skips it, and resumes. Example: cancelling the notifications dialog with the box ticked
     * stores dontCheckNotification, clears doCheckNotification, and the chain continues to the
     * restriction step.
     */
    override fun onSettingDialogCancel(requestCode: Int, dontAskAgain: Boolean) {
        if (dontAskAgain) {
            when (requestCode) {
                ENABLE_NOTIFICATIONS_DIALOG_CODE -> SettingsManager.instance(this)
                    .setDontCheckNotification(true)

                // This code belongs to the DND access dialog here, so opting out is stored as the
                // DND preference.
                LOCATION_DISCLOSURE_DIALOG_CODE -> SettingsManager.instance(this)
                    .setDontAskDndPermission(true)

                PERMISSIONS_AUTORESET_DIALOG_CODE -> SettingsManager.instance(this)
                    .setDontCheckPermissionsAutoreset(true)
            }
        }

        when (requestCode) {
            ENABLE_NOTIFICATIONS_DIALOG_CODE -> doCheckNotification = false
            LOCATION_DISCLOSURE_DIALOG_CODE -> doRequestDnd = false
            PERMISSIONS_AUTORESET_DIALOG_CODE -> doCheckPermissionsAutoreset = false
        }

        inPendingOperation = false
        checkPermissionsInternal()
    }

    /**
     * Handles the background-location disclosure. DENY is stored as backgroundLocationDenied,
     * which blocks later asks until the permission is found granted. On ACCEPT the flag stays
     * armed and the disclosure is marked shown, so the re-entry requests the permission directly.
     */
    override fun onDialogChoice(requestCode: Int, choice: ChoiceType) {
        if (requestCode == LOCATION_DISCLOSURE_DIALOG_CODE) {
            inPendingOperation = false

            if (choice == ChoiceType.DENY) {
                val manager = SettingsManager.instance(this)
                manager.backgroundLocationDenied = true
            }
            if (choice != ChoiceType.ACCEPT) doRequestBackgroundLocation = false

            checkPermissionsInternal()
        }
    }

    /**
     * Only returns from the DND or notification settings screens resume the chain.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == DND_PERMISSION_DIALOG_CODE) checkPermissionsInternal()
    }

    private fun createDynamicShortcut() {
        // Clearing first means each onCreate leaves exactly the four shortcuts below rather than
        // adding to earlier ones.
        ShortcutManagerCompat.removeAllDynamicShortcuts(this)

        createStopActivityDynamicShortcut(this)
        createTextActivityDynamicShortcut(this)
        createCheckInDynamicShortcut(this)
        createCheckOutDynamicShortcut(this)
    }

    /**
     * Order matters here: injection comes before any injected field is read, and the flags are
     * restored before any chain can resume.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val analytics = FirebaseAnalytics.getInstance(this)

        // 24 × 60 × 60 × 1000 = 86,400,000 ms.
        analytics.setSessionTimeoutDuration(24L * 60L * 60L * 1000L); // 24 hours
        lifecycle.addObserver(EvsaNiaObserver(analytics))

        Toothpick.inject(this, scope)
        // Runs only on a fresh launch, not when the activity is recreated from saved state.
        if (savedInstanceState == null) {
            PendoManager.startVisitorSession()
        }
        // A missing key reads as false because onSaveInstanceState writes only the flags that are
        // true.
        checkingPermissions =
            savedInstanceState?.getBoolean(CHECKING_PERMISSIONS_KEY, false) ?: false
        doRequestPermissions =
            savedInstanceState?.getBoolean(DO_REQUEST_PERMISSIONS_KEY, false) ?: false
        doRequestBackgroundLocation =
            savedInstanceState?.getBoolean(DO_REQUEST_BACKGROUND_LOCATION_KEY, false) ?: false
        doRequestDnd = savedInstanceState?.getBoolean(DO_REQUEST_DND_KEY, false) ?: false
        inPendingOperation =
            savedInstanceState?.getBoolean(IN_PENDING_OPERATION_KEY, false) ?: false
        isLocationDisclosureDialogShown =
            savedInstanceState?.getBoolean(IS_LOCATION_DISCLOSURE_SHOWN_KEY, false) ?: false
        doCheckNotification =
            savedInstanceState?.getBoolean(DO_CHECK_NOTIFICATION_KEY, false) ?: false
        doCheckPermissionsAutoreset =
            savedInstanceState?.getBoolean(DO_CHECK_PERMISSIONS_AUTORESET_KEY, false) ?: false

        createDynamicShortcut()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Writes only true flags; onCreate treats an absent key as false.
        if (checkingPermissions) outState.putBoolean(CHECKING_PERMISSIONS_KEY, true)
        if (doRequestPermissions) outState.putBoolean(DO_REQUEST_PERMISSIONS_KEY, true)
        if (doRequestBackgroundLocation) outState.putBoolean(
            DO_REQUEST_BACKGROUND_LOCATION_KEY, true
        )
        if (doRequestDnd) outState.putBoolean(DO_REQUEST_DND_KEY, true)
        if (inPendingOperation) outState.putBoolean(IN_PENDING_OPERATION_KEY, true)
        if (isLocationDisclosureDialogShown) outState.putBoolean(
            IS_LOCATION_DISCLOSURE_SHOWN_KEY, true
        )
        if (doCheckNotification) outState.putBoolean(DO_CHECK_NOTIFICATION_KEY, true)
        if (doCheckPermissionsAutoreset) outState.putBoolean(
            DO_CHECK_PERMISSIONS_AUTORESET_KEY, true
        )
    }

    @Suppress("DEPRECATION")
    @SuppressLint("InlinedApi")
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        when (requestCode) {
            // The REQUEST_PERMISSIONS_CODE result counts only during a chain. The channel is
            // signalled whatever was granted or denied, and the chain then continues to the
            // background-location step.
            REQUEST_PERMISSIONS_CODE -> if (checkingPermissions) {
                permissionsCheckedChannel.trySend(Unit)

                checkPermissionsInternal()
            }

            // Resumes the chain after the background request, whatever the outcome.
            // doRequestBackgroundLocation is already false, so that step is skipped on the way
            // through.
            REQUEST_BACKGROUND_LOCATION_CODE -> checkPermissionsInternal()
            else -> super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    override fun onDetachedFromWindow() {
        // Closes the child scope that the scope getter opened under scopeName.
        Toothpick.closeScope(scopeName)

        super.onDetachedFromWindow()
    }

    /**
     * Each read opens the scope chain "AppScope" → scopeName and installs AppVersionModule again;
     * it is read only in onCreate.
     */
    private val scope: Scope
        get() = Toothpick.openScopes("AppScope", scopeName).installModules(AppVersionModule())

    private fun showLocationDisclosureDialog() {
        // Set before showing so that checkPermissions() calls are ignored until onDialogChoice
        // clears it.
        inPendingOperation = true

        DenyAcceptDialog.newInstance(
            LOCATION_DISCLOSURE_DIALOG_CODE,
            getString(R.string.background_location_dialog_title),
            getString(R.string.background_location_message)

        ).show(supportFragmentManager, "DialogFragmentWithTwoChoices")
    }

    /**
     * Each step either passes (clearing its flag and falling through) or starts a UI request and
     * returns with the flag still set, so the next pass picks up at the same step.
     * checkingPermissions becomes false only when the end is reached.
     */
    private fun checkPermissionsInternal() {
        if (doRequestPermissions) {
            doRequestPermissions = false

            // true means the system permission dialog was launched; the chain resumes in
            // onRequestPermissionsResult.
            if (requestPermissions()) return
        }

        val manager = SettingsManager.instance(this)

        // A grant clears the stored denial, so if the permission is later revoked the user can be
        // asked again.
        if (AndroidVersionsUtils.needBackgroundLocation()) {
            if (ContextCompat.checkSelfPermission(
                    this, Manifest.permission.ACCESS_BACKGROUND_LOCATION
                ) == PackageManager.PERMISSION_GRANTED
            ) manager.backgroundLocationDenied = false
        }

        // Every condition must hold. Example: on the first pass the rationale applies, so the
        // disclosure is shown. After ACCEPT, the disclosure is marked shown, so the else branch
        // requests the permission. Its result then re-enters with the flag cleared and moves on to
        // DND.
        if (shouldAskBackgroundLocation(this)) if (!manager.backgroundLocationDenied) if (doRequestBackgroundLocation) if (!isLocationDisclosureDialogShown && ActivityCompat.shouldShowRequestPermissionRationale(
                this, Manifest.permission.ACCESS_BACKGROUND_LOCATION
            )
        ) {
            showLocationDisclosureDialog()
            isLocationDisclosureDialogShown = true

            return
        } else {
            doRequestBackgroundLocation = false

            requestBackgroundLocation()

            return
        }

        if (doRequestDnd) {
            // In the lite version, or when the access is not needed, the flag is cleared and the
            // chain falls through to notifications.
            if (!manager.isLiteVersion && shouldRequestNotificationPolicyAccess(this)) {
                // The dialog carries LOCATION_DISCLOSURE_DIALOG_CODE; the SettingDialog listeners
                // read that code as the DND dialog.
                val dialog = SettingDialog.newInstance(
                    LOCATION_DISCLOSURE_DIALOG_CODE,
                    R.string.allow_bypass_dnd_dialog_title,
                    R.string.allow_bypass_dnd_message,
                    R.string.dialog_deny,
                    R.string.dialog_allow
                )

                // If show throws, inPendingOperation stays false and doRequestDnd stays set, so
                // the next checkPermissions() call retries this step.
                try {
                    dialog.show(supportFragmentManager, "PermissionDialog")

                    inPendingOperation = true
                } catch (ex: Throwable) {
                    Logger.d(LOG_TAG, "Exception when showing DND access dialog: $ex")
                }

                return
            } else doRequestDnd = false
        }

        if (doCheckNotification) {
            // Runs only when useNewApi() is true and the app is not lite. A false return means a
            // dialog was attempted, so the flag stays set and the state is tested again on
            // re-entry.
            if (manager.useNewApi() && !manager.isLiteVersion) if (!checkNotifications()) return

            doCheckNotification = false
        }

        if (doCheckPermissionsAutoreset) {
            // The query is asynchronous; the flag is cleared right away, so the chain ends while
            // its listener may still show a dialog later.
            checkPermissionsAutoreset()

            doCheckPermissionsAutoreset = false
        }

        checkingPermissions = false
    }

    private fun checkNotifications(): Boolean {
        // Reports the first problem found. App-level notifications being off takes precedence over
        // disabled channels; null means both are fine.
        val errorResId =
            if (!NotificationManagerCompat.from(this).areNotificationsEnabled()) R.string.enable_notifications
            else if (!NotificationUtils.areNotificationChannelsEnabled(applicationContext)) R.string.enable_notification_channels
            else null
        val manager = SettingsManager.instance(this)

        // When all is fine, the stored opt-out is cleared so a later problem is reported again.
        // Returns true when there is nothing to show or the user has opted out, and false only
        // when a dialog was attempted.
        if (errorResId == null) manager.setDontCheckNotification(false) else if (!manager.dontCheckNotification) {
            val dialog = SettingDialog.newInstance(
                ENABLE_NOTIFICATIONS_DIALOG_CODE,
                R.string.attention,
                errorResId,
                R.string.cancel,
                R.string.dialog_go_to_settings
            )

            // A failed show still returns false, but inPendingOperation stays unset, so the next
            // checkPermissions() call tries again.
            try {
                dialog.show(supportFragmentManager, "PermissionDialog")

                inPendingOperation = true
            } catch (ex: Throwable) {
                Logger.d(LOG_TAG, "Exception when showing notifications dialog: $ex")
            }

            return false
        }

        return true
    }

    private fun checkPermissionsAutoreset() {
        val status = PackageManagerCompat.getUnusedAppRestrictionsStatus(this)
        val activity = this

        // The listener is dispatched through the main executor, so it touches activity state on
        // the main thread after this method has set inPendingOperation.
        status.addListener(
            {
                // The result can arrive after the activity is gone; nothing is touched then.
                if (activity.isDestroyed) return@addListener

                // Cleared for every status; only the dialog path sets it again.
                activity.inPendingOperation = false

                val code = status.get()
                // No usable status: nothing to ask.
                if (code == UnusedAppRestrictionsConstants.ERROR ||
                    code == UnusedAppRestrictionsConstants.FEATURE_NOT_AVAILABLE
                )
                    return@addListener

                // Restrictions are off for this app; clearing the opt-out means that if they are
                // turned on later, the dialog appears again.
                if (code == UnusedAppRestrictionsConstants.DISABLED) {
                    SettingsManager.instance(activity).setDontCheckPermissionsAutoreset(false)

                    return@addListener
                }

                // These statuses mean restrictions apply to the app, so the user is sent toward
                // the settings screen unless they opted out.
                if (code == UnusedAppRestrictionsConstants.API_30_BACKPORT ||
                    code == UnusedAppRestrictionsConstants.API_30 ||
                    code == UnusedAppRestrictionsConstants.API_31
                ) {
                    if (SettingsManager.instance(activity).dontCheckPermissionsAutoreset)
                        return@addListener

                    val dialog = SettingDialog.newInstance(
                        PERMISSIONS_AUTORESET_DIALOG_CODE,
                        R.string.permissions_auto_reset_title,
                        R.string.permissions_auto_reset_message,
                        R.string.cancel,
                        R.string.dialog_go_to_settings
                    )

                    try {
                        dialog.show(activity.supportFragmentManager, "PermissionDialog")

                        activity.inPendingOperation = true
                    } catch (ex: Throwable) {
                        Logger.d(LOG_TAG, "Exception when showing permissions autoreset dialog: $ex")
                    }

                    return@addListener
                }
            },
            ContextCompat.getMainExecutor(this)
        )

        // Blocks checkPermissions() until the listener runs and clears it.
        inPendingOperation = true
    }

    /**
     * Returns true when the system dialog was launched. Returns false, after signalling the
     * channel, when nothing is missing.
     */
    private fun requestPermissions(): Boolean {
        val allPermissionsDenied = this.allPermissionsDenied
        if (allPermissionsDenied.isNotEmpty()) {
            ActivityCompat.requestPermissions(
                this, allPermissionsDenied.toTypedArray(), REQUEST_PERMISSIONS_CODE
            )

            return true
        }

        permissionsCheckedChannel.trySend(Unit)
        return false
    }

    private fun requestBackgroundLocation() {
        ActivityCompat.requestPermissions(
            this, arrayOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION),
            REQUEST_BACKGROUND_LOCATION_CODE
        )
    }

    /**
     * Rebuilt on every read. Background location is not included because it has its own step.
     */
    private val allPermissionsDenied: ArrayList<String>
        get() {
            val permissionsArray = ArrayList<String>()

            // Both location permissions are requested together if either is missing. Example: fine
            // denied and coarse granted still adds both.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(
                    this, Manifest.permission.ACCESS_COARSE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                permissionsArray.add(Manifest.permission.ACCESS_COARSE_LOCATION)
                permissionsArray.add(Manifest.permission.ACCESS_FINE_LOCATION)
            }

            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) permissionsArray.add(
                Manifest.permission.CALL_PHONE
            )

            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) permissionsArray.add(
                Manifest.permission.READ_PHONE_STATE
            )

            if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) permissionsArray.add(
                Manifest.permission.RECORD_AUDIO
            )

            for (permission in BluetoothUtils.getRequiredPermissions(this)) if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) permissionsArray.add(
                permission
            )

            // POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU).
            if (SDK_INT >= TIRAMISU) if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) permissionsArray.add(
                Manifest.permission.POST_NOTIFICATIONS
            )

            return permissionsArray
        }

    /**
     * Formats the given permission string into the single-permission message.
     */
    private fun showToastPermission(permission: String) {
        val message = getString(R.string.info_message_no_permission, permission)

        ToastUtils.showShortText(this, message)
    }

    /**
     * Builds one message per group rather than per permission. Example: with RECORD_AUDIO and
     * CALL_PHONE missing, two labels are joined with ", " into the plural message.
     * POST_NOTIFICATIONS is not reported here.
     */
    private fun showToastPermissions() {
        val permissionsMessagesArray = ArrayList<String>()

        var needLocation =
            (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
        if (needLocation) permissionsMessagesArray.add(getString(R.string.info_message_location))

        // Coarse location is checked only when fine location is granted, so the location label
        // appears at most once.
        if (!needLocation) {
            needLocation =
                (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            if (needLocation) permissionsMessagesArray.add(getString(R.string.info_message_location))
        }

        // "All the time" location is reported only when it is needed and foreground location is
        // already granted.
        if (AndroidVersionsUtils.needBackgroundLocation()) if (!needLocation) {
            val needBackgroundLocation =
                (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED)
            if (needBackgroundLocation) permissionsMessagesArray.add(getString(R.string.info_message_location_all_time))
        }

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(
                this, Manifest.permission.READ_PHONE_STATE
            ) != PackageManager.PERMISSION_GRANTED
        ) permissionsMessagesArray.add(getString(R.string.info_message_telephone))

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) permissionsMessagesArray.add(
            getString(
                R.string.info_message_record_audio
            )
        )

        // break keeps the Bluetooth label to one entry however many Bluetooth permissions are
        // missing.
        for (permission in BluetoothUtils.getRequiredPermissions(this)) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsMessagesArray.add(getString(R.string.info_message_bluetooth))

                break
            }
        }

        if (permissionsMessagesArray.isNotEmpty()) {
            val permissionsMessage = if (permissionsMessagesArray.size == 1) getString(
                R.string.info_message_no_permission, permissionsMessagesArray[0]
            )
            else getString(
                R.string.info_message_no_permissions, permissionsMessagesArray.joinToString()
            )

            ToastUtils.showShortText(this, permissionsMessage)
        }
    }

    /**
     * Every member delegates to this activity or to shared singletons; the object keeps no state
     * of its own.
     */
    override fun createContext(): EvsaniaActivityContext {
        return object : EvsaniaActivityContext {
            /**
             * From O_MR1 the activity-level lock-screen methods are used and the keyguard manager
             * is asked to dismiss the keyguard. Older versions clear the window flags instead.
             */
            override fun disableLockScreenVisibility() {
                if (SDK_INT >= O_MR1) {
                    setShowWhenLocked(false)
                    setTurnScreenOn(false)

                    val keyguardManager = getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager

                    keyguardManager.requestDismissKeyguard(this@EvsaNiaActivity, null)
                } else window.clearFlags(LOCK_SCREEN_VISIBILITY)
            }

            override fun enableLockScreenVisibility() {
                if (SDK_INT >= O_MR1) {
                    setShowWhenLocked(true)
                    setTurnScreenOn(true)

                    val keyguardManager = getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager

                    keyguardManager.requestDismissKeyguard(this@EvsaNiaActivity, null)
                } else window.addFlags(LOCK_SCREEN_VISIBILITY)
            }

            override fun isTelephonyAvailable(): Boolean =
                TelephonyUtils.isTelephonyAvailable(androidContext())

            override fun getPermissionFlow(): Flow<BaseEvsaNiaActivityWithPermission.PermissionResult> {
                // Exposes the permission flow held by the base class.
                return this@EvsaNiaActivity.permissionFlow
            }

            override fun goToNotifications() {
                val intent = ComposeHostActivity.newIntent(androidContext(), Screen.Notifications.route)
                androidContext().startActivity(intent)
            }

            @SuppressLint("UnspecifiedImmutableFlag")
            override fun goToCreationActivity(notificationId: String) {
                // Only an empty notification id resets the stored activity duration to 0 before
                // launch.
                if (notificationId == "") settings().activitySettings().setDuration(0)

                val controller = CreationActivityScreen<ControlActivity.ControlActivityContext>(notificationId)

                ControlActivity.startWithController(this.androidContext(), controller)
            }

            @SuppressLint("UnspecifiedImmutableFlag")
            override fun goToExtensionActivity() {
                // Resets the stored activity duration to 0 on every call before launching the
                // extension screen.
                settings().activitySettings().setDuration(0)

                val controller = ExtensionActivityScreen<ControlActivity.ControlActivityContext>()

                ControlActivity.startWithController(this.androidContext(), controller)
            }

            override fun goToOptionsRoot() {
                OptionsActivity.startWithController(
                    this.androidContext(),
                    LiteOptionsScreen()
                )
            }

            override fun goToUserInfo() {
                OptionsActivity.startWithController(
                    this.androidContext(),
                    UserInfoScreen()
                )
            }

            override fun goToAdvancedSettings() {
                OptionsActivity.startWithController(this.androidContext(), OptionsScreenAdvanced())
            }

            override fun closeThis() {
                finish()
            }

            override fun menuUpdated() {
                supportInvalidateOptionsMenu()
            }

            override fun settings(): SettingsManager {
                // Fetched through SettingsManager.instance on every call.
                val manager = SettingsManager.instance(this@EvsaNiaActivity)

                return manager
            }

            override fun androidContext(): Context {
                return this@EvsaNiaActivity
            }

            override fun checkPermissions(permissionsArray: List<String>, requestCode: Int) {
                // Results for this request code are handled by the base class through
                // onRequestPermissionsResult.
                this@EvsaNiaActivity.checkPermissions(permissionsArray, requestCode)
            }

            override fun api(): ApiProxy {
                return ApiProxy.instance()
            }

            /**
             * Ignored while a dialog or query is pending. A new chain arms all five steps; a call
             * made during a chain only resumes it without re-arming steps that were already
             * cleared.
             */
            override fun checkPermissions() {
                if (inPendingOperation) return

                if (!checkingPermissions) {
                    checkingPermissions = true
                    isLocationDisclosureDialogShown = false

                    doRequestPermissions = true
                    doRequestBackgroundLocation = true
                    doRequestDnd = true
                    doCheckNotification = true
                    doCheckPermissionsAutoreset = true
                }

                checkPermissionsInternal()
            }

            /**
             * Callers can receive from it to learn when the runtime-permission step has been
             * answered.
             */
            override fun getPermissionsCheckedChannel(): Channel<Unit> =
                this@EvsaNiaActivity.permissionsCheckedChannel

            override fun showPermissions() {
                showToastPermissions()
            }

            override fun showPermission(permission: String) {
                showToastPermission(permission)
            }
        }
    }

    interface EvsaniaActivityContext : HaveAndroidContext,
        AppNavigation,
        MenuDisplay,
        AppGlobalState,
        LockScreenVisibility,
        PermissionCheckable

    companion object {
        private const val LOG_TAG = "EvsaNiaActivityTag"

        /**
         * DND_PERMISSION_DIALOG_CODE is read only by onActivityResult, and
         * LOCATION_DISCLOSURE_DIALOG_CODE only by the dialog listeners. The two share the value 1
         * without appearing in the same when.
         */
        private const val DND_PERMISSION_DIALOG_CODE = 1
        private const val LOCATION_DISCLOSURE_DIALOG_CODE = 1
        private const val ENABLE_NOTIFICATIONS_DIALOG_CODE = 2
        private const val PERMISSIONS_AUTORESET_DIALOG_CODE = 3

        /**
         * Saved-state keys, prefixed with the class name.
         */
        private const val DO_REQUEST_PERMISSIONS_KEY = "EvsaNiaActivity.do_request_permissions"
        private const val CHECKING_PERMISSIONS_KEY = "EvsaNiaActivity.checking_permissions"
        private const val DO_REQUEST_BACKGROUND_LOCATION_KEY = "EvsaNiaActivity.do_request_background_location"
        private const val DO_REQUEST_DND_KEY = "EvsaNiaActivity.do_request_dnd"
        private const val IN_PENDING_OPERATION_KEY = "EvsaNiaActivity.in_pending_operation"
        private const val IS_LOCATION_DISCLOSURE_SHOWN_KEY = "EvsaNiaActivity.is_location_disclosure_shown"
        private const val DO_CHECK_NOTIFICATION_KEY = "EvsaNiaActivity.do_check_notification"
        private const val DO_CHECK_PERMISSIONS_AUTORESET_KEY = "EvsaNiaActivity.do_check_permissions_autoreset"

        /**
         * Codes for the runtime permission dialogs, matched in onRequestPermissionsResult.
         */
        private const val REQUEST_PERMISSIONS_CODE = 1000
        private const val REQUEST_BACKGROUND_LOCATION_CODE = 1001

        /**
         * Used both to open the injection scope and to close it.
         */
        private const val scopeName = "EvsaNiaActivity"

        /** Window flags that show the activity over the lock screen, turn the screen on and dismiss the keyguard.
         */
        private const val LOCK_SCREEN_VISIBILITY = WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON or WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED

        @JvmStatic
        fun startOrUpWithController(
            context: Context,
            controller: ViewController<in EvsaniaActivityContext>
        ) {
            // Wraps the controller in an Optional and passes it, with this class and true, to the
            // base class launcher.
            BaseEvsaNiaActivity.startWithController(context, EvsaNiaActivity::class.java, Optional.of(controller), true)
        }
    }
}
