/*
 * Controls the options list: after injection from a Toothpick scope it shows the feature list and
 * turns each tapped Feature into navigation, a service command, a permission check or a
 * server-backed activity flow. Activity and travelsafe actions first ask the server whether an
 * alarm or an activity exists, then open the matching screen. When the activity PIN is enabled
 * they go through biometric or PIN confirmation, whose intent is held in the companion until
 * onPinConfirmationSucceed replays it. Service status flows drive the progress and result dialogs,
 * and a device-credential check reports back through the context's activity result channel with
 * request code 1.
 */
package com.evsania.s4h.views

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.annotation.VisibleForTesting
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.work.WorkManager
import com.welrotec.mdtlib.service.ConnectServiceOperation
import com.welrotec.mdtlib.utils.ToastUtils
import com.welrotec.mdtlib.views.BasicViewController
import com.welrotec.mdtlib.views.interfaces.HaveAndroidContext
import com.evsania.api.error.ServerException
import com.evsania.s4h.R
import com.evsania.s4h.apiclient.ActivityApi
import com.evsania.s4h.apiclient.RegistrationApi
import com.evsania.s4h.contexts.AppGlobalState
import com.evsania.s4h.contexts.CloseApp
import com.evsania.s4h.contexts.OptionsNavigation
import com.evsania.s4h.contexts.StartActivity
import com.evsania.s4h.data.Result
import com.evsania.s4h.data.userActivity.ActivityStatusWorker
import com.evsania.s4h.data.userActivity.CancelActivityUseCase
import com.evsania.s4h.data.userActivity.GetActivityExecutionSuggestion
import com.evsania.s4h.data.userActivity.GetActivityStatusUseCase
import com.evsania.s4h.data.userActivity.RaiseAlarmUseCase
import com.evsania.s4h.di.module.AppVersionModule
import com.evsania.s4h.di.module.CallServiceModule
import com.evsania.s4h.di.module.FeaturesModule
import com.evsania.s4h.di.module.UserActivityModule
import com.evsania.s4h.dispatch.ActivitySettings
import com.evsania.s4h.dispatch.SettingsManager
import com.evsania.s4h.domain.features.GetFeatureListScenario
import com.evsania.s4h.domain.features.imp.Feature
import com.evsania.s4h.fingerprint.ConfirmationDialogNew
import com.evsania.s4h.navigation.ComposeHostActivity
import com.evsania.s4h.navigation.Screen
import com.evsania.s4h.service.FeatureStatus
import com.evsania.s4h.service.PositionObtainer
import com.evsania.s4h.service.EvsaniaService
import com.evsania.s4h.service.EvsaniaServiceInterface
import com.evsania.s4h.service.telephony.CallServiceInteractor
import com.evsania.s4h.utils.AuthenticationUtils
import com.evsania.s4h.utils.validation.getHumanPermission
import com.evsania.s4h.utils.validation.getHumanPermissionDeniedMessage
import com.evsania.s4h.utils.validation.mapToConfirmationIntent
import com.evsania.s4h.views.dialogs.Dialogs
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import toothpick.Toothpick

// Set when the log activity call is started; the status worker is enqueued on the next activation
@VisibleForTesting
private var LogActivityStarted = false

/**
 * Needs a context that offers options navigation, app closing, activity starting and global state;
 * every injected field stays unset until onActivate runs initScopes.
 */
class LiteOptionsScreen<ContextType>
    : BasicViewController<ContextType, LiteOptionsView>(), LiteOptionsInterface
        where ContextType : HaveAndroidContext, ContextType : OptionsNavigation, ContextType : CloseApp,
              ContextType : StartActivity, ContextType : AppGlobalState

