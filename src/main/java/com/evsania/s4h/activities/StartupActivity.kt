/*
 * Runs the app's startup flow in one activity. It picks the first screen, walks the user through
 * license, permission and verification screens, and hands off to the main or login screen. Screens
 * call back through the StartupActivityContext built in createContext, whose callbacks open
 * further screens, finish startup or start permissionStep. permissionStep runs an ordered chain of
 * checks: each check that launches a prompt stops the chain, and the matching result callback
 * reruns it from the top. Flags saved in SettingsManager keep prompts that were already answered
 * from coming back. Pending activity-result handlers and two flags survive activity recreation
 * through the saved-instance bundle, and the companion builds numbered PendingIntents that reopen
 * this activity.
 */
package com.evsania.s4h.activities

import android.Manifest
import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.provider.Settings
import androidx.core.app.ActivityCompat
import androidx.core.content.PermissionChecker
import androidx.lifecycle.lifecycleScope
import com.annimon.stream.Optional
import com.welrotec.mdtlib.functional.Factory
import com.welrotec.mdtlib.views.interfaces.HaveAndroidContext
import com.welrotec.mdtlib.views.interfaces.ViewController
import com.evsania.s4h.R
import com.evsania.s4h.activity_result_handling.ResultHandlerSet
import com.evsania.s4h.apiclient.RegistrationApi
import com.evsania.s4h.contexts.AppGlobalState
import com.evsania.s4h.contexts.CanOpenExternalBrowser
import com.evsania.s4h.contexts.CanOpenPhoneDialer
import com.evsania.s4h.contexts.CloseThis
import com.evsania.s4h.contexts.StartupNavigation
import com.evsania.s4h.dispatch.SettingsManager
import com.evsania.s4h.navigation.ComposeHostActivity
import com.evsania.s4h.navigation.Screen
import com.evsania.s4h.service.verification.ApiProxy
import com.evsania.s4h.system.PendoManager
import com.evsania.s4h.system.remote_control.FirebaseManager
import com.evsania.s4h.system.remote_control.ServerTokenUpdate
import com.evsania.s4h.utils.AndroidVersionsUtils
import com.evsania.s4h.utils.IntentUtils
import com.evsania.s4h.utils.SmsVerifier
import com.evsania.s4h.utils.TelephonyUtils
import com.evsania.s4h.utils.getOverlayPermissionIntent
import com.evsania.s4h.utils.openInAppBrowser
import com.evsania.s4h.utils.shouldAskBackgroundLocation
import com.evsania.s4h.utils.shouldAskOverlayPermission
import com.evsania.s4h.utils.shouldRequestNotificationPolicyAccess
import com.evsania.s4h.views.Enter2FactorCodeScreen
import com.evsania.s4h.views.EnterDeviceScreen
import com.evsania.s4h.views.EnterVerificationCodeScreen
import com.evsania.s4h.views.LicenseScreen
import com.evsania.s4h.views.LogInIssueScreen
import com.evsania.s4h.views.MainScreen
import com.evsania.s4h.views.NeedHelpScreen
import com.evsania.s4h.views.SplashScreen
import com.evsania.s4h.views.dialogs.DenyAcceptDialog
import com.evsania.s4h.views.dialogs.Dialogs
import com.evsania.s4h.views.dialogs.SettingDialog
import com.evsania.s4h.views.StartTextActivityFlag
import com.evsania.s4h.views.StartTravelsafeActivityFlag
import java.io.Serializable
import kotlinx.coroutines.launch

