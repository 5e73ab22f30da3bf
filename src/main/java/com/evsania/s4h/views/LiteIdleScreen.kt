/*
 * Drives the lite idle screen: it injects its collaborators from a Toothpick scope opened in
 * onActivate and closed in onDeactivate. It binds to EvsaniaService twice, once for the service
 * handle and feature progress and once for protection-state notifications, and turns view
 * callbacks into server calls, settings changes and navigation. Activity, travelsafe and
 * welfare-check actions usually ask the server about existing alarms and activities first, then
 * either act directly or, when the activity PIN is enabled, ask for biometric or PIN confirmation
 * whose result comes back through onPinConfirmationSucceed. The pending confirmation intent is
 * kept in the companion object between the prompt and its callback. Settings flows observed on
 * lifecycleScope keep the view's travelsafe, timer and reminder state in step.
 */
package com.evsania.s4h.views

import androidx.annotation.VisibleForTesting
import android.app.Activity
import android.content.Context
import android.util.Log
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.work.WorkManager
import com.welrotec.mdtlib.service.ConnectServiceOperation
import com.welrotec.mdtlib.utils.ToastUtils
import com.welrotec.mdtlib.views.BasicViewController
import com.welrotec.mdtlib.views.interfaces.HaveAndroidContext
import com.evsania.api.ApiServer
import com.evsania.api.error.ServerException
import com.evsania.s4h.R
import com.evsania.s4h.activities.ControlActivity
import com.evsania.s4h.activities.OptionsActivity
import com.evsania.s4h.apiclient.ActivityApi
import com.evsania.s4h.contexts.AppGlobalState
import com.evsania.s4h.contexts.AppNavigation
import com.evsania.s4h.contexts.HaveServiceConnection
import com.evsania.s4h.contexts.PermissionCheckable
import com.evsania.s4h.data.Result
import com.evsania.s4h.data.db.dao.PushActivityDaoSingleton
import com.evsania.s4h.data.db.dao.PushActivityEntity
import com.evsania.s4h.data.db.dao.Status
import com.evsania.s4h.data.userActivity.CancelActivityUseCase
import com.evsania.s4h.data.userActivity.GetActivityExecutionSuggestion
import com.evsania.s4h.data.userActivity.RaiseAlarmUseCase
import com.evsania.s4h.di.module.AppVersionModule
import com.evsania.s4h.di.module.CallServiceModule
import com.evsania.s4h.di.module.ContactsModule
import com.evsania.s4h.di.module.FeaturesModule
import com.evsania.s4h.di.module.ShareLocationModule
import com.evsania.s4h.di.module.UserActivityModule
import com.evsania.s4h.dispatch.ActivitySettings
import com.evsania.s4h.dispatch.SettingsManager
import com.evsania.s4h.domain.features.imp.Feature
import com.evsania.s4h.domain.shareLocation.ShareLocationScenario
import com.evsania.s4h.domain.shareLocation.ShareLocationSettingsInteractor
import com.evsania.s4h.fingerprint.ConfirmationDialogNew.ConfirmationIntent
import com.evsania.s4h.service.FeatureStatus
import com.evsania.s4h.service.ProtectionStateMonitor
import com.evsania.s4h.service.SendPosition
import com.evsania.s4h.service.EvsaniaService
import com.evsania.s4h.service.EvsaniaServiceInterface
import com.evsania.s4h.system.remote_control.EvsaniaRemoteAction
import com.evsania.s4h.utils.AuthenticationUtils
import com.evsania.s4h.utils.NotificationUtils
import com.evsania.s4h.utils.validation.mapToConfirmationIntent
import com.evsania.s4h.views.dialogs.Dialogs
import com.evsania.s4h.views.travelsafe.CreateJourneyScreen
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import toothpick.Scope
import toothpick.Toothpick

/**
 * Private to this file, so it is a separate variable from the same-named flag in
 * LiteOptionsScreen.kt; checkActivityStatus reads it and resets it to false before each status
 * check.
 */
@VisibleForTesting
private var LogActivityStarted = false

/**
 * View controller for LiteIdleView whose context must provide an Android context, navigation, the
 * service connection, permission checks and global state, all reached through context(). Injected
 * lateinit fields are unset until onActivate has run initScopes, and reading them earlier throws.
 */