{
    @Inject
    lateinit var getFeatureListScenario: GetFeatureListScenario

    @Inject
    lateinit var callServiceInteractor: CallServiceInteractor

    @Inject
    lateinit var activityApi: ActivityApi

    @Inject
    lateinit var getActivityExecutionSuggestion: GetActivityExecutionSuggestion

    @Inject
    lateinit var cancelActivityUseCase: CancelActivityUseCase

    @Inject
    lateinit var raiseAlarmUseCase: RaiseAlarmUseCase

    @Inject
    lateinit var settingsManager: SettingsManager

    // @JvmSuppressWildcards stops Kotlin from emitting wildcard types in this field's JVM
    // signature, so the injected type is looked up exactly as declared.
    @Inject
    lateinit var getActivityStatusUseCase: @JvmSuppressWildcards GetActivityStatusUseCase

    @Inject
    lateinit var workManager: WorkManager

    // Set by the binding callback in initService; null until then, and calls through ?. do nothing
    // while the service is unbound.
    private var service: EvsaniaServiceInterface? = null
    // Created by initAuthenticationUtils during onActivate; confirmBiometricOrPin and
    // checkDeviceCredentials need it.
    lateinit var authenticationUtils: AuthenticationUtils

    companion object {
        /**
         * Shared by all instances: stored before a biometric or device-credential check and read
         * back by the authentication listener when the result arrives.
         */
        private var authenticationIntent: ConfirmationDialogNew.ConfirmationIntent? = null
        /**
         * Names the Toothpick scope opened in getToothpickScope and closed in onDeactivate.
         */
        private const val scopeName = "OptionsScreen"
    }

    private fun getToothpickScope() =
        Toothpick.openScopes("AppScope", scopeName)
            .installModules(FeaturesModule(), CallServiceModule(), UserActivityModule(), AppVersionModule())

    override fun spawnView(): LiteOptionsView {
        return LiteOptionsView(this)
    }

    override fun androidContext(): Context? {
        return context().androidContext()
    }

    override fun onBackClicked() {
        context().closeThis()
    }

    // Injection must come before showFeaturesList, because getFeatureListScenario is an injected
    // field; the list is built once per activation.
    override fun onActivate(context: ContextType) {
        super.onActivate(context)

        initScopes()
        initService()
        view().showFeaturesList(getFeatureListScenario())

        if (LogActivityStarted) {
            ActivityStatusWorker.enqueueWork(workManager)
            LogActivityStarted = false
        }

        observeActivityResult()
        initAuthenticationUtils()
        updateCheckInOutStatus()
    }

    private fun updateCheckInOutStatus() {
        // Only under the new API is the check-in state synchronised with the server.
        if (settingsManager.useNewApi()) {
            lifecycleScope.launch {
                // Any failure, including non-server exceptions, is swallowed and the stored status
                // is left as it was.
                try {
                    val registeredActivityStatus = RegistrationApi.instance().isCheckedInNew()
                    // Writes only when the values differ, so an unchanged server state leaves
                    // settings untouched.
                    if (settingsManager.isCheckInActivated != registeredActivityStatus) {
                        settingsManager.setCheckInStatus(registeredActivityStatus)
                    }
                } catch (_: Throwable) {
                }
            }
        }
    }

    private fun initScopes() {
        Toothpick.inject(this, getToothpickScope())
    }

    private fun initService() {
        // Stores the bound service before observing its feature status, since
        // observeFeaturesStatus needs a non-null service.
        terminateOnDeactivate(
            ConnectServiceOperation<EvsaniaServiceInterface>(
                androidContext(),
                EvsaniaService::class.java
            ) { evsaniaService ->
                service = evsaniaService
                observeFeaturesStatus()
            }
        )
    }

    // The Android context must be a FragmentActivity, or the cast throws ClassCastException;
    // success replays the stored intent and the negative button falls back to the PIN dialog for
    // it.
    private fun initAuthenticationUtils() {
        authenticationUtils = AuthenticationUtils(
            activity = androidContext() as FragmentActivity,
            authenticationResultListener = object : AuthenticationUtils.AuthenticationResultListener {
                override fun onAuthenticationSucceed() {
                    authenticationIntent?.let { onPinConfirmationSucceed(it) }
                }

                override fun onAuthenticationNegativeButton() {
                    authenticationIntent?.let { authenticationIntent -> view()?.showConfirmationDialog(authenticationIntent) }
                }
            }
        )
    }

    override fun onDeactivate() {
        // Closes the scope opened in getToothpickScope by the same name before the base class
        // deactivates.
        Toothpick.closeScope(scopeName)
        super.onDeactivate()
    }

    // Each Feature maps to one action: features that need Android permissions go through
    // checkFeaturePermission, activity features through checkConfirmationRequired, and the rest
    // navigate directly.
    override fun onFeatureClicked(feature: Feature) {
        when (feature) {
            Feature.ManualPositionFeature -> {
                manualPositionCommand()
            }
            Feature.VoiceMemoFeature -> {
                checkFeaturePermission(feature) { callServiceInteractor.callVoiceMemo() }
            }
            Feature.LogActivityFeature -> {
                checkFeaturePermission(feature) {
                    callServiceInteractor.callLogActivity()
                    // Set only after the permission was granted and the call was placed.
                    LogActivityStarted = true
                }
            }
            Feature.CheckInOutFeature -> {
                checkInOut()
            }
            Feature.TextActivityFeature -> checkConfirmationRequired(feature.mapToConfirmationIntent()) { textActivity() }
            Feature.TravelsafeFeature -> checkConfirmationRequired(feature.mapToConfirmationIntent()) { travelsafe() }
            Feature.UserInfoFeature -> userInfoFlow()
            // Advanced settings always show the confirmation dialog, whether or not the activity
            // PIN is enabled.
            Feature.AdvancedSettingsFeature -> view().showConfirmationDialog(feature.mapToConfirmationIntent())
            Feature.FingerprintFeature -> toggleFingerprint()

            Feature.TilesSelectionFeature -> onTileSelectionMenuClicked()

            Feature.BluetoothFeature -> context().goToBluetoothScreen()
            Feature.SupportFeature -> context().goToAboutScreen()
            Feature.AboutFeature -> context().goToSupportScreen()
            Feature.PttButtonFeature -> context().goToPttScreen()
            Feature.SureCamFeature -> context().goToSurecamScreen()
            Feature.ManDownFeature -> context().goToMandownScreen()
            Feature.ActivityScheduleFeature -> context().goToActivityScheduleScreen()
            Feature.ExitButtonFeature -> context().closeApp()
            Feature.ShareLocation -> context().goToShareLocationScreen()
            Feature.Wellbeing -> checkWellbeing()
            Feature.HotKeyButton -> context().goToHotkey()
            Feature.Notifications -> context().goToNotifications()

        }
    }

    // Reports fine-location permission; with no Android context it returns true.
    private fun checkLocationPermission() =
        context().androidContext()?.let { context ->
            ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        } ?: true

    // With check-in timers enabled, the Compose host opens on a route chosen by the current
    // check-in state; otherwise the plain service toggle is used.
    private fun checkInOut() {
        if (settingsManager.activitySettings().isCheckInTimersEnabled()) {
            context().androidContext().startActivity(
                ComposeHostActivity.newIntent(
                    context = context().androidContext(),
                    startDestination = if (settingsManager.isCheckInActivated) {
                        // Checked in leads to the check-out or extend screen, not checked in to
                        // the check-in timer.
                        Screen.CheckOutOrExtendTimer.route
                    } else {
                        Screen.CheckInTimer.route
                    }
                )
            )
        } else {
            checkInOutCommand()
        }
    }

    private fun checkInOutCommand() {
        // Under the new API the toggle is sent without a location permission check; otherwise a
        // missing permission shows the location explanation instead.
        if (settingsManager.useNewApi() || checkLocationPermission()) {
            service?.toggleCheckInOut()
        } else {
            context().showPermission(androidContext()!!.getString(R.string.info_message_location))
        }
    }

    // Decision table: under the new API a missing permission or disabled location opens a
    // continuation dialog whose continue button still sends the position; under the old API a
    // missing permission shows the permission explanation and disabled location a toast; only the
    // remaining cases send the position directly.
    private fun manualPositionCommand() {
        // Returns early without an Android context.
        if (context().androidContext() == null) return
        val context = context().androidContext()!!
        if (settingsManager.useNewApi()){
            if (!checkLocationPermission()){
                view()?.showContinuationDialog(R.string.manual_position_location_permission)
            }else if (PositionObtainer.isLocationDisabled(context)){
                view()?.showContinuationDialog(R.string.manual_position_turn_on_location)
            }else{
                service?.sendPosition()
            }
        }else if (!checkLocationPermission()) {
            context().showPermission(androidContext()!!.getString(R.string.info_message_location))
        } else {
            if (PositionObtainer.isLocationDisabled(context)) {
                view()?.showToast(R.string.info_message_location_disabled)
            } else {
                service?.sendPosition()
            }
        }
    }

    private fun observeFeaturesStatus() {
        service?.featuresStatus()
            ?.onEach { status ->
                when (status) {
                    is FeatureStatus.Loading -> view().showProgress(status.feature)
                    is FeatureStatus.Error -> {
                        featureResultShowed()
                        view().showErrorDialog(status.feature)
                    }
                    is FeatureStatus.Success -> {
                        featureResultShowed()
                        view().showSuccessDialog(status.feature)
                    }
                    // Waiting needs no UI change.
                    FeatureStatus.Waiting -> {}
                }
            }?.launchIn(lifecycleScope)
    }

    private fun processActivityException(exception: ServerException) {
        when (exception) {
            is ServerException.Connection -> {
                // The connection-error toast needs both a context and a view; if either is missing
                // nothing is shown.
                val context = androidContext() ?: return
                view()?.let {
                    val errorMessage = context.getString(R.string.activity_connection_error)
                    it.showToast(errorMessage)
                }
            }
            else -> {
                ServerErrorDialog.handle(exception, R.string.activity_connection_error, androidContext())
            }
        }
    }

    // Example: status true with a travelsafe activity offers cancelActivity, status true with any
    // other type opens the extension screen, and false opens creation.
    private fun textActivity() {

        lifecycleScope.launch {
            view()?.showSimpleProgress()
            try {
                val context = androidContext()
                if (context != null && settingsManager.useNewApi()) {
                    if (activityApi.currentAlarmNew()) {
                        Dialogs.showAlarmCreatedForActivity(context, service)
                        // The finally block still hides progress after this return.
                        return@launch
                    }
                }
                val activityStatus = activityApi.activityStatus()

                if (activityStatus && settingsManager.activitySettings().activityType() == ActivitySettings.ActivityType.TRAVELSAFE_ACTIVITY) {
                    Dialogs.showTravelsafeActivityInProgress(context) {
                        cancelActivity()
                    }
                } else {
                    if (activityStatus) {
                        context().goToExtensionActivity()
                    } else {
                        context().goToCreationActivity("")
                    }
                }
            } catch (exception: ServerException) {
                processActivityException(exception)
            } finally {
                view()?.hideProgress()
            }
        }
    }

    // Checks the server the same way as textActivity, but a non-travelsafe activity in progress
    // leads to the extension offer instead of a journey.
    private fun travelsafe() {
        lifecycleScope.launch {
            view()?.showSimpleProgress()
            try {
                val context = androidContext()
                if (context != null && settingsManager.useNewApi()) {
                    if (activityApi.currentAlarmNew()) {
                        Dialogs.showAlarmCreatedForTravelsafe(context, service)
                        return@launch
                    }
                }
                val activityStatus = activityApi.activityStatus()
                if (activityStatus && settingsManager.activitySettings().activityType() != ActivitySettings.ActivityType.TRAVELSAFE_ACTIVITY) {
                    Dialogs.showTravelsafeActivityCancellation(context) { context().goToExtensionActivity() }
                } else {
                    // Local state picks the argument: NO_ACTIVITY passes false, and any other
                    // status passes true.
                    if (settingsManager.activitySettings().activityStatus() == ActivitySettings.ActivityStatus.NO_ACTIVITY) {
                        context().goToTravelsafe(false)
                    } else {
                        context().goToTravelsafe(true)
                    }
                }
            } catch (exception: ServerException) {
                processActivityException(exception)
            } finally {
                view()?.hideProgress()
            }
        }
    }

    // Each call adds another collector; progress shows on start and is hidden on completion,
    // including cancellation or error.
    private fun observeActivitySuggestion() {
        getActivityExecutionSuggestion.flow
            .onStart { view()?.showSimpleProgress() }
            .onEach { result ->
                if (result is Result.Success) {
                    view()?.showSuggestionDialog(result.data)
                } else if (result is Result.Error) {
                    view()?.showToast(result.message)
                }
            }
            .onCompletion {
                view()?.hideProgress()
            }.launchIn(lifecycleScope)
    }

    private fun observeActivityResult() {
        lifecycleScope.launch {
            // Reads the context's channel, so results of startActivityForResult from
            // checkDeviceCredentials arrive here; only request code 1 with RESULT_OK opens user
            // info.
            for (message in context().activityResultChannel) {
                val requestCode = message.requestCode
                val resultCode = message.resultCode
                if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
                    onPinConfirmationSucceed(ConfirmationDialogNew.ConfirmationIntent.UserInfo)
                }
            }
        }
    }

    // Only a confirmed check-in or check-out result starts the suggestion lookup.
    override fun onFeatureResultConfirmed(feature: Feature) {
        when (feature) {
            is Feature.CheckInOutFeature -> observeActivitySuggestion()
            else -> return
        }
    }

    override fun onCancelLoading(feature: Feature) {
        when (feature) {
            is Feature.CheckInOutFeature -> service?.cancelCheck()
            is Feature.ManualPositionFeature -> service?.cancelSendPosition()
            else -> return
        }
    }

    // Runs the Create, Update or Cancel action directly when no PIN is required, matching what
    // onPinConfirmationSucceed does for the mapped intent.
    override fun onSuggestionConfirmed(suggestion: GetActivityExecutionSuggestion.ActivitySuggestion) {
        checkConfirmationRequired(suggestion.mapToConfirmationIntent()) {
            when (suggestion) {
                GetActivityExecutionSuggestion.ActivitySuggestion.Create -> context().goToCreationActivity("")
                GetActivityExecutionSuggestion.ActivitySuggestion.Update -> context().goToExtensionActivity()
                GetActivityExecutionSuggestion.ActivitySuggestion.Cancel -> cancelActivity()
            }
        }
    }

    // All three travelsafe intents lead to travelsafe(), which rechecks the server before choosing
    // a screen; intents not listed are ignored.
    override fun onPinConfirmationSucceed(confirmationIntent: ConfirmationDialogNew.ConfirmationIntent) {
        when (confirmationIntent) {
            ConfirmationDialogNew.ConfirmationIntent.CreateActivity -> context().goToCreationActivity("")
            ConfirmationDialogNew.ConfirmationIntent.CancelActivity -> cancelActivity()
            ConfirmationDialogNew.ConfirmationIntent.ExtendActivity -> context().goToExtensionActivity()
            ConfirmationDialogNew.ConfirmationIntent.AdvancedSettings -> context().goToAdvancedSettings()
            ConfirmationDialogNew.ConfirmationIntent.UserInfo -> context().goToUserInfo()
            ConfirmationDialogNew.ConfirmationIntent.SomeActivityAction -> textActivity()
            ConfirmationDialogNew.ConfirmationIntent.TravelsafeAction -> travelsafe()
            ConfirmationDialogNew.ConfirmationIntent.TravelsafeOpenAction -> travelsafe()
            ConfirmationDialogNew.ConfirmationIntent.TravelsafeEditAction -> travelsafe()
            else -> return
        }
    }

    // Duress goes to the service first; the old-API alarm (skipped under the new API or when isArc
    // is true) and the cancel use case then run as sibling coroutines, and only a successful
    // cancel shows its toast.
    override fun onPinConfirmationAlert() {
        service?.duress()
        lifecycleScope.launch {
            if (!settingsManager.useNewApi() && !settingsManager.isArc)
                launch { raiseAlarmUseCase() }
            launch { cancelActivityUseCase()?.let { result -> if (result is Result.Success) view().showToast(result.data) } }
        }
    }

    override fun onContinuationDialog() {
        service?.sendPosition()
    }

    // Shows progress, runs the cancel use case on the main dispatcher, toasts its success data or
    // error message and hides progress; the Job is returned to the caller.
    fun cancelActivity(): Job {
        return lifecycleScope.launch {
            view().showSimpleProgress()
            val result = withContext(Dispatchers.Main) {
                cancelActivityUseCase()
            }
            when (result) {
                is Result.Success -> view().showToast(result.data)
                is Result.Error -> view().showToast(result.message)
                else -> {}
            }
            view().hideProgress()
        }
    }

    private fun toggleFingerprint() {
        // Flips the stored fingerprint setting.
        settingsManager.setFingerprint(!settingsManager.fingerprintStatus())
    }

    private fun featureResultShowed() {
        service?.manualPositionShowed()
        view().hideProgress()
    }

    private fun onTileSelectionMenuClicked() {
        // Locked tiles show a toast instead of opening tile selection.
        if (settingsManager.tileSettings().isTilesLocked()) {
            view()?.let {
                val messageText: String = androidContext()!!.getString(R.string.tiles_not_available)
                it.showToast(messageText)
            }
        } else {
            context().goToTileSelection()
        }
    }

    // Runs the callback only when the feature's permission is granted; a null context compares
    // unequal to PERMISSION_GRANTED and takes the denied branch.
    private fun checkFeaturePermission(feature: Feature, permissionGrantedCallBack: () -> Unit) {
        if (context().androidContext()?.let {
                ContextCompat.checkSelfPermission(
                    it,
                    feature.getHumanPermission()
                )
            }
            == PackageManager.PERMISSION_GRANTED
        ) {
            permissionGrantedCallBack()
        } else {
            view().showToast(feature.getHumanPermissionDeniedMessage(context().androidContext()!!.getResources()))
        }
    }

    private fun checkConfirmationRequired(
        confirmationIntent: ConfirmationDialogNew.ConfirmationIntent,
        confirmationNotRequired: () -> Unit
    ) {
        // Without the activity PIN the action runs immediately; with it, the action is replaced by
        // a confirmation for the intent.
        if (settingsManager.isActivityPinEnabled()) confirmBiometricOrPin(confirmationIntent)
        else confirmationNotRequired()
    }

    private fun confirmBiometricOrPin(confirmationIntent: ConfirmationDialogNew.ConfirmationIntent) {
        val context = androidContext()!!
        if (AuthenticationUtils.useBiometricAuthenticator(context)) {
            // Stored before the prompt because the listener reads it when the biometric result
            // arrives.
            authenticationIntent = confirmationIntent
            authenticationUtils.checkBiometricsOrPin()
        } else {
            view().showConfirmationDialog(confirmationIntent)
        }
    }

    // Checked in order: first visit shows the choice dialog, device credentials use the system
    // check, no user-info PIN opens the screen directly, and otherwise biometric or PIN
    // confirmation is required.
    private fun userInfoFlow() {
        if (settingsManager.userInfoSettings().isFirstEnter()) {
            showFirstTimeDialog()
        } else if (settingsManager.userInfoSettings().useDeviceCredentials) {
            checkDeviceCredentials(ConfirmationDialogNew.ConfirmationIntent.UserInfo)
        } else if (settingsManager.userInfoSettings().userInfoPin == null) {
            context().goToUserInfo()
        } else {
            confirmBiometricOrPin(ConfirmationDialogNew.ConfirmationIntent.UserInfo)
        }
    }

    private fun checkDeviceCredentials(confirmationIntent: ConfirmationDialogNew.ConfirmationIntent) {
        // Stored so the authentication listener can replay it when it reports a result.
        authenticationIntent = confirmationIntent
        authenticationUtils.checkDeviceCredentials { intent ->
            // Result arrives through the activity result channel with request code 1
            context().startActivityForResult(intent, 1)
        }
    }

    // First visit offers two choices: one leads to changing the user PIN, the other opens user
    // info directly.
    private fun showFirstTimeDialog() {
        Dialogs.showCheckChoiceDialog(androidContext(),
            R.string.user_info_first_time_message,
            { context().goToChangeUserPin() },
            { context().goToUserInfo() })
            .show()
    }

    private fun checkWellbeing() {
        // Wellbeing opens only when a last wellbeing id is stored; otherwise a toast reports it as
        // unavailable.
        if (settingsManager.wellbeingSettings().lastWellbeingId != null) {
            context().goToWellbeingScreen()
        } else {
            ToastUtils.showShortText(context().androidContext(), context().androidContext().getString(R.string.wellbeing_not_available_today))
        }
    }
}