class StartupActivity : BaseEvsaNiaActivity<StartupActivity.StartupActivityContext>(),
    DenyAcceptDialog.ChoiceListener, SettingDialog.SettingDialogListener {

    /**
     * Assigned in the first onCreate subscriber, either restored from the bundle or new. It holds
     * handlers waiting for activity results and is written back in onSaveInstanceState, so a
     * handler registered before recreation still runs afterwards.
     */
    private lateinit var mActivityResultHandlers: ResultHandlerSet<ActivityResultHandler>

    /**
     * Set by initSmsVerifier. It gates SMS consent results in onActivityResult and the cleanup in
     * onPause.
     */
    private var mSmsVerifierInitialized = false
    /**
     * Set on the first overlay request. If the overlay step comes round again,
     * processOverlayPermission then shows an explanatory dialog instead of jumping straight to
     * system settings.
     */
    private var mOverlayPermissionAsked = false

    /**
     * Serializable so the handler set can go into the saved-instance bundle. The activity is
     * passed in as a parameter rather than captured, so a restored handler acts on the current
     * instance and not the destroyed one.
     */
    private fun interface ActivityResultHandler : Serializable {
        fun handleActivityResult(
            context: StartupActivity,
            requestCode: Int,
            resultCode: Int,
            data: Intent?
        )
    }

    private fun interface PermissionHandler : Serializable {
        fun handlePermissionResult(
            context: StartupActivity,
            permissions: Array<String>,
            grantResults: IntArray
        )
    }

    /**
     * Returning true means the step started a prompt or navigation whose callback will rerun
     * permissionStep, so the remaining steps must wait. Returning false means there is nothing to
     * do and the next step should be tried.
     */
    private fun interface Step {
        fun perform(): Boolean
    }

    init {
        // Restores saved state. A missing bundle or a missing entry falls back to an empty handler
        // set and to false for both flags.
        lifecycle().onCreate().subscribe { savedInstanceState: Bundle? ->
            mActivityResultHandlers = Optional.ofNullable(savedInstanceState)
                .flatMap { bundle: Bundle? ->
                    Optional.ofNullable(
                        bundle!!.getSerializable(ACTIVITY_RESULT_HANDLERS) as ResultHandlerSet<ActivityResultHandler>
                    )
                }
                .orElseGet { ResultHandlerSet() }!!

            mSmsVerifierInitialized = savedInstanceState != null && savedInstanceState.getBoolean(
                SMS_VERIFIER_INITIALIZED
            )

            mOverlayPermissionAsked = savedInstanceState != null && savedInstanceState.getBoolean(
                OVERLAY_PERMISSION_ASKED
            )

            var intent = intent
            if (intent.getBooleanExtra(START_TEXT_ACTIVITY, false)) {
                val number = intent.getLongExtra(START_ACTIVITY_NUMBER, 0)
                // Deduplicates launches. For example, the first PendingIntent carries number 1.
                // Launching sees 1 > 0, sets the flag, rebuilds the PendingIntent with 2 and
                // records 1. If the activity is recreated with the same intent, it sees 1, which
                // is not > 1, so the flag is not set twice.
                if (number > sLastStartActivityNumber) {
                    // Need to update intent to know about it for next fires of the function
                    updateStartActivityIntent(this)
                    sLastStartActivityNumber = number
                    StartTextActivityFlag = true
                }
            }
            intent = this.intent
            if (intent.getBooleanExtra(START_TRAVELSAFE_ACTIVITY, false)) {
                val number = intent.getLongExtra(START_ACTIVITY_NUMBER, 0)
                if (number > sLastStartTravelsafeActivityNumber) {
                    // Need to update intent to know about it for next fires of the function
                    updateStartTravelsafeActivityIntent(this)
                    sLastStartTravelsafeActivityNumber = number
                    StartTravelsafeActivityFlag = true
                }
            }
        }

        // Resends the push token on every create. The coroutine runs in lifecycleScope, so it is
        // cancelled if the activity is destroyed first. A missing token is swallowed and does not
        // interrupt startup.
        lifecycle().onCreate().subscribe {
            lifecycleScope.launch {
                try {
                    val activityToken = FirebaseManager.getToken()
                    val settingsManager = SettingsManager.instance(this@StartupActivity)
                    ServerTokenUpdate.resendTokenToServer(
                        settingsManager,
                        RegistrationApi.instance(),
                        activityToken
                    )
                } catch (e: FirebaseManager.TokenException) {
                    // No token available, nothing to resend
                }
            }

        }
    }

    /**
     * Opens this app's system details screen. The resolveActivity check means nothing starts when
     * no activity handles the intent, which avoids ActivityNotFoundException.
     */
    fun openSettings() {

        val intent = Intent()

        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        val uri = Uri.fromParts("package", getPackageName(), null)
        intent.setData(uri)


        if (intent.resolveActivity(packageManager) != null) {
            startActivity(intent)
        }
    }

    companion object {
        const val END_STARTUP_ACTION = "com.evsania.s4h.END_STARTUP_ACTION"

        private const val START_TEXT_ACTIVITY =
            "com.evsania.s4h.START_TEXT_ACTIVITY"
        private const val START_TRAVELSAFE_ACTIVITY =
            "com.evsania.s4h.START_TRAVELSAFE_ACTIVITY"
        private const val START_ACTIVITY_NUMBER =
            "com.evsania.s4h.START_ACTIVITY_NUMBER"
        private const val ACTIVITY_RESULT_HANDLERS = "activity result handlers"
        /**
         * Permission request codes and dialog codes arrive through different callbacks
         * (onRequestPermissionsResult, onDialogChoice, onSettingDialog*), so sharing the value 1
         * between dialog codes does not mix them up.
         */
        private const val REQUEST_PERMISSIONS_CODE = 1000
        /**
         * Checked before the handler set in onActivityResult, so SMS consent results never reach
         * the registered handlers.
         */
        private const val SMS_VERIFIER_REQUEST_CODE = 1
        private const val SMS_VERIFIER_INITIALIZED = "SMS verifier initialized"
        private const val OVERLAY_PERMISSION_ASKED = "overlay permission asked"
        private const val REQUEST_BACKGROUND_LOCATION_CODE = 1001
        private const val LOCATION_DISCLOSURE_DIALOG_CODE = 1
        private const val OVERLAY_PERMISSION_DIALOG_CODE = 1

        /**
         * These are process-wide and reset to null or 0 when the process restarts. Both intent
         * kinds share one number sequence, and each kind keeps its own last-handled value.
         */
        private var sStartActivityPendingIntent: PendingIntent? = null
        private var sStartActivityNumber = 0L
        private var sLastStartActivityNumber = 0L
        private var sLastStartTravelsafeActivityNumber = 0L
        private var sStartTravelsafeActivityPendingIntent: PendingIntent? = null

        /**
         * Each rebuild takes the next number from the shared counter. FLAG_UPDATE_CURRENT replaces
         * the extras of the existing PendingIntent with request code 1, so holders of the earlier
         * PendingIntent fire with the new number.
         */
        private fun updateStartActivityIntent(context: Context) {
            val intent = Intent(context, StartupActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra(START_TEXT_ACTIVITY, true)
            ++sStartActivityNumber
            intent.putExtra(START_ACTIVITY_NUMBER, sStartActivityNumber)

            // The request codes 1 and 2 keep the text and travelsafe PendingIntents apart, because
            // intents that differ only in extras would otherwise match the same PendingIntent.
            sStartActivityPendingIntent = PendingIntent.getActivity(
                context,
                1,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        }

        private fun updateStartTravelsafeActivityIntent(context: Context) {
            val intent = Intent(context, StartupActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra(START_TRAVELSAFE_ACTIVITY, true)
            // Uses the same counter as the text intent. For example, text gets 1 and this call
            // gets 2, while each kind compares against its own last-handled value.
            ++sStartActivityNumber
            intent.putExtra(START_ACTIVITY_NUMBER, sStartActivityNumber)

            sStartTravelsafeActivityPendingIntent = PendingIntent.getActivity(
                context,
                2,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        }

        @JvmStatic
        fun intentStartTextActivity(context: Context): PendingIntent {
            // Built lazily on first use. Later calls return the cached PendingIntent, which
            // onCreate refreshes after each launch it handles.
            if (sStartActivityPendingIntent == null) updateStartActivityIntent(context)
            return sStartActivityPendingIntent!!
        }

        @JvmStatic
        fun intentStartTravelsafeActivity(context: Context): PendingIntent {
            if (sStartTravelsafeActivityPendingIntent == null) updateStartTravelsafeActivityIntent(
                context
            )
            return sStartTravelsafeActivityPendingIntent!!
        }

    }

    override fun onPause() {
        super.onPause()
        // Cleans up only when the activity is really finishing. A pause for recreation keeps the
        // verifier, whose flag is restored from the bundle.
        if (mSmsVerifierInitialized && isFinishing) {
            SmsVerifier.clean()
            mSmsVerifierInitialized = false
        }
    }

    private fun completeStartup() {
        // Opens the main screen in a new, cleared task, so back does not return to startup.
        val intent = intent(EvsaNiaActivity::class.java, Optional.of(MainScreen()))
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
        val settings = SettingsManager.instance(this)
        val firebaseId = settings.firebaseIdSentToServer()
        // Only for the older API path, and only when a push id was already sent and both the
        // verified code and the phone number are stored. If any of these is absent, nothing is
        // reported.
        if (!settings.useNewApi() && firebaseId.isPresent) {
            settings.codePhoneVerifiedWith().ifPresent { code ->
                settings.phoneNumber().ifPresent { phone ->
                    ApiProxy.instance().sendApplicationStarts(
                        phone,
                        code,
                        firebaseId.get()
                    )
                }
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Booleans are written only when true. onCreate reads a missing key as false, so the
        // result is the same either way.
        outState.putSerializable(ACTIVITY_RESULT_HANDLERS, mActivityResultHandlers)
        if (mSmsVerifierInitialized) {
            outState.putBoolean(SMS_VERIFIER_INITIALIZED, true)
        }
        if (mOverlayPermissionAsked) {
            outState.putBoolean(OVERLAY_PERMISSION_ASKED, true)
        }
    }

    override fun viewControllerFactory(): Factory<ViewController<StartupActivityContext>> {
        return Factory {
            val settingsManager = SettingsManager.instance(this)
            // A stored verification code means the user has been verified before, so startup goes
            // to the splash screen. Otherwise an anonymous session is started and the license
            // screen is shown.
            if (settingsManager.codePhoneVerifiedWith().isPresent) {
                SplashScreen()
            } else {
                // anonymising user on pendo
                PendoManager.startAnonymousSession()
                LicenseScreen()
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Both permission codes record that the prompt was answered and then rerun the chain,
        // whatever was granted. Other codes go to the base class.
        when (requestCode) {
            REQUEST_PERMISSIONS_CODE -> permissionHandler()
            REQUEST_BACKGROUND_LOCATION_CODE -> backgroundLocationHandler()

            else -> super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    override fun onDialogChoice(requestCode: Int, choice: DenyAcceptDialog.ChoiceType) {
        if (requestCode == LOCATION_DISCLOSURE_DIALOG_CODE) {
            // The disclosure dialog leads to the system background-location request only on
            // accept. Deny marks the step as asked and moves on, just as a permission answer
            // would.
            if (choice == DenyAcceptDialog.ChoiceType.ACCEPT) {
                ActivityCompat.requestPermissions(
                    this, arrayOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION),
                    REQUEST_BACKGROUND_LOCATION_CODE
                )
            } else {
                backgroundLocationHandler()
            }
        }
    }

    private fun startWithController(controller: ViewController<in StartupActivityContext>) {
        BaseEvsaNiaActivity.startWithController(this, StartupActivity::class.java, Optional.of(controller), false)
    }

    /**
     * Returns false at the first permission not granted and true only when every required
     * permission is granted.
     */
    private fun checkPermissions(): Boolean {
        for (permission in requiredPermissions) {
            if (PermissionChecker.checkSelfPermission(
                    this,
                    permission!!
                ) != PermissionChecker.PERMISSION_GRANTED
            ) {
                return false
            }
        }
        return true
    }

    private fun permissionStep() {
        // Computed once per pass. The request step is skipped if the prompt was ever answered,
        // even if some permissions are still denied.
        val permissionsGranted =
            SettingsManager.instance(this).isPermissionAsked || checkPermissions()
        val steps = listOf<Step>(
            Step {
                if (!permissionsGranted) {
                    requestPermissions()
                    return@Step true
                }
                false
            },
            Step {
                val context: Context = this
                if (!SettingsManager.instance(context)
                        .isBackgroundLocationAsked
                    && shouldAskBackgroundLocation(context)
                ) {
                    requestBackgroundLocation()
                    return@Step true
                }
                false
            },
            Step {
                if (!appInWhiteList()) {
                    requestBatteryWhitelist()
                    return@Step true
                }
                false
            },
            Step {
                val context: Context = this
                if (!SettingsManager.instance(context)
                        .isOverlayPermissionDenied
                    && shouldAskOverlayPermission(context)
                ) {
                    processOverlayPermission()
                    return@Step true
                }
                false
            },

            Step {
                val context: Context = this
                if (!SettingsManager.instance(context)
                        .isDndPermissionAsked && shouldRequestNotificationPolicyAccess(context)
                ) {
                    requestNotificationPolicyAccess()
                    return@Step true
                }
                false
            },
            Step {
                // The last step always returns true. It finishes this activity, records that the
                // license step has passed and opens the login screen, so the loop below never runs
                // past it.
                val context: Context = this
                this.finish()
                SettingsManager.instance(context).setLicencePassed(true)
                context.startActivity(
                    ComposeHostActivity.newIntent(context, Screen.Login.route)
                )

                return@Step true
            })
        // Runs the steps in order and stops at the first one that returns true. Callbacks call
        // permissionStep again, so the chain effectively resumes at the first step still pending.
        for (step in steps) {
            if (step.perform()) {
                break
            }
        }
    }

    /**
     * Built fresh on each read according to the device version. For example, API 33 gives 9
     * entries (5 base, 3 Bluetooth, 1 notifications), API 31 gives 8, and anything older gives 5.
     */
    private val requiredPermissions: MutableList<String?>
        get() {
            val permissions: MutableList<String?> = ArrayList()
            permissions.addAll(
                listOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.CALL_PHONE,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.RECORD_AUDIO
                )
            )
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                permissions.add(Manifest.permission.BLUETOOTH_SCAN)
                permissions.add(Manifest.permission.BLUETOOTH_CONNECT)
                permissions.add(Manifest.permission.BLUETOOTH_ADVERTISE)
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                permissions.add(Manifest.permission.POST_NOTIFICATIONS)
            }
            return permissions
        }

    private fun requestPermissions() {
        val permissionsList: MutableList<String?> = requiredPermissions
        ActivityCompat.requestPermissions(
            this,
            permissionsList.toTypedArray(),
            REQUEST_PERMISSIONS_CODE
        )
    }

    private fun requestBackgroundLocation() {
        // When the system says a rationale should be shown, a disclosure dialog is shown once the
        // activity is started, and the request happens only after accept. Otherwise the system
        // prompt is requested directly.
        if (ActivityCompat.shouldShowRequestPermissionRationale(
                this,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION
            )
        ) {
            runOnStarted {
                val title =
                    getString(R.string.background_location_dialog_title)
                val content = getString(R.string.background_location_message)
                DenyAcceptDialog.newInstance(
                    LOCATION_DISCLOSURE_DIALOG_CODE, title, content
                ).show(supportFragmentManager, "DialogFragmentWithTwoChoices")
            }

        } else {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION),
                REQUEST_BACKGROUND_LOCATION_CODE
            )
        }
    }

    @SuppressLint("BatteryLife")
    private fun requestBatteryWhitelist() {
        // The block gets a request code from the handler set and launches the settings screen with
        // it. Its last value, a handler that reruns permissionStep, is what onActivityResult
        // dispatches when that code returns.
        mActivityResultHandlers.add { systemRequestCode ->
            val intent = Intent(
                Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS
            )
            intent.setData(Uri.parse("package:$packageName"))
            startActivityForResult(intent, systemRequestCode)
            spawnPermissionStepHandler()
        }
    }

    private fun processOverlayPermission() {
        // On the first pass this opens the overlay settings screen directly. If the step comes
        // round again with the permission still missing, a dialog asks first: OK reopens settings,
        // and cancel records a denial so the step is skipped from then on.
        if (mOverlayPermissionAsked) {
            runOnStarted {
                SettingDialog.newInstance(
                    OVERLAY_PERMISSION_DIALOG_CODE,
                    R.string.allow_overlay_dialog_title,
                    R.string.allow_overlay_message,
                    R.string.dialog_deny,
                    R.string.dialog_allow,
                    true
                ).show(supportFragmentManager, "PermissionDialog")
            }
        } else {
            mOverlayPermissionAsked = true
            requestOverlayPermission()
        }
    }

    private fun requestOverlayPermission() {
        mActivityResultHandlers.add { systemRequestCode ->
            val intent = getOverlayPermissionIntent(this)
            startActivityForResult(intent, systemRequestCode)
            spawnPermissionStepHandler()
        }
    }

    @SuppressLint("BatteryLife")
    private fun requestNotificationPolicyAccess() {
        // Settings open, and the DND flag is set, only when the user picks the dialog's choice.
        // The rerun handler is still registered with the reserved request code.
        mActivityResultHandlers.add { systemRequestCode ->
            Dialogs.showCancelableDialogWithOneChoice(
                this,
                getString(R.string.allow_bypass_dnd_dialog_title),
                getString(R.string.allow_bypass_dnd_message)
            ) {
                val intent = Intent(
                    Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS
                )
                startActivityForResult(intent, systemRequestCode)
                SettingsManager.instance(this).setDndPermissionAsked()
            }
            spawnPermissionStepHandler()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == SMS_VERIFIER_REQUEST_CODE) {
            if (mSmsVerifierInitialized) {
                SmsVerifier.onUserConsentResult(resultCode, data)
            }
        } else {
            // Looks up the handler registered for this request code and passes it the current
            // activity along with the result.
            mActivityResultHandlers.dispatch(requestCode) { handler ->
                handler.handleActivityResult(
                    this@StartupActivity,
                    requestCode,
                    resultCode,
                    data
                )
            }
        }
    }

    private fun appInWhiteList(): Boolean {
        val pm = getSystemService(POWER_SERVICE) as PowerManager
        // Short-circuits when isPreMarshmallow() is true, because isIgnoringBatteryOptimizations
        // exists only from API 23.
        return AndroidVersionsUtils.isPreMarshmallow() || pm.isIgnoringBatteryOptimizations(
            packageName
        )
    }


    override fun createContext(): StartupActivityContext {
        // The bridge handed to screens. Navigation callbacks switch the controller, restart the
        // flow or leave it, and accessors expose settings, the API proxy and telephony
        // availability.
        return object : StartupActivityContext {
            override fun androidContext(): Context {
                return this@StartupActivity
            }

            override fun closeThis() {
                this@StartupActivity.finish()
            }

            override fun onTermsAndConditionsConfirmed() {
                // Accepting the terms is the only entry point into the permission chain.
                permissionStep()
            }

            override fun onNumberEntered() {
                startWithController(EnterVerificationCodeScreen())
            }

            override fun onCodeConfirmed() {
                // Manual code entry and splash-screen verification both finish in completeStartup.
                completeStartup()
            }

            override fun onSplashCompletedVerification() {
                completeStartup()
            }

            override fun goToExistingCustomer() {
                startWithController(LogInIssueScreen())
            }

            override fun goToNewCustomer() {
                openInAppBrowser(androidContext(), "https://vendor.example/contact-us/?utm_source=Mobile_app")
            }

            override fun goToNeedHelp() {
                startWithController(NeedHelpScreen())
            }

            override fun goTo2FactorCode() {
                startWithController(Enter2FactorCodeScreen())
            }

            override fun goToEnterDevice() {
                startWithController(EnterDeviceScreen())
            }

            override fun settings(): SettingsManager {
                return SettingsManager.instance(this@StartupActivity)
            }

            override fun api(): ApiProxy {
                return ApiProxy.instance()
            }

            override fun isTelephonyAvailable(): Boolean {
                return TelephonyUtils.isTelephonyAvailable(this@StartupActivity)
            }

            override fun abortStartup() {
                ExitActivity.exitApplication(this@StartupActivity)
            }

            /**
             * Registers this activity to receive consent results under SMS_VERIFIER_REQUEST_CODE.
             * Setting the flag lets onActivityResult forward those results and lets onPause clean
             * up.
             */
            override fun initSmsVerifier() {
                SmsVerifier.setConsentActivityLauncher(
                    this@StartupActivity,
                    SMS_VERIFIER_REQUEST_CODE
                )
                mSmsVerifierInitialized = true
            }

            override fun openPhoneDialer(url: String) {
                IntentUtils.openPhoneDialer(androidContext(), url)
            }
            override fun openExternalBrowser(url: String) {
                IntentUtils.openDeviceBrowser(androidContext(), url)
            }

        }
    }

    /**
     * The returned handler ignores the request code, result code and data. Whatever the outcome,
     * it simply reruns the chain on the activity passed in.
     */
    private fun spawnPermissionStepHandler(): ActivityResultHandler {
        return ActivityResultHandler { startupContext: StartupActivity, _: Int, _: Int, _: Intent? ->
            startupContext.permissionStep()
        }
    }

    private fun permissionHandler() {
        // Records that the prompt was answered, so the first step does not ask again, then
        // continues with the next pending step.
        SettingsManager.instance(this).setPermissionAsked()
        permissionStep()
    }

    private fun backgroundLocationHandler() {
        SettingsManager.instance(this).setBackgroundLocationAsked()
        permissionStep()
    }

    override fun onSettingDialogOk(requestCode: Int) {
        if (requestCode == OVERLAY_PERMISSION_DIALOG_CODE) {
            requestOverlayPermission()
        }
    }

    override fun onSettingDialogCancel(requestCode: Int, dontAskAgain: Boolean) {
        if (requestCode == OVERLAY_PERMISSION_DIALOG_CODE) {
            // Records the denial in settings, so the overlay step does not return on later passes,
            // then continues the chain.
            SettingsManager.instance(this).setOverlayPermissionDenied()
            permissionStep()
        }
    }

    /**
     * Combines the capability interfaces that startup screens need with an SMS-verifier hook
     * specific to this activity.
     */
    interface StartupActivityContext : HaveAndroidContext,
        CloseThis,
        StartupNavigation,
        CanOpenPhoneDialer,
        AppGlobalState,
        CanOpenExternalBrowser {
        fun initSmsVerifier()
    }

    private val _closeByBroadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            this@StartupActivity.finish()
        }
    }
}