class LiteIdleScreen<ContextType> : BasicViewController<ContextType, LiteIdleView>(),
    LiteIdleInterface
        where ContextType : HaveAndroidContext,
      ContextType : AppNavigation,
      ContextType : HaveServiceConnection,
      ContextType : PermissionCheckable,
      ContextType : AppGlobalState {

    // CONFLATED keeps at most one pending result: if several arrive before observeActivityResult
    // reads them, only the latest survives.
    private val activityResultChannel = Channel<OptionsActivity.ActivityResult>(Channel.CONFLATED)
    // Binding used for protection-state notifications; the notification confirmed and shown
    // callbacks forward to its api().
    private var serviceConnection: ConnectServiceOperation<EvsaniaServiceInterface>? = null

    // Notification the view currently shows; written from the protection monitor callbacks and
    // cleared by onProtectedConfirmed.
    override var protectionNotificationType = ProtectionStateMonitor.NotificationType.NONE
        private set

    // Set by the binding callback in initService and null until the service is bound; calls made
    // through ?. do nothing before then.
    private var service: EvsaniaServiceInterface? = null

    @Inject
    lateinit var shareLocationSettingsInteractor: ShareLocationSettingsInteractor

    @Inject
    lateinit var shareLocationScenario: ShareLocationScenario

    @Inject
    lateinit var settingsManager: SettingsManager

    @Inject
    lateinit var activityApi: ActivityApi

    @Inject
    lateinit var workManager: WorkManager

    @Inject
    lateinit var getActivityExecutionSuggestion: GetActivityExecutionSuggestion

    @Inject
    lateinit var raiseAlarmUseCase: RaiseAlarmUseCase

    @Inject
    lateinit var cancelActivityUseCase: CancelActivityUseCase

    // Not injected; initAuthenticationUtils creates it during onActivate, and
    // confirmBiometricOrPin needs it to exist.
    lateinit var authenticationUtils: AuthenticationUtils

    // Created with the Main dispatcher in initScopes and cancelled in onDeactivate; shareLocation
    // is the only user.
    private lateinit var coroutineScope: CoroutineScope

    // Child scope of "AppScope" named by scopeName; onDeactivate closes it by the same name, so
    // both places must use the same constant.
    private fun getToothpickScope(): Scope =
        Toothpick.openScopes("AppScope", scopeName)
            .installModules(
                FeaturesModule(),
                CallServiceModule(),
                ContactsModule(),
                ShareLocationModule(),
                UserActivityModule(),
                AppVersionModule()
            )

    // Shows progress, runs the cancel use case on the main dispatcher, shows the success data or
    // error message as a toast, then hides progress; any other Result shows nothing. The Job is
    // returned so a caller can wait for or cancel it.
    internal fun cancelActivity(): Job =
        lifecycleScope.launch {
            view().showSimpleProgress()

            val result = withContext(Dispatchers.Main) {
                cancelActivityUseCase.invoke()
            }

            when (result) {
                is Result.Success -> view().showToast(result.data)
                is Result.Error -> view().showToast(result.message)
                else -> {}
            }

            view().hideProgress()
        }

    // Acts only when the phone has a verified code; without one neither the server call nor the
    // local removal happens.
    private fun sendWelfareCheck(success: Boolean) {
        if (context().settings().codePhoneVerifiedWith().isPresent) {
            val loading = view()?.showLoading()

            // The request runs asynchronously, while removeWelfareCheck below runs right after the
            // launch, so the welfare check is cleared locally before the server answers and stays
            // cleared even if the call fails.
            lifecycleScope.launch {
                try {
                    activityApi.welfareCheckResponse(success)
                    // The event text follows the answer: true adds the confirmed message, false
                    // the negative one.
                    addEvent(
                        androidContext().getString(
                            if (success) R.string.welfare_check_message_confirmed
                            else R.string.welfare_check_message_no
                        )
                    )
                } catch (ex: ServerException) {
                    // Connection errors become a toast; other server errors open the error dialog.
                    processActivityException(ex)
                } finally {
                    // The loading indicator is dismissed on success and failure alike.
                    loading?.run()
                }
            }

            removeWelfareCheck()
        }
    }

    // Under the new API the negative answer is only reported to the server; under the old API the
    // check is removed locally and the duress, alarm and cancel path of alarmWithCancelActivity
    // runs instead.
    override fun onWelfareCheckNo() {
        if (settingsManager.useNewApi()) {
            sendWelfareCheck(false)
        } else {
            removeWelfareCheck()
            alarmWithCancelActivity()
        }
    }

    // Signals duress on the bound service (skipped while unbound), sends the old-API alarm when
    // its preconditions hold, then cancels the activity on the server.
    private fun alarmWithCancelActivity() {
        service?.duress()

        val settings = context().settings()
        val firebaseId = settings.firebaseIdSentToServer()
        val verifiedCode = settings.codePhoneVerifiedWith()

        // The old raiseAlarm request needs a Firebase id already sent to the server, a verified
        // code and a phone number, and is skipped under the new API or when isArc() is true; for
        // example, with the new API on, only the duress and cancel steps run.
        if (firebaseId.isPresent && verifiedCode.isPresent && !settings.useNewApi() && !settings.isArc()) {
            // terminateOnDeactivate ties the request to this controller's activation.
            settings.phoneNumber().ifPresent { code ->
                terminateOnDeactivate(
                    context().api().raiseAlarm(
                        code,
                        verifiedCode.get(),
                        firebaseId.get()
                    ) { codeResponse ->
                        codeResponse.apply(
                            { },
                            { }
                        )
                    }
                ).endedEvent()
            }
        }

        // Cancelling needs only the verified code; a ServerException is logged and resetActivity
        // still runs, so the local activity is reset even when the server cancel fails.
        if (verifiedCode.isPresent) {
            lifecycleScope.launch {
                try {
                    activityApi.activityCancel()
                } catch (ex: ServerException) {
                    Log.d("IDLE AWCA", ex.toString())
                }
                resetActivity()
            }
        }
    }

    // Clears the local activity and adds the cancelled event; the null-safe calls make it a no-op
    // once the context is gone.
    private fun resetActivity() {
        context()?.settings()?.activitySettings()?.resetActivity()

        androidContext()?.let {
            addEvent(it.getString(R.string.activity_cancelled))
        }
    }

    // With the activity PIN on, the intent is stored first so the biometric or PIN result can
    // reach sendWelfareCheck(true) through onPinConfirmationSucceed.
    override fun onWelfareCheckOk() {
        if (isActivityPinEnabled()) {
            authenticationIntent = ConfirmationIntent.WelfareSuccessAction
            view().showBiometricOrPinConfirmation(IdleScreen.DialogType.WELFARE_CHECK)
        } else {
            sendWelfareCheck(true)
        }
    }

    // Every accepted dialog type ends in alarmWithCancelActivity, and only WELFARE_CHECK clears
    // the pending welfare check first; any other type, null included, throws
    // IllegalStateException.
    override fun alarmConfirmation(dialogType: IdleScreen.DialogType?) {
        when (dialogType) {
            IdleScreen.DialogType.TRAVELSAFE -> {
                alarmWithCancelActivity()
            }
            IdleScreen.DialogType.TEXT_ACTIVITY -> {
                alarmWithCancelActivity()
            }
            IdleScreen.DialogType.WELFARE_CHECK -> {
                removeWelfareCheck()
                alarmWithCancelActivity()
            }
            else -> throw IllegalStateException("Unexpected value: $dialogType")
        }
    }

    fun getPushActivityById(id: String): PushActivityEntity {
        return PushActivityDaoSingleton.getInstance().getById(id)
    }

    // Marks the push activity accepted, persists it and asks the bound service to rebuild its
    // activity dialog tasks; SendAcceptActivityResponseHandler calls this after an OK reply.
    internal fun updateActivitySchedule(pushActivityEntity: PushActivityEntity) {
        pushActivityEntity.status = Status.OnAccepted
        PushActivityDaoSingleton.getInstance().update(pushActivityEntity)
        updatePushActivitySchedule()
    }

    fun updatePushActivitySchedule() {
        service?.updateActivityDialogTasks()
    }

    // Loads the push activity up front, then, only when a Firebase id, a verified code and a phone
    // number are all present, sends an Accepted response with its notification id and description.
    // Problems go to SendAcceptActivityErrorHandler, replies to SendAcceptActivityResponseHandler,
    // and the callback returned by showLoading is subscribed to the request's end event.
    fun sendAcceptActivityRequest(notificationId: String) {
        val settings = context().settings()
        val firebaseId = settings.firebaseIdSentToServer()
        val verifiedCode = settings.codePhoneVerifiedWith()
        val pushActivityEntity = getPushActivityById(notificationId)

        if (firebaseId.isPresent && verifiedCode.isPresent) {
            settings.phoneNumber().ifPresent { code ->
                terminateOnDeactivate(
                    context().api()
                        .sendPushActivityResponse(
                            code,
                            settings.userId(),
                            pushActivityEntity.notificationId,
                            pushActivityEntity.description,
                            ApiServer.ActivityResponse.Accepted,
                            "",
                            verifiedCode.get(),
                            firebaseId.get()
                        ) { codeResponse ->
                            codeResponse.apply(
                                { SendAcceptActivityErrorHandler(this)(it) },
                                { SendAcceptActivityResponseHandler(this, pushActivityEntity)(it) }
                            )
                        }
                ).endedEvent().subscribe(view().showLoading())
            }
        }
    }

    // Id of the push activity awaiting the user's decision, kept in remote action settings.
    fun getPushNotificationId(): String =
        context().settings().remoteActionSettings().activityPushNotificationId()

    fun navigateToActivityDeclineScreen(notificationId: String) {
        ControlActivity.startWithController(
            androidContext(),
            ActivityDeclineScreen(notificationId)
        )
    }

    // Maps a confirmed dialog type to its action; unknown types, null included, throw
    // IllegalStateException.
    override fun successConfirmation(dialogType: IdleScreen.DialogType?) {
        return when (dialogType) {
            IdleScreen.DialogType.TRAVELSAFE -> {
                onTravelSafeClick()
            }
            IdleScreen.DialogType.TEXT_ACTIVITY -> {
                onRequestActivityStatus()
            }
            IdleScreen.DialogType.WELFARE_CHECK -> {
                sendWelfareCheck(true)
            }
            IdleScreen.DialogType.ACTIVITY_SET -> {
                context().goToCreationActivity("")
            }
            IdleScreen.DialogType.ACTIVITY_UPDATE -> {
                context().goToExtensionActivity()
            }
            IdleScreen.DialogType.ACTIVITY_CANCEL -> {
                requestActivityCancel()
            }
            // The stored id is read for the request and then cleared by writing an empty string.
            IdleScreen.DialogType.ACTIVITY_PUSH_ACCEPT -> {
                val id =
                    context().settings().remoteActionSettings().activityPushNotificationId()
                sendAcceptActivityRequest(id)
                context().settings().remoteActionSettings().setActivityPushNotificationId("")
            }
            IdleScreen.DialogType.ACTIVITY_PUSH_DECLINE -> {
                val id = getPushNotificationId()
                navigateToActivityDeclineScreen(id)
                context().settings().remoteActionSettings().setActivityPushNotificationId("")
            }
            // Unlike accept and decline, starting leaves the stored id in place; an empty id makes
            // onScheduledTextActivity fall back to default settings.
            IdleScreen.DialogType.ACTIVITY_PUSH_START -> {
                val id = getPushNotificationId()
                onScheduledTextActivity(id)
            }
            else -> throw IllegalStateException("Unexpected value: $dialogType")
        }
    }

    // Decides where a text-activity request goes, only for a verified phone: under the new API an
    // existing alarm shows the alarm dialog and stops, otherwise the server's activity status
    // picks the screen.
    private fun onRequestActivityStatus() {
        val settings = context().settings()

        if (settings.codePhoneVerifiedWith().isPresent) {
            lifecycleScope.launch {
                var view = view()?.showLoading()
                try {
                    val context = androidContext()

                    if (context != null && settingsManager.useNewApi()) {
                        val value = activityApi.currentAlarmNew()
                        if (value) {
                            Dialogs.showAlarmCreatedForActivity(context, service)
                            // Returning here still runs the finally block, so the loading
                            // indicator is dismissed.
                            return@launch
                        }
                    }

                    val value = activityApi.activityStatus()

                    // Example: status true with a travelsafe activity offers to cancel it, status
                    // true with any other type opens the extension screen, and false opens
                    // creation with an empty argument.
                    if (value) {
                        if (settingsManager.activitySettings()
                                .activityType() == ActivitySettings.ActivityType.TRAVELSAFE_ACTIVITY
                        ) {
                            Dialogs.showTravelsafeActivityInProgress(context)
                            {
                                requestActivityCancel()
                            }
                        } else {
                            context()?.goToExtensionActivity()
                        }
                    } else {
                        context()?.goToCreationActivity("")
                    }
                } catch (ex: ServerException) {
                    processActivityException(ex)
                } finally {
                    view?.run()
                }
            }
        }
    }

    // Clears the pending activity dialog task, then, for a push id, copies the push activity into
    // settings before requestActivitySave reads them back. The order matters because the save
    // request sends exactly the values just stored. An empty id only restores the default
    // settings.
    fun onScheduledTextActivity(notificationId: String) {
        context().settings().dialogSettings().clearActivityDialogTask()

        if (notificationId.isNotEmpty()) {
            saveActivityPushSettings(notificationId)
            requestActivitySave(notificationId)
        } else {
            saveActivitySettings(null)
        }
    }

    // A response copies expiry, RUNNING status, welfare flag, check interval and description; null
    // restores the default interval, turns the welfare check off, clears the description and
    // resets the activity.
    private fun saveActivitySettings(response: ApiServer.ActivityStatusResponse?) {
        val activitySettings: ActivitySettings = context().settings().activitySettings()

        if (response != null) {
            activitySettings.setExpires(response.expires(), null)
            activitySettings.setActivityStatus(ActivitySettings.ActivityStatus.RUNNING)
            activitySettings.setWelfareCheckStatus(response.wc())
            activitySettings.setCheckingMinutesInterval(response.wcdur())
            activitySettings.setDescription(response.info())
        } else {
            activitySettings.setDefaultWelfareCheckMinutesInterval()
            activitySettings.setWelfareCheckStatus(false)
            activitySettings.setDescription("")
            activitySettings.resetActivity()
        }
    }

    // Copies a stored push activity into activity settings, or applies the same defaults as
    // saveActivitySettings(null) when no entity exists for the id.
    private fun saveActivityPushSettings(notificationId: String) {
        val activitySettings: ActivitySettings = context().settings().activitySettings()
        val pushActivityEntity = PushActivityDaoSingleton.getInstance().getById(notificationId)

        if (pushActivityEntity != null) {
            // The welfare check is on only for a duration of 21 or more: 20 leaves it off, while
            // 21 or 30 turns it on.
            activitySettings.setWelfareCheckStatus(pushActivityEntity.duration >= 21)
            activitySettings.setDuration(pushActivityEntity.duration)
            activitySettings.setCheckingMinutesInterval(pushActivityEntity.welfareTime)
            activitySettings.setDescription(pushActivityEntity.description)
        } else {
            activitySettings.setDefaultWelfareCheckMinutesInterval()
            activitySettings.setWelfareCheckStatus(false)
            activitySettings.setDescription("")
            activitySettings.resetActivity()
        }
    }

    // Applied by RequestActivitySaveHandler after an OK reply: stores the expiry with a null
    // second argument, sets RUNNING and stores the welfare-check time from the response.
    internal fun updateActivitySettings(response: ApiServer.ActivitySaveResponse) {
        val activitySettings = context().settings().activitySettings()

        activitySettings.setExpires(response.expires(), null)
        activitySettings.setActivityStatus(ActivitySettings.ActivityStatus.RUNNING)
        activitySettings.setWcTime(response.wctime())
    }

    // Sends the stored duration, welfare flag, check interval, description and notification id,
    // but only when a Firebase id, verified code and phone number are all present. Replies go to
    // RequestActivitySaveHandler and problems to RequestActivitySaveErrorHandler.
    private fun requestActivitySave(notificationId: String) {
        val settings = context().settings()
        val firebaseId = settings.firebaseIdSentToServer()
        val verifiedCode = settings.codePhoneVerifiedWith()
        val activitySettings = context().settings().activitySettings()

        if (firebaseId.isPresent && verifiedCode.isPresent) {
            settings.phoneNumber().ifPresent { code ->
                terminateOnDeactivate(
                    context().api().requestActivitySave(
                        code,
                        activitySettings.duration(),
                        activitySettings.isWelfareCheckActive(),
                        activitySettings.storedWelfareCheckInterval(),
                        activitySettings.description(),
                        notificationId,
                        verifiedCode.get(),
                        firebaseId.get(),
                        { codeResponse ->
                            codeResponse.apply(
                                { RequestActivitySaveErrorHandler(this)(it) },
                                { RequestActivitySaveHandler(this)(it) }
                            )
                        }
                    )
                ).endedEvent().subscribe(view().showLoading())
            }
        }
    }

    // Reads results for as long as lifecycleScope runs; only request code 1 with RESULT_OK counts,
    // and it opens user info through the UserInfo confirmation path.
    private fun observeActivityResult() {
        lifecycleScope.launch {
            for (result in activityResultChannel) {
                if (result.requestCode == 1 &&
                    result.resultCode == Activity.RESULT_OK
                ) {
                    onPinConfirmationSucceed(ConfirmationIntent.UserInfo)
                }
            }
        }
    }

    // Path for a confirmed SomeActivityAction. It works like onRequestActivityStatus but uses the
    // simple progress view, skips the verified-code check and has no travelsafe branch, so a true
    // status always opens the extension screen.
    private fun textActivity() {
        lifecycleScope.launch {
            view()?.showSimpleProgress()
            try {
                val context = androidContext()

                if (context != null && settingsManager.useNewApi()) {
                    val value = activityApi.currentAlarmNew()
                    if (value) {
                        Dialogs.showAlarmCreatedForActivity(context, service)
                        return@launch
                    }
                }

                val value = activityApi.activityStatus()

                if (value) {
                    context()?.goToExtensionActivity()
                } else {
                    context()?.goToCreationActivity("")
                }
            } catch (ex: ServerException) {
                processActivityException(ex)
            } finally {
                view()?.hideProgress()
            }
        }
    }

    //region Activity server exceptions processing
    private fun processActivityException(ex: ServerException) {
        // Connection failures become a toast; any other ServerException goes to ServerErrorDialog
        // with the same fallback message.
        if (ex is ServerException.Connection) {
            androidContext()?.let {
                view()?.showToast(it.getString(R.string.activity_connection_error))
            }
        } else {
            ServerErrorDialog.handle(ex, R.string.activity_connection_error, androidContext())
        }
    }
    //endregion

    override fun onPinConfirmationSucceed(confirmationIntent: ConfirmationIntent) {
        // Single sink for confirmed intents from the biometric listener, the PIN dialog and
        // observeActivityResult; intents not listed here are ignored.
        when (confirmationIntent) {
            ConfirmationIntent.WelfareSuccessAction -> sendWelfareCheck(true)
            ConfirmationIntent.CreateActivity -> context().goToCreationActivity("")
            ConfirmationIntent.CancelActivity -> cancelActivity()
            ConfirmationIntent.ExtendActivity -> context().goToExtensionActivity()
            ConfirmationIntent.AdvancedSettings -> context().goToAdvancedSettings()
            ConfirmationIntent.UserInfo -> context().goToUserInfo()
            ConfirmationIntent.SomeActivityAction -> textActivity()
            // Here TravelsafeAction cancels the running activity, while the open and edit intents
            // start CreateJourneyScreen as a new or an edited journey.
            ConfirmationIntent.TravelsafeAction -> requestActivityCancel()
            ConfirmationIntent.TravelsafeOpenAction -> OptionsActivity.startWithController(
                androidContext(),
                CreateJourneyScreen(false)
            )
            ConfirmationIntent.TravelsafeEditAction -> OptionsActivity.startWithController(
                androidContext(),
                CreateJourneyScreen(true)
            )
            else -> {}
        }
    }

    // Alert from the PIN prompt: duress goes to the service first, then two sibling coroutines
    // run, raiseAlarm (skipped under the new API or when isArc() is true) and handleCancelResult.
    override fun onPinConfirmationAlert() {
        service?.duress()

        lifecycleScope.launch {
            if (!settingsManager.useNewApi() && !settingsManager.isArc()) {
                launch {
                    raiseAlarm()
                }
            }

            launch {
                handleCancelResult()
            }
        }
    }

    // Continuing sends the position; nothing happens while the service is unbound.
    override fun onContinuationDialog() {
        service?.let { service ->
            service.sendPosition()
        }
    }

    // The Android context must be a FragmentActivity, or the cast throws ClassCastException. The
    // listener works from the shared authenticationIntent: success replays it through
    // onPinConfirmationSucceed, the negative button falls back to the PIN dialog for it, and a
    // null intent makes both do nothing.
    private fun initAuthenticationUtils() {
        val context = androidContext()
        val activity = context as FragmentActivity
        authenticationUtils = AuthenticationUtils(activity, object :
            AuthenticationUtils.AuthenticationResultListener {
            override fun onAuthenticationSucceed() {
                authenticationIntent?.let { intent ->
                    onPinConfirmationSucceed(intent)
                }
            }

            override fun onAuthenticationNegativeButton() {
                authenticationIntent?.let { intent ->
                    view().showConfirmationDialog(intent)
                }
            }
        })
    }

    // Runs the action directly unless the activity PIN is enabled; in that case the action is
    // replaced by a confirmation for the given intent.
    private fun checkConfirmationRequired(
        confirmationIntent: ConfirmationIntent,
        confirmationNotRequired: () -> Unit,
    ) {
        if (settingsManager.isActivityPinEnabled()) {
            confirmBiometricOrPin(confirmationIntent)
        } else {
            confirmationNotRequired()
        }
    }

    // The intent must be stored before checkBiometricsOrPin, because the result arrives later in
    // the listener, which reads it from the companion; the PIN dialog receives the intent
    // directly.
    private fun confirmBiometricOrPin(confirmationIntent: ConfirmationIntent) {
        val context = androidContext()

        val useBiometricAuthenticator = AuthenticationUtils.useBiometricAuthenticator(context)

        if (useBiometricAuthenticator) {
            authenticationIntent = confirmationIntent
            authenticationUtils.checkBiometricsOrPin()
        } else {
            view().showConfirmationDialog(confirmationIntent)
        }
    }

    // Stopping travelsafe asks for confirmation first, then either runs PIN or biometric
    // confirmation with TravelsafeAction, which onPinConfirmationSucceed turns into
    // requestActivityCancel, or runs CancelRequestAction directly.
    override fun onCancel() {
        Dialogs.showTravelsafeStopConfirmation(androidContext()) {
            checkConfirmationRequired(
                confirmationIntent = ConfirmationIntent.TravelsafeAction,
                confirmationNotRequired = CancelRequestAction(this)
            )
        }
    }

    // Adds a line to the view's event list; does nothing when there is no view.
    internal fun addEvent(event: String) {
        view()?.showEvent(event)
    }

    // The local activity, its reminder and the notification are reset only after the server cancel
    // returns without a ServerException. Here connection errors appear as an event in the list
    // rather than as a toast.
    internal fun requestActivityCancel() {
        lifecycleScope.launch {
            val loading = view()?.showLoading()
            try {
                // Requires a context; the !! assertion throws if it is missing.
                val settings = context()!!.settings()

                activityApi.activityCancel()

                settings.activitySettings().resetActivity()
                settings.activitySettings().hideActivityRemind()
                NotificationUtils.removeIpanNotification(context()!!.androidContext())

                androidContext()?.let {
                    addEvent(it.getString(R.string.activity_cancelled))
                }

                view().showTravelsafeButton()
            } catch (ex: ServerException) {
                if (ex is ServerException.Connection) {
                    androidContext()?.let {
                        addEvent(it.getString(R.string.activity_connection_error))
                    }
                } else {
                    ServerErrorDialog.handle(ex, R.string.activity_connection_error, androidContext())
                }
            } finally {
                loading?.run()
            }
        }
    }

    override fun onShareLocationClick() {
        shareLocation()
    }

    // Uses this class's own Main scope rather than lifecycleScope, so the cancel in onDeactivate
    // stops it; the scenario's success data or error message is shown as a short toast.
    private fun shareLocation() {
        coroutineScope.launch {
            view().showSimpleProgress()

            when (val result = shareLocationScenario.invoke()) {
                is Result.Success -> {
                    ToastUtils.showShortText(context().androidContext(), result.data)
                }

                is Result.Error -> {
                    ToastUtils.showShortText(context().androidContext(), result.message)
                }

                else -> {}
            }

            view().hideProgress()
        }
    }

    // Chooses the travelsafe action: under the new API an existing alarm shows the alarm dialog
    // and stops; otherwise the server status and the locally stored activity type and status pick
    // one of four outcomes.
    override fun onTravelSafeClick() {
        lifecycleScope.launch {
            view().showSimpleProgress()

            try {
                val context = androidContext()

                if (settingsManager.useNewApi()) {
                    val value = activityApi.currentAlarmNew()
                    if (value) {
                        Dialogs.showAlarmCreatedForTravelsafe(context, service)
                        return@launch
                    }
                }

                val status = activityApi.activityStatus()

                // Example: the server reports an activity whose stored type is not travelsafe, so
                // the user is offered the extension screen instead of a journey.
                if (status && settingsManager.activitySettings().activityType() != ActivitySettings.ActivityType.TRAVELSAFE_ACTIVITY) {
                    Dialogs.showTravelsafeActivityCancellation(context) {
                        context()?.goToExtensionActivity()
                    }
                } else {
                    // NO_ACTIVITY stored locally opens a new journey, a running travelsafe
                    // activity is edited, and anything else goes through TravelsafeAction, which
                    // under PIN confirmation cancels the activity.
                    if (settingsManager.activitySettings().activityStatus() ==
                        ActivitySettings.ActivityStatus.NO_ACTIVITY
                    ) {
                        checkConfirmationRequired(
                            confirmationIntent = ConfirmationIntent.TravelsafeOpenAction,
                            confirmationNotRequired = CreateJourneyDefaultAction(this@LiteIdleScreen)
                        )
                    } else if (status && settingsManager.activitySettings()
                            .activityType() == ActivitySettings.ActivityType.TRAVELSAFE_ACTIVITY
                    ) {
                        checkConfirmationRequired(
                            confirmationIntent = ConfirmationIntent.TravelsafeEditAction,
                            confirmationNotRequired = CreateJourneyFlaggedAction(this@LiteIdleScreen)
                        )
                    } else {
                        checkConfirmationRequired(
                            confirmationIntent = ConfirmationIntent.TravelsafeAction,
                            confirmationNotRequired = CreateJourneyFlaggedAltAction(this@LiteIdleScreen)
                        )
                    }
                }
            } catch (ex: ServerException) {
                processActivityException(ex)
            } finally {
                view()?.hideProgress()
            }
        }
    }

    // Must run before any injected field is read; onActivate calls it before everything else.
    private fun initScopes() {
        Toothpick.inject(this, getToothpickScope())
        coroutineScope = CoroutineScope(Dispatchers.Main)
    }

    // The scope is closed by name and the local coroutine scope is cancelled before the base class
    // deactivates.
    override fun onDeactivate() {
        Toothpick.closeScope(scopeName)
        coroutineScope.cancel()
        super.onDeactivate()
    }

    //region EvsaNiaService
    private fun onServiceConnected(service: EvsaniaServiceInterface) {
        // Runs when the protection binding connects: the current notification is shown once, then
        // later changes are tracked.
        initNotification(service.protectionStateMonitor)
        observeProtectionStateMonitor(service.protectionStateMonitor)
    }

    private fun initNotification(protectionStateMonitor: ProtectionStateMonitor) {
        protectionNotificationType = protectionStateMonitor.getInitialUiNotification()
        view()?.updateNotification()
    }

    private fun observeProtectionStateMonitor(protectionStateMonitor: ProtectionStateMonitor) {
        // The view is updated only when the notification type changes, so repeated state events
        // with the same result cause no redraw; keepSubscribedWhileActive ties the subscription to
        // activation.
        keepSubscribedWhileActive(protectionStateMonitor.stateChanged, Runnable {
            val uiNotification = protectionStateMonitor.getCurrentUiNotification()
            if (uiNotification != protectionNotificationType) {
                protectionNotificationType = uiNotification
                view()?.updateNotification()
            }
        })
    }

    // Clears the notification locally without consulting the monitor.
    override fun onProtectedConfirmed() {
        protectionNotificationType = ProtectionStateMonitor.NotificationType.NONE
        view()?.updateNotification()
    }

    override fun onConnectionLostConfirmed() {
        // Forwarded only when the protection binding exists and its API is present; otherwise the
        // confirmation is dropped.
        serviceConnection?.api()?.ifPresent(ConnectionLostConfirmedAction)
    }

    override fun onLowPowerConfirmed() {
        serviceConnection?.api()?.ifPresent(LowPowerConfirmedAction)
    }

    override fun onProtectedShown() {
        serviceConnection?.api()?.ifPresent(ProtectedShownAction)
    }

    override fun onConnectionLostShown() {
        serviceConnection?.api()?.ifPresent(ConnectionLostShownAction)
    }

    override fun onLowPowerShown() {
        serviceConnection?.api()?.ifPresent(LowPowerShownAction)
    }
    //endregion

    override fun isTravelSafeEnabled(): Boolean =
        context().settings().activitySettings().isTravelSafeEnabled()

    override fun getNotAcknowledgedNotificationsCount() =
        context().settings().notAcknowledgedCount

    override fun onOptionsClick() {
        context().goToOptionsRoot()
    }

    override fun isActivityPinEnabled() = context().settings().isActivityPinEnabled()

    // True for any status other than NO_ACTIVITY, not only for travelsafe activities.
    override fun isTravelsafeActivityActive(): Boolean {
        val status = context().settings().activitySettings().activityStatus()
        return status != ActivitySettings.ActivityStatus.NO_ACTIVITY
    }

    override fun isSosDisabled() = context().settings().activitySettings().isSosDisabled()

    override fun onAlarmClick() {
        context().service().alarmStart(SendPosition.Type.Alarm)
    }

    override fun activityType(): ActivitySettings.ActivityType =
        context().settings().activitySettings().activityType()

    // Falls back to NO_ACTIVITY when the context or settings are missing.
    override fun activityStatus() =
        context()?.settings()?.activitySettings()?.activityStatus()
            ?: ActivitySettings.ActivityStatus.NO_ACTIVITY

    override fun isWelfareCheckConfirmed(): Boolean =
        context().settings().remoteActionSettings().welfareCheckConfirmed()

    override fun isWelfareCheckEnabled(): Boolean =
        context().settings().remoteActionSettings().welfareCheckEnabled()

    override fun isOverrunActivityEnabled(): Boolean =
        context().settings().remoteActionSettings().overrunActivityEnabled()

    // Writes a disabled remote action under the "WLFC" code, then refreshes the notification area.
    override fun removeWelfareCheck() {
        context().settings().remoteActionSettings()
            .setAction(EvsaniaRemoteAction("WLFC", false, ""))
        view().updateNotification()
    }

    override fun welfareCheckmessage(): String =
        context().settings().remoteActionSettings().welfareCheckMessage()

    // Writes a disabled "WLSC" remote action; unlike removeWelfareCheck, the view is not
    // refreshed.
    override fun onShowWelfareCheckConfirmed() {
        context().settings().remoteActionSettings()
            .setAction(EvsaniaRemoteAction("WLSC", false, ""))
    }

    // Seconds left until the activity expires, never negative
    override fun durationRemaining(): Int {
        // Integer division truncates: an expiry 90,500 ms ahead gives 90, and an expiry already
        // past gives a negative value that is clamped to 0.
        val remaining = ((settingsManager.activitySettings().expires().time - System.currentTimeMillis()) / 1000L).toInt()
        return if (remaining < 0) 0 else remaining
    }

    // The flag is captured and reset before the verified-code check, so it is cleared even when no
    // check is launched; the captured value is what checkActivityStatusBody receives.
    private fun checkActivityStatus() {
        val activityStarted = LogActivityStarted
        LogActivityStarted = false
        val settings = context().settings()

        if (settings.codePhoneVerifiedWith().isPresent) {
            lifecycleScope.launch {
                checkActivityStatusBody(settings, activityStarted)
            }
        }
    }

    override fun spawnView(): LiteIdleView = LiteIdleView(this)

    override fun androidContext(): Context = context().androidContext()

    // Order matters: injection comes first because settingsManager and the other injected fields
    // are used further down.
    override fun onActivate(context: ContextType) {
        super.onActivate(context)

        initScopes()
        initService()
        context()!!.checkPermissions()
        context()!!.service().stopAllyButton()

        // Second binding to the same service, kept in serviceConnection for the protection
        // notification callbacks; the binding in initService holds the service handle.
        serviceConnection = ConnectServiceOperation(
            androidContext(),
            EvsaniaService::class.java,
            ::onServiceConnected
        ).also { terminateOnDeactivate(it) }

        checkActivityStatus()
        observeActivityResult()
        initAuthenticationUtils()

        // Restores the running-activity UI right away; the status flow observed next keeps it
        // current afterwards.
        if (settingsManager.activitySettings().activityStatus() == ActivitySettings.ActivityStatus.RUNNING) {
            view()?.showTravelsafeActiveState()
            view()?.hideTravelsafeButton()
            view()?.toggleCommuteSafely()
        }
        observeActivityStatus()
        observeRemindEndOfActivity()
        observeRemindEndOfCheckInActivity()
    }

    // Cancels the service task behind a cancellable progress; other features have nothing to
    // cancel.
    override fun onCancelLoading(feature: Feature) {
        when (feature) {
            is Feature.CheckInOutFeature -> service?.cancelCheck()
            is Feature.ManualPositionFeature -> service?.cancelSendPosition()
            else -> {}
        }
    }

    // Asks for confirmation with the intent mapped from the suggestion, or runs
    // SuggestionConfirmedAction directly when no PIN is required.
    override fun onSuggestionConfirmed(suggestion: GetActivityExecutionSuggestion.ActivitySuggestion) {
        checkConfirmationRequired(
            confirmationIntent = suggestion.mapToConfirmationIntent(),
            confirmationNotRequired = {
                SuggestionConfirmedAction(suggestion, this)()
            }
        )
    }

    // Only a confirmed check-in or check-out result starts the suggestion lookup; other features
    // are ignored.
    override fun onFeatureResultConfirmed(feature: Feature) {
        when (feature) {
            is Feature.CheckInOutFeature -> observeActivitySuggestion()
            else -> {}
        }
    }

    // The binding stores the service handle and only then starts observing feature status, because
    // observeFeaturesStatus needs a non-null service.
    private fun initService() {
        terminateOnDeactivate(
            ConnectServiceOperation<EvsaniaServiceInterface>(
                androidContext(),
                EvsaniaService::class.java
            ) { service ->
                this.service = service
                observeFeaturesStatus()
            })
    }

    // Hides the end-of-activity reminder and removes its notification.
    override fun closeActivityRemind() {
        settingsManager.activitySettings().hideActivityRemind()
        NotificationUtils.removeIpanNotification(context().androidContext())
    }

    // Same as closeActivityRemind for the check-in timer activity.
    override fun closeCheckInTimerActivityRemind() {
        settingsManager.checkInTimerActivitySettings().hideActivityRemind()
        NotificationUtils.removeCheckInIpanNotification(context().androidContext())
    }

    // On every status emission the view shows the active state with the button hidden and
    // refreshes the timer and commute toggle; NO_ACTIVITY then shows the button again, so that
    // status hides and reshows the button in one pass.
    private fun observeActivityStatus() {
        settingsManager.activitySettings()
            .getActivityStatusFlow()
            .onEach {
                view()?.showTravelsafeActiveState()
                view()?.hideTravelsafeButton()
                view()?.updateTimer()
                view()?.toggleCommuteSafely()

                if (it == ActivitySettings.ActivityStatus.NO_ACTIVITY) {
                    view()?.showTravelsafeButton()
                }
            }
            .launchIn(lifecycleScope)
    }

    // True swaps the active-state view for the travelsafe button; the reminder view receives the
    // value either way.
    private fun observeRemindEndOfActivity() {
        settingsManager.activitySettings()
            .getRemindEndOfActivityFlow()
            .onEach {
                if (it) {
                    view().hideTravelsafeActiveState()
                    view().showTravelsafeButton()
                }
                view().showActivityRemindView(it)
            }
            .launchIn(lifecycleScope)
    }

    private fun observeRemindEndOfCheckInActivity() {
        settingsManager.checkInTimerActivitySettings()
            .getRemindEndOfActivityFlow()
            .onEach {
                view().showCheckInActivityRemindView(it)
            }
            .launchIn(lifecycleScope)
    }

    // Each call starts another collector; progress shows on start and is hidden on completion,
    // which also runs on cancellation or error.
    private fun observeActivitySuggestion() {
        getActivityExecutionSuggestion.flow
            .onStart { view()?.showSimpleProgress() }
            .onEach {
                when (it) {
                    is Result.Success -> view()?.showSuggestionDialog(it.data)
                    is Result.Error -> view()?.showToast(it.message)
                    else -> {}
                }
            }
            .onCompletion { view()?.hideProgress() }
            .launchIn(lifecycleScope)
    }

    // Does nothing while service is null. Success and error first mark the result as shown, which
    // also hides progress, and then open their dialog; other states are ignored.
    private fun observeFeaturesStatus() {
        service?.featuresStatus()
            ?.onEach {
                when (it) {
                    is FeatureStatus.Loading -> view().showProgress(it.feature)
                    is FeatureStatus.Success -> {
                        featureResultShowed()
                        view().showSuccessDialog(it.feature)
                    }

                    is FeatureStatus.Error -> {
                        featureResultShowed()
                        view().showErrorDialog(it.feature)
                    }

                    else -> {}
                }
            }?.launchIn(lifecycleScope)
    }

    // Tells the service the manual position result was shown, then hides progress.
    private fun featureResultShowed() {
        service?.manualPositionShowed()
        view().hideProgress()
    }

    companion object {
        /**
         * Kept in the companion, so a single value is shared by all LiteIdleScreen instances and
         * outlives one activation.
         */
        private var authenticationIntent: ConfirmationIntent? = null

        /**
         * Used both to open the Toothpick scope and to close it in onDeactivate.
         */
        private const val scopeName = "LiteIdleScreen"
    }
}
