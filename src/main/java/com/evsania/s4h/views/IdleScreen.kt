/*
 * Runs the home screen of the protection app. spawnView injects the use cases and settings, then
 * builds IdleView. Each activation subscribes the view to the bound service's events and to the
 * settings flows, and acts on requests left by earlier screens. The view calls back here for its
 * buttons and dialogs, and reads the screen state through the query methods at the end of the
 * class. Server work runs in one of two ways: as activityApi coroutines on lifecycleScope, with a
 * loading Runnable closed in finally, or as api() requests wrapped in terminateOnDeactivate.
 * Actions that need the activity PIN return through successConfirmation or alarmConfirmation with
 * a DialogType.
 */
package com.evsania.s4h.views

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.work.WorkManager
import com.annimon.stream.Optional
import com.welrotec.mdtlib.functional.Receiver
import com.welrotec.mdtlib.views.BasicViewController
import com.welrotec.mdtlib.views.interfaces.HaveAndroidContext
import com.welrotec.mdtlib.views.menu.MenuItem
import com.welrotec.mdtlib.views.menu.MenuProvider
import com.evsania.api.ApiServer
import com.evsania.api.error.ServerException
import com.evsania.debug.Logger
import com.evsania.domain.CheckSending
import com.evsania.domain.Location
import com.evsania.domain.PositionSending
import com.evsania.s4h.R
import com.evsania.s4h.activities.ControlActivity
import com.evsania.s4h.activities.OptionsActivity
import com.evsania.s4h.apiclient.ActivityApi
import com.evsania.s4h.contexts.AppGlobalState
import com.evsania.s4h.contexts.AppNavigation
import com.evsania.s4h.contexts.HaveServiceConnection
import com.evsania.s4h.data.db.dao.PushActivityDaoSingleton
import com.evsania.s4h.data.db.dao.PushActivityEntity
import com.evsania.s4h.data.db.dao.Status
import com.evsania.s4h.di.module.BroadcastMessagesModule
import com.evsania.s4h.di.module.FeaturesModule
import com.evsania.s4h.dispatch.ActivitySettings
import com.evsania.s4h.dispatch.DialogSettings
import com.evsania.s4h.dispatch.SettingsManager
import com.evsania.s4h.dispatch.TileSettings
import com.evsania.s4h.dispatch.W3WEngine
import com.evsania.s4h.domain.broadcastMessages.GetBroadcastMessageByIdUseCase
import com.evsania.s4h.domain.broadcastMessages.HasNotReadBroadcastMessagesUseCase
import com.evsania.s4h.domain.features.GetTileFeaturesListUseCase
import com.evsania.s4h.service.EvsaniaService
import com.evsania.s4h.service.PositionObtainer
import com.evsania.s4h.service.ProtectionStateMonitor
import com.evsania.s4h.service.SendPosition
import com.evsania.s4h.service.verification.CallProxy
import com.evsania.s4h.system.remote_control.EvsaniaRemoteAction
import com.evsania.s4h.utils.NotificationUtils
import com.evsania.s4h.views.dialogs.Dialogs
import com.evsania.s4h.views.options.bluetooth.BluetoothScreen
import com.evsania.s4h.views.options.hotkey.HotkeySettingsScreen
import com.evsania.s4h.views.options.mandown.MandownScreen
import com.evsania.s4h.views.travelsafe.CreateJourneyScreen
import com.evsania.s4h.views.viewdata.MandownStatus
import java.util.Date
import javax.inject.Inject
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import toothpick.Scope
import toothpick.Toothpick

/**
 * Additional setting, used in the case if we need to start travelsafe and log activities one by one, starting from
 * text activity.
 */
var StartTextActivityFlag = false

/**
 * Additional setting, used in the case if we need to start travelsafe and log activities one by one, starting from
 * travelsafe activity.
 */
var StartTravelsafeActivityFlag = false

/**
 * Variable for tracking of current activity within chain execution logT->text
 */
private var LogActivityStarted = false

/**
 * Pro home screen controller: the alarm button, the four feature tiles, the GPS and connection
 * frames and the notices of the running protection service. MainScreen shows it once the
 * service is bound, so context().service() is always at hand here.
 */
class IdleScreen<ContextType> : BasicViewController<ContextType, IdleView>(),
    IdleViewControllerInterface, MenuProvider
        where ContextType : HaveAndroidContext,
              ContextType : AppNavigation,
              ContextType : HaveServiceConnection,
              ContextType : AppGlobalState {

    /**
     * What a PIN or choice dialog of the home and options screens confirms.
     */
    enum class DialogType {
        /**
         * successConfirmation handles every value from TRAVELSAFE to ACTIVITY_PUSH_START, and
         * alarmConfirmation handles only TRAVELSAFE, TEXT_ACTIVITY and WELFARE_CHECK. Both throw
         * IllegalStateException for any other value and for null.
         */
        TRAVELSAFE,
        TEXT_ACTIVITY,
        WELFARE_CHECK,
        ACTIVITY_SET,
        ACTIVITY_UPDATE,
        ACTIVITY_CANCEL,
        ACTIVITY_PUSH_ACCEPT,
        ACTIVITY_PUSH_DECLINE,
        ACTIVITY_PUSH_START,
        USER_INFO,
        ADVANCED_SETTINGS
    }

    /**
     * The activity step that follows a check-in or check-out, once its result dialog is closed.
     */
    private enum class ActivityMode {
        SET,
        UPDATE,
        CANCEL,
        /**
         * NONE is also the reset value. continueCheckInOut and the direct check-out paths set it,
         * so the next result dialog starts no activity step.
         */
        NONE
    }

    // Toothpick.inject fills these fields in spawnView. Because they are lateinit, reading one
    // before the view is spawned throws UninitializedPropertyAccessException. @Transient keeps
    // them out of Java serialization.
    @Transient
    @Inject
    lateinit var hasNotReadBroadcastMessagesUseCase: HasNotReadBroadcastMessagesUseCase

    @Transient
    @Inject
    lateinit var getBroadcastMessageByIdUseCase: GetBroadcastMessageByIdUseCase

    @Transient
    @Inject
    lateinit var getTileFeaturesListUseCase: GetTileFeaturesListUseCase

    @Transient
    @Inject
    lateinit var settingsManager: SettingsManager

    @Transient
    @Inject
    lateinit var workManager: WorkManager

    // Suspending server calls used from lifecycleScope. Their failures arrive as ServerException,
    // and most callers pass it to processActivityException.
    @Transient
    @Inject
    lateinit var activityApi: ActivityApi

    // The check buttons set this just before checkIn or checkOut. continueCheckInOut reads it once
    // and resets it to NONE.
    private var activityMode = ActivityMode.NONE

    // The notice last passed to the view. It is compared with the monitor's current notice, so
    // only changes reach showProtectionNotification.
    private var protectionNotificationType = ProtectionStateMonitor.NotificationType.NONE

    /**
     * Set when the welfare check being answered is the check-in timer's, so that a PIN
     * confirmation removes that one.
     */
    private var checkInTimerWelfareCheck = false

    /**
     * The screen's context, as the link request handlers read it.
     */
    val context: ContextType
        get() = context()

    // The view reads the injected settings while it is built, so injection comes first.
    override fun spawnView(): IdleView {
        Toothpick.inject(this, getToothpickScope())
        return IdleView(this)
    }

    // Toothpick.openScopes opens AppScope and its child named by scopeName, then returns the
    // child. The injected fields therefore see both the app bindings and the two modules installed
    // here.
    private fun getToothpickScope(): Scope =
        Toothpick.openScopes("AppScope", scopeName)
            .installModules(
                BroadcastMessagesModule(),
                FeaturesModule()
            )

    override fun androidContext(): Context = context().androidContext()

    override fun onActivate(context: ContextType) {
        // Runs before the rest of this method, which reads context() and view().
        super.onActivate(context)
        context().checkPermissions()
        // Dialogs saved by onDeactivate are shown again before the subscriptions below can open
        // new ones.
        view().restoreDialogs()

        observeService()
        observeSettings()
        observeBroadcastMessages()
        observeActivityPush()
        // Reads and clears the flag that onLogActivity set during an earlier activation.
        checkActivityStatusAfterLogActivity()
        // Each flag is cleared before its start, so a later activation does not repeat the
        // request. If both flags are set, the text activity starts first.
        startRequestedActivity()
    }

    // Dialog states are kept for the next activation; the scope is closed, so the next activation
    // installs the modules again.
    override fun onDeactivate() {
        view().saveDialogsStates()
        view().cleanUpView()
        view().destroyTimer()
        view().destroyCheckInTimer()
        Toothpick.closeScope(scopeName)
        super.onDeactivate()
    }

    //region Observation
    private fun observeService() {
        val service = context().service()

        // The sending-state, Bluetooth, network and position-request events below only call
        // updateView. The values passed to the two Receivers are ignored.
        keepSubscribedWhileActive(service.positionSendingChanged(), Runnable { updateView() })
        keepSubscribedWhileActive(service.checkSendingChanged(), Runnable { updateView() })
        // Each manual-position, check-in and check-out result maps to one view message. Through
        // view()?, a missing view skips it.
        keepSubscribedWhileActive(service.manualPositionSucceed(), Runnable { view()?.showManualPositionSucceed() })
        keepSubscribedWhileActive(service.manualPositionFailed(), Runnable { view()?.showManualPositionFailed() })
        keepSubscribedWhileActive(service.checkInSucceed(), Runnable { view()?.showCheckInSucceed() })
        keepSubscribedWhileActive(service.checkInFailed(), Runnable { view()?.showCheckInFailed() })
        keepSubscribedWhileActive(service.checkOutSucceed(), Runnable { view()?.showCheckOutSucceed() })
        keepSubscribedWhileActive(service.checkOutFailed(), Runnable { view()?.showCheckOutFailed() })
        keepSubscribedWhileActive(service.bluetoothStatusChanged(), Receiver<EvsaniaService.BluetoothState> { updateView() })
        keepSubscribedWhileActive(service.networkStatusChanged(), Receiver<EvsaniaService.NetworkState> { updateView() })
        keepSubscribedWhileActive(PositionObtainer.instance(androidContext()).positionRequestEvent(), Runnable { updateView() })

        val monitor = service.protectionStateMonitor
        // The first notice is read, stored and shown before subscribing, so the first stateChanged
        // event is compared with what is already on screen.
        protectionNotificationType = monitor.getInitialUiNotification()
        view().showProtectionNotification(protectionNotificationType)
        keepSubscribedWhileActive(monitor.stateChanged, Runnable {
            val type = monitor.getCurrentUiNotification()
            // The view is told only of a real change, as it reports each notice it shows.
            if (type != protectionNotificationType) {
                protectionNotificationType = type
                view()?.showProtectionNotification(type)
            }
        })
    }

    private fun observeSettings() {
        // Remote-action and dialog settings refresh the whole view, while tile and mandown
        // settings refresh only the tiles.
        val settings = context().settings()

        keepSubscribedWhileActive(settings.remoteActionSettings().onRemoteActionSettingsChanged(), Runnable { updateView() })
        keepSubscribedWhileActive(settings.checkInTimerRemoteActionSettings().onRemoteActionSettingsChanged(), Runnable { updateView() })
        keepSubscribedWhileActive(settings.dialogSettings().onChanged(), Runnable { updateView() })
        keepSubscribedWhileActive(settings.tileSettings().onRemoteActionSettingsChanged(), Runnable { view()?.updateTiles() })
        keepSubscribedWhileActive(settings.mandownSettings().onChanged(), Runnable { view()?.updateTiles() })

        // The normal and the check-in-timer activity both feed the same updateTimer call, so a
        // status change of either redraws the timers. The collectors run in lifecycleScope.
        settings.activitySettings().activityStatusFlow
            .onEach { view()?.updateTimer() }
            .launchIn(lifecycleScope)
        settings.checkInTimerActivitySettings().activityStatusFlow
            .onEach { view()?.updateTimer() }
            .launchIn(lifecycleScope)
        // Each reminder flow passes its value to its own view method: the normal activity to
        // showActivityRemindView, and the check-in timer to showCheckInActivityRemindView.
        settings.activitySettings().remindEndOfActivityFlow
            .onEach { view()?.showActivityRemindView(it) }
            .launchIn(lifecycleScope)
        settings.checkInTimerActivitySettings().remindEndOfActivityFlow
            .onEach { view()?.showCheckInActivityRemindView(it) }
            .launchIn(lifecycleScope)
        // The check-in state and the last wellbeing id both redraw only the tiles.
        // isWellbeingAvailable reads the same wellbeing id.
        settings.checkInOutStatusFlow
            .onEach { view()?.updateTiles() }
            .launchIn(lifecycleScope)
        settings.wellbeingSettings().lastWellbeingIdFlow
            .onEach { view()?.updateTiles() }
            .launchIn(lifecycleScope)
    }

    // A message that arrives while another dialog is open is not shown here; it stays in the
    // messages list.
    private fun observeBroadcastMessages() {
        val remoteActionSettings = context().settings().remoteActionSettings()
        // BroadcastMessageFilterFlow1 filters the id flow, and
        // IdleScreenObserveBroadcastMessageMap1 maps each id to a message. A null message shows
        // nothing, and lastBroadcastMessageReceived is called only after the dialog has been
        // shown.
        IdleScreenObserveBroadcastMessageMap1(
            BroadcastMessageFilterFlow1(remoteActionSettings.lastBroadcastMessageIdFlow, this),
            this
        )
            .onEach { message ->
                message?.let {
                    view()?.showBroadcastMessageDialog(it)
                    remoteActionSettings.lastBroadcastMessageReceived()
                }
            }
            .launchIn(lifecycleScope)
    }

    // The dialog reads the stored push id itself; accepting or declining clears it.
    private fun observeActivityPush() {
        // Each value that ActivityPushFilterFlow1 lets through opens the push dialog. The value
        // itself is not passed on.
        ActivityPushFilterFlow1(context().settings().remoteActionSettings().activityPushNotificationFlow, this)
            .onEach { view()?.showActivityPushDialog() }
            .launchIn(lifecycleScope)
    }

    // After a log-activity call the server status is asked once more, with the status worker as
    // the fallback when there is no connection.
    private fun checkActivityStatusAfterLogActivity() {
        // The flag is copied and cleared before the verified-code check, so it is used up even
        // when no status request follows.
        val activityStarted = LogActivityStarted
        LogActivityStarted = false

        if (settingsManager.codePhoneVerifiedWith().isPresent) {
            lifecycleScope.launch {
                // checkActivityStatus gets the copied flag, which is true only when a log-activity
                // call was placed before this activation.
                checkActivityStatus(settingsManager, activityStarted)
            }
        }
    }

    // A start intent of StartupActivity asks for the text or the travelsafe activity.
    private fun startRequestedActivity() {
        if (StartTextActivityFlag) {
            StartTextActivityFlag = false
            onTextActivity()
        }
        if (StartTravelsafeActivityFlag) {
            StartTravelsafeActivityFlag = false
            onTravelsafe()
        }
    }

    private fun updateView() {
        view()?.update()
    }
    //endregion

    //region Menu
    /**
     * The delayed alarm: enabling sends the timer start with the last position, disabling sends
     * its cancel.
     */
    override fun initMenu(menu: MenuProvider.Menu): Boolean {
        // Returns false and adds nothing unless the controller is active.
        if (!isActive) return false
        // The menu items capture this delayedAlarm instance, and choosing an item later calls
        // enable or disable on it directly.
        val delayedAlarm = context().service().delayedAlarm()
        val context = androidContext()
        menu.add(
            MenuItem(
                context.getString(R.string.delayed_alarm), MenuItem.NO_IMAGE, listOf(
                    MenuItem(context.getString(R.string.delayed_alarm_enable), MenuItem.NO_IMAGE, Runnable { delayedAlarm.enable() }),
                    MenuItem(context.getString(R.string.delayed_alarm_disable), MenuItem.NO_IMAGE, Runnable { delayedAlarm.disable() })
                )
            )
        )
        return true
    }
    //endregion

    //region Protection notices
    override fun onConnectionLostShown() {
        // Each shown or confirmed notice goes, together with the service, to its own IdleScreenOn
        // function. onProtectedConfirmed is the only notice callback handled inside this class.
        IdleScreenOnConnectionLostShown(context().service())
    }

    override fun onConnectionLostConfirmed() {
        IdleScreenOnConnectionLostConfirmed(context().service())
    }

    override fun onLowPowerShown() {
        IdleScreenOnLowPowerShown(context().service())
    }

    override fun onLowPowerConfirmed() {
        IdleScreenOnLowPowerConfirmed(context().service())
    }

    override fun onProtectedShown() {
        IdleScreenOnProtectedShown(context().service())
    }

    // Only the notice goes; the next change of the monitor shows a notice again.
    override fun onProtectedConfirmed() {
        // Because the stored type becomes NONE, the stateChanged handler in observeService treats
        // any later notice other than NONE as new.
        protectionNotificationType = ProtectionStateMonitor.NotificationType.NONE
        view()?.showProtectionNotification(protectionNotificationType)
    }
    //endregion

    //region Alarm and tiles
    override fun onAlarm() {
        // The alarm button starts the alarm of type Alarm directly; no activity PIN is asked for
        // here.
        context().service().alarmStart(SendPosition.Type.Alarm)
    }

    /**
     * A tile does what the options entry of its feature does; the options hide the entries that
     * stand on a tile.
     */
    override fun onTileClick(tileIndex: Int) {
        // tile returns the mode stored for tileIndex in the tile settings. LogActivity and
        // SetActivity both place the log-activity call, while LogLocation and Disabled do nothing.
        when (tile(tileIndex)) {
            TileSettings.Modes.ManualPosition -> onManualPosition()
            TileSettings.Modes.LogActivity, TileSettings.Modes.SetActivity -> onLogActivity()
            TileSettings.Modes.TextActivity -> onTextActivity()
            TileSettings.Modes.VoiceMemo -> onVoiceMemo()
            TileSettings.Modes.Travelsafe -> onTravelsafe()
            TileSettings.Modes.CheckIn -> onCheckInOut()
            TileSettings.Modes.FallDetection, TileSettings.Modes.Mandown, TileSettings.Modes.FallDown ->
                OptionsActivity.startWithController(androidContext(), MandownScreen())
            TileSettings.Modes.Bluetooth -> OptionsActivity.startWithController(androidContext(), BluetoothScreen())
            TileSettings.Modes.SureCam -> OptionsActivity.startWithController(androidContext(), QrCodeScreen())
            TileSettings.Modes.ActivitySchedule -> OptionsActivity.startWithController(androidContext(), ActivityScheduleScreen())
            TileSettings.Modes.Ptt -> OptionsActivity.startWithController(androidContext(), PttButtonScreen())
            TileSettings.Modes.HotKey -> OptionsActivity.startWithController(androidContext(), HotkeySettingsScreen())
            TileSettings.Modes.Wellbeing -> onWellbeing()
            TileSettings.Modes.Notifications -> context().goToNotifications()
            TileSettings.Modes.LogLocation, TileSettings.Modes.Disabled -> {}
        }
    }

    // True only for PERMISSION_GRANTED, so a denied permission and one never asked for both count
    // as missing.
    private fun hasPermission(permission: String) =
        ContextCompat.checkSelfPermission(androidContext(), permission) == PackageManager.PERMISSION_GRANTED

    // The new API asks through a continuation dialog, whose confirmation sends the position
    // anyway; the old API asks for the permission, or tells that location is off.
    private fun onManualPosition() {
        val context = androidContext()
        if (settingsManager.useNewApi()) {
            when {
                // The permission is checked before the location switch, so when both are missing
                // only the permission message appears. The old-API branch below uses the same
                // order.
                !hasPermission(Manifest.permission.ACCESS_FINE_LOCATION) ->
                    view().showContinuationDialog(R.string.manual_position_location_permission)
                PositionObtainer.isLocationDisabled(context) ->
                    view().showContinuationDialog(R.string.manual_position_turn_on_location)
                else -> context().service().sendPosition()
            }
        } else if (!hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
            context().showPermission(context.getString(R.string.info_message_location))
        } else if (PositionObtainer.isLocationDisabled(context)) {
            view().showToast(R.string.info_message_location_disabled)
        } else {
            context().service().sendPosition()
        }
    }

    // The call ends the running activity; the next activation asks the server for the status.
    private fun onLogActivity() {
        // Without CALL_PHONE nothing is reset and the permission screen opens. With it, the local
        // activity is reset before the number is dialled.
        if (hasPermission(Manifest.permission.CALL_PHONE)) {
            settingsManager.activitySettings().resetActivity()
            CallProxy.callNumber(androidContext(), settingsManager.activityNumber(), false)
            // Set after dialling. checkActivityStatusAfterLogActivity reads and clears it on the
            // next activation.
            LogActivityStarted = true
        } else {
            context().showPermissions()
        }
    }

    private fun onVoiceMemo() {
        if (hasPermission(Manifest.permission.CALL_PHONE)) {
            // Voice memo only dials the stored number. Unlike onLogActivity, it neither resets the
            // activity nor sets LogActivityStarted.
            CallProxy.callNumber(androidContext(), settingsManager.voiceMemoNumber(), false)
        } else {
            context().showPermissions()
        }
    }

    private fun onTextActivity() {
        // With the activity PIN on, the request waits for confirmation and comes back through
        // successConfirmation(TEXT_ACTIVITY), which calls requestActivityStatus.
        if (isActivityPinEnabled()) {
            view().showBiometricOrPinConfirmation(DialogType.TEXT_ACTIVITY)
        } else {
            requestActivityStatus()
        }
    }

    private fun onTravelsafe() {
        // With the PIN on, confirmation comes back through successConfirmation(TRAVELSAFE), which
        // calls travelsafe.
        if (isActivityPinEnabled()) {
            view().showBiometricOrPinConfirmation(DialogType.TRAVELSAFE)
        } else {
            travelsafe()
        }
    }

    private fun onWellbeing() {
        // Available means the wellbeing settings hold a last wellbeing id; without one only a
        // toast appears.
        if (isWellbeingAvailable()) {
            OptionsActivity.startWithController(androidContext(), WellbeingScreen())
        } else {
            view().showToast(R.string.wellbeing_not_available_today)
        }
    }

    override fun onOptions() {
        context().goToOptionsRoot()
    }

    override fun onNotifications() {
        context().goToNotifications()
    }

    override fun navigateToBroadcastMessageScreen() {
        OptionsActivity.startWithController(androidContext(), BroadcastMessagesScreen())
    }

    // The tiles take the requested state only while no welfare-check or overrun notice is shown.
    override fun onStatusClick() {
        val tileSettings = settingsManager.tileSettings()
        // The stored value is whatever expandStatusTiles returns, so the saved state follows what
        // the view applied rather than the state that was requested.
        tileSettings.setExpanded(view().expandStatusTiles(!tileSettings.isExpanded()))
    }

    override fun onContinuationDialog() {
        context().service().sendPosition()
    }

    override fun onManualPositionCancel() {
        context().service().cancelSendPosition()
    }
    //endregion

    //region Check in and out
    // With check-in timers the service opens the timer screens. Otherwise a running activity
    // offers to update or cancel it along with the check, and no activity offers to set one.
    private fun onCheckInOut() {
        // With check-in timers on, the toggle goes straight to the service, and no permission or
        // server check runs here.
        if (settingsManager.activitySettings().isCheckInTimersEnabled()) {
            context().service().toggleCheckInOut()
            return
        }
        // The location permission is required before the server is asked for the activity status.
        if (!hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
            context().showPermissions()
            return
        }

        lifecycleScope.launch {
            // The loading Runnable is taken before the server call and run in finally. It
            // therefore closes on success and on a handled ServerException.
            val loading = view()?.showLoading()
            try {
                // The four cases are: running and checked in gives ACTIVITY_CANCEL; running and
                // checked out gives ACTIVITY_UPDATE; not running and checked in checks out at once
                // with no step; not running and checked out gives ACTIVITY_SET.
                val running = activityApi.activityStatus()
                val checkedIn = isCheckInActivated()
                when {
                    running -> view()?.showChoiceDialog(if (checkedIn) DialogType.ACTIVITY_CANCEL else DialogType.ACTIVITY_UPDATE)
                    checkedIn -> {
                        // NONE, so the result dialog of this check-out starts no activity step.
                        activityMode = ActivityMode.NONE
                        context().service().checkOut()
                    }
                    else -> view()?.showChoiceDialog(DialogType.ACTIVITY_SET)
                }
            } catch (ex: ServerException) {
                // On a server error no choice dialog opens and no check is sent.
                processActivityException(ex)
            } finally {
                loading?.run()
            }
        }
    }

    override fun onCheckTextActivity() {
        // The mode is stored before the check starts, because continueCheckInOut reads it only
        // after the check's result dialog is closed. The update and cancel buttons below follow
        // the same order.
        activityMode = ActivityMode.SET
        context().service().checkIn()
    }

    override fun onCheckUpdateActivity() {
        activityMode = ActivityMode.UPDATE
        context().service().checkIn()
    }

    override fun onCheckCancelActivity() {
        activityMode = ActivityMode.CANCEL
        context().service().checkOut()
    }

    // Declining the activity step still checks in or out.
    override fun onCheckButtonCancel() {
        activityMode = ActivityMode.NONE
        // Declining checks out when already checked in and checks in otherwise. Because the mode
        // is NONE, continueCheckInOut then does nothing.
        if (isCheckInActivated()) {
            context().service().checkOut()
        } else {
            context().service().checkIn()
        }
    }

    override fun onCheckInCancel() {
        // The check-in and check-out cancel callbacks both call cancelCheck on the service.
        context().service().cancelCheck()
    }

    override fun onCheckOutCancel() {
        context().service().cancelCheck()
    }

    // Runs once the check result is closed; with the activity PIN the step is confirmed first.
    override fun continueCheckInOut() {
        // The mode is read and reset before branching, so a second call for the same result does
        // nothing. For example, after onCheckUpdateActivity, UPDATE maps to ACTIVITY_UPDATE, which
        // opens the extension screen at once or after PIN confirmation.
        val mode = activityMode
        activityMode = ActivityMode.NONE
        val dialogType = when (mode) {
            ActivityMode.SET -> DialogType.ACTIVITY_SET
            ActivityMode.UPDATE -> DialogType.ACTIVITY_UPDATE
            ActivityMode.CANCEL -> DialogType.ACTIVITY_CANCEL
            ActivityMode.NONE -> return
        }
        if (isActivityPinEnabled()) {
            view().showBiometricOrPinConfirmation(dialogType)
        } else {
            successConfirmation(dialogType)
        }
    }
    //endregion

    //region Activities
    // Under the new API a running alarm stops the flow. A running travelsafe activity offers its
    // cancellation, another running activity opens the extension, and none opens the creation.
    private fun requestActivityStatus() {
        // Without a verified code this returns silently, with no loading indicator and no message.
        if (!settingsManager.codePhoneVerifiedWith().isPresent) return

        lifecycleScope.launch {
            val loading = view()?.showLoading()
            try {
                val context = androidContext()
                // currentAlarmNew is asked only under the new API; on the old API the status check
                // follows directly.
                if (settingsManager.useNewApi() && activityApi.currentAlarmNew()) {
                    Dialogs.showAlarmCreatedForActivity(context, context().service())
                    // return@launch still passes through finally, so the loading indicator closes
                    // here too.
                    return@launch
                }
                if (activityApi.activityStatus()) {
                    if (settingsManager.activitySettings().activityType() == ActivitySettings.ActivityType.TRAVELSAFE_ACTIVITY) {
                        // The only action the dialog offers for a running travelsafe activity is
                        // requestActivityCancel.
                        Dialogs.showTravelsafeActivityInProgress(context) { requestActivityCancel() }
                    } else {
                        context().goToExtensionActivity()
                    }
                } else {
                    // goToCreationActivity gets an empty string both here and in
                    // successConfirmation for ACTIVITY_SET.
                    context().goToCreationActivity("")
                }
            } catch (ex: ServerException) {
                processActivityException(ex)
            } finally {
                loading?.run()
            }
        }
    }

    // A running activity of another kind must be extended or cancelled first; otherwise the
    // journey opens, in edit mode while an activity runs.
    private fun travelsafe() {
        lifecycleScope.launch {
            val loading = view()?.showLoading()
            try {
                val context = androidContext()
                if (settingsManager.useNewApi() && activityApi.currentAlarmNew()) {
                    Dialogs.showAlarmCreatedForTravelsafe(context, context().service())
                    return@launch
                }
                val running = activityApi.activityStatus()
                // For example, a running text activity shows the cancellation dialog, whose action
                // opens the extension. A running travelsafe activity, or no activity at all, opens
                // the journey screen.
                if (running && settingsManager.activitySettings().activityType() != ActivitySettings.ActivityType.TRAVELSAFE_ACTIVITY) {
                    Dialogs.showTravelsafeActivityCancellation(context) { context()?.goToExtensionActivity() }
                } else {
                    OptionsActivity.startWithController(
                        context,
                        CreateJourneyScreen(settingsManager.activitySettings().activityStatus() != ActivitySettings.ActivityStatus.NO_ACTIVITY)
                    )
                }
            } catch (ex: ServerException) {
                processActivityException(ex)
            } finally {
                loading?.run()
            }
        }
    }

    // The local activity is reset only after the server accepts the cancel.
    private fun requestActivityCancel() {
        lifecycleScope.launch {
            val loading = view()?.showLoading()
            try {
                // After a successful cancel, the reminder and the Ipan notification are also
                // removed, and an event line reports the cancellation.
                activityApi.activityCancel()

                val activitySettings = settingsManager.activitySettings()
                activitySettings.resetActivity()
                activitySettings.hideActivityRemind()
                NotificationUtils.removeIpanNotification(androidContext())
                addEvent(androidContext().getString(R.string.activity_cancelled))
            } catch (ex: ServerException) {
                processActivityException(ex)
            } finally {
                loading?.run()
            }
        }
    }

    // Duress goes first. On the old API without ARC the alarm is also raised on the server, and
    // the activity is cancelled and reset locally whatever the server answers.
    private fun alarmWithCancelActivity() {
        context().service().duress()

        val settings = context().settings()
        val firebaseId = settings.firebaseIdSentToServer()
        val verifiedCode = settings.codePhoneVerifiedWith()

        // The server alarm needs a Firebase id, a verified code and a stored phone number. Its
        // error answer goes to AlarmWithCancelActivityProblemHandler, and a success answer is
        // ignored.
        if (firebaseId.isPresent && verifiedCode.isPresent && !settings.useNewApi() && !settings.isArc()) {
            settings.phoneNumber().ifPresent { phone ->
                terminateOnDeactivate(
                    context().api().raiseAlarm(phone, verifiedCode.get(), firebaseId.get()) { response ->
                        response.apply(AlarmWithCancelActivityProblemHandler::invoke) { }
                    }
                )
            }
        }

        // Only the verified code is needed for this part. A ServerException is logged under
        // LOG_TAG rather than shown.
        if (verifiedCode.isPresent) {
            lifecycleScope.launch {
                try {
                    activityApi.activityCancel()
                } catch (ex: ServerException) {
                    Logger.d(LOG_TAG, ex.toString())
                }
                settingsManager.activitySettings().resetActivity()
                addEvent(androidContext().getString(R.string.activity_cancelled))
            }
        }
    }

    private fun processActivityException(ex: ServerException) {
        // Connection failures become an event line. Every other ServerException goes to
        // ServerErrorDialog with the same string resource.
        if (ex is ServerException.Connection) {
            addEvent(androidContext().getString(R.string.activity_connection_error))
        } else {
            ServerErrorDialog.handle(ex, R.string.activity_connection_error, androidContext())
        }
    }

    internal fun addEvent(event: String) {
        // When view() returns null, the event is dropped.
        view()?.showEvent(event)
    }

    // The scheduled activity's values go into the activity settings, which the save request
    // reads. An unknown id resets them.
    override fun onScheduledTextActivity(activityId: String) {
        // The stored dialog task is cleared before anything else, even for an empty id.
        settingsManager.dialogSettings().clearActivityDialogTask()
        saveActivityPushSettings(activityId)
        // An empty id still updates the activity settings above but sends no save request.
        if (activityId.isNotEmpty()) {
            requestActivitySave(activityId)
        }
    }

    private fun saveActivityPushSettings(notificationId: String) {
        val activitySettings = settingsManager.activitySettings()
        // Looks the id up in the local push-activity table. For example, a duration of 20 leaves
        // the welfare check off, while 21 or 30 turns it on; welfareTime becomes the check
        // interval.
        val pushActivityEntity = getPushActivityById(notificationId)

        if (pushActivityEntity != null) {
            // The welfare check is on for durations of 21 minutes or more.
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

    private fun requestActivitySave(notificationId: String) {
        val settings = context().settings()
        val firebaseId = settings.firebaseIdSentToServer()
        val verifiedCode = settings.codePhoneVerifiedWith()
        val activitySettings = settings.activitySettings()

        // Nothing is sent, and no loading indicator shows, unless a Firebase id, a verified code
        // and a phone number are all stored. The request reads the values that
        // saveActivityPushSettings has just written.
        if (firebaseId.isPresent && verifiedCode.isPresent) {
            settings.phoneNumber().ifPresent { phone ->
                terminateOnDeactivate(
                    context().api().requestActivitySave(
                        phone,
                        activitySettings.duration(),
                        activitySettings.isWelfareCheckActive(),
                        activitySettings.storedWelfareCheckInterval(),
                        activitySettings.description(),
                        notificationId,
                        verifiedCode.get(),
                        firebaseId.get()
                    ) { response ->
                        response.apply(
                            IdleScreenRequestActivitySaveError(this)::invoke,
                            IdleScreenRequestActivitySaveResponse(this)::invoke
                        )
                    }
                ).endedEvent().subscribe(view().showLoading())
            }
        }
    }

    // Copies the expiry, the RUNNING status and the welfare-check time from a save response into
    // the normal activity settings. The next method does the same for the check-in timer settings.
    internal fun updateActivitySettings(response: ApiServer.ActivitySaveResponse) {
        val activitySettings = settingsManager.activitySettings()
        activitySettings.setExpires(response.expires(), null)
        activitySettings.setActivityStatus(ActivitySettings.ActivityStatus.RUNNING)
        activitySettings.setWcTime(response.wctime())
    }

    internal fun updateCheckInTimerActivitySettings(response: ApiServer.ActivitySaveResponse) {
        val activitySettings = settingsManager.checkInTimerActivitySettings()
        activitySettings.setExpires(response.expires(), null)
        activitySettings.setActivityStatus(ActivitySettings.ActivityStatus.RUNNING)
        activitySettings.setWcTime(response.wctime())
    }
    //endregion

    //region Push activities
    override fun onPushActivityResult(dialogType: DialogType?) {
        // Accepting, declining or starting a push activity goes through the activity PIN like the
        // other activity actions; without the PIN the type is acted on at once.
        if (isActivityPinEnabled()) {
            view().showBiometricOrPinConfirmation(dialogType)
        } else {
            successConfirmation(dialogType)
        }
    }

    // Returns null when the DAO has no row with that id, and callers then fall back or return.
    override fun getPushActivityById(id: String): PushActivityEntity? =
        PushActivityDaoSingleton.getInstance().getById(id)

    // successConfirmation clears this id with an empty string after accepting or declining.
    override fun getPushNotificationId(): String =
        settingsManager.remoteActionSettings().activityPushNotificationId()

    // Nothing is sent without a Firebase id, a verified code and a phone number.
    override fun sendAcceptActivityRequest(pushActivityId: String) {
        val settings = context().settings()
        val firebaseId = settings.firebaseIdSentToServer()
        val verifiedCode = settings.codePhoneVerifiedWith()
        val pushActivityEntity = getPushActivityById(pushActivityId) ?: return

        // The stored entity's notificationId and description are sent with Accepted and an empty
        // string argument. The entity itself goes to the response handler.
        if (firebaseId.isPresent && verifiedCode.isPresent) {
            settings.phoneNumber().ifPresent { phone ->
                terminateOnDeactivate(
                    context().api().sendPushActivityResponse(
                        phone,
                        settings.userId(),
                        pushActivityEntity.notificationId,
                        pushActivityEntity.description,
                        ApiServer.ActivityResponse.Accepted,
                        "",
                        verifiedCode.get(),
                        firebaseId.get()
                    ) { response ->
                        response.apply(
                            IdleScreenSendAcceptActivityRequestError(this)::invoke,
                            IdleScreenSendAcceptActivityRequestResponse(this, pushActivityEntity)::invoke
                        )
                    }
                ).endedEvent().subscribe(view().showLoading())
            }
        }
    }

    internal fun updateActivitySchedule(pushActivityEntity: PushActivityEntity) {
        pushActivityEntity.status = Status.OnAccepted
        PushActivityDaoSingleton.getInstance().update(pushActivityEntity)
        context().service().updateActivityDialogTasks()
    }

    override fun navigateToActivityDeclineScreen(pushActivityId: String) {
        // The decline screen runs in ControlActivity, not in OptionsActivity like the other
        // screens opened here.
        ControlActivity.startWithController(androidContext(), ActivityDeclineScreen(pushActivityId))
    }

    override fun getActivityDialogTask(): DialogSettings.ActivityDialogTask =
        settingsManager.dialogSettings().activityDialogTask

    override fun clearActivityDialogTask() {
        settingsManager.dialogSettings().clearActivityDialogTask()
    }

    override fun getActivityCanceledNotificationId(): String =
        settingsManager.remoteActionSettings().activityCanceledNotificationId()

    override fun onShowActivityCanceledNotification() {
        settingsManager.remoteActionSettings().setActivityCanceledNotificationId("")
        NotificationUtils.removeNpcaNotification(androidContext())
    }

    override fun onNpacNotificationClose() {
        NotificationUtils.removeNpacNotification(androidContext())
    }
    //endregion

    //region Confirmations
    // The push ids are cleared once used, so a later confirmation cannot act on them again.
    override fun successConfirmation(dialogType: DialogType?) {
        // For ACTIVITY_PUSH_ACCEPT the id is read before it is cleared. It is cleared as soon as
        // the request starts, not after the server answers.
        when (dialogType) {
            DialogType.TRAVELSAFE -> travelsafe()
            DialogType.TEXT_ACTIVITY -> requestActivityStatus()
            DialogType.WELFARE_CHECK -> sendWelfareCheck(true)
            DialogType.ACTIVITY_SET -> context().goToCreationActivity("")
            DialogType.ACTIVITY_UPDATE -> context().goToExtensionActivity()
            DialogType.ACTIVITY_CANCEL -> requestActivityCancel()
            DialogType.ACTIVITY_PUSH_ACCEPT -> {
                sendAcceptActivityRequest(getPushNotificationId())
                settingsManager.remoteActionSettings().setActivityPushNotificationId("")
            }
            DialogType.ACTIVITY_PUSH_DECLINE -> {
                navigateToActivityDeclineScreen(getPushNotificationId())
                settingsManager.remoteActionSettings().setActivityPushNotificationId("")
            }
            // The id comes from the stored activity dialog task, and onScheduledTextActivity then
            // clears that task.
            DialogType.ACTIVITY_PUSH_START -> onScheduledTextActivity(getActivityDialogTask().notificationId)
            else -> throw IllegalStateException("Unexpected value: $dialogType")
        }
    }

    // The duress code given instead of the PIN raises the alarm and ends the activity.
    override fun alarmConfirmation(dialogType: DialogType?) {
        when (dialogType) {
            DialogType.TRAVELSAFE, DialogType.TEXT_ACTIVITY -> alarmWithCancelActivity()
            DialogType.WELFARE_CHECK -> {
                // The answered notice is removed before the alarm, from the normal or the check-in
                // timer settings as checkInTimerWelfareCheck selects.
                removeAnsweredWelfareCheck()
                alarmWithCancelActivity()
            }
            else -> throw IllegalStateException("Unexpected value: $dialogType")
        }
    }

    override fun isActivityPinEnabled(): Boolean = settingsManager.isActivityPinEnabled()
    //endregion

    //region Welfare check
    override fun onWelfareCheckOk() {
        // Each of the four answers sets checkInTimerWelfareCheck first. Removal after the answer,
        // whether immediate or after PIN confirmation, then clears the right welfare check.
        checkInTimerWelfareCheck = false
        answerWelfareCheckOk()
    }

    override fun onWelfareCheckNo() {
        checkInTimerWelfareCheck = false
        answerWelfareCheckNo()
    }

    override fun onCheckInTimerWelfareCheckOk() {
        checkInTimerWelfareCheck = true
        answerWelfareCheckOk()
    }

    override fun onCheckInTimerWelfareCheckNo() {
        checkInTimerWelfareCheck = true
        answerWelfareCheckNo()
    }

    private fun answerWelfareCheckOk() {
        // With the PIN on, the answer is sent only from successConfirmation(WELFARE_CHECK), and
        // the flag set by the caller stays in place until then.
        if (isActivityPinEnabled()) {
            view().showBiometricOrPinConfirmation(DialogType.WELFARE_CHECK)
        } else {
            sendWelfareCheck(true)
        }
    }

    // The new API sends the answer; the old one raises the alarm and cancels the activity.
    private fun answerWelfareCheckNo() {
        // On the new API a No is sent like an OK, with success set to false, and sendWelfareCheck
        // removes the notice.
        if (settingsManager.useNewApi()) {
            sendWelfareCheck(false)
        } else {
            removeAnsweredWelfareCheck()
            alarmWithCancelActivity()
        }
    }

    // The notice goes as soon as the answer is sent, whatever the server answers.
    private fun sendWelfareCheck(success: Boolean) {
        // Without a verified code the answer is not sent and the notice stays.
        if (!settingsManager.codePhoneVerifiedWith().isPresent) return

        // The loading indicator is taken before the launch and closed in the coroutine's finally.
        val loading = view()?.showLoading()
        lifecycleScope.launch {
            try {
                activityApi.welfareCheckResponse(success)
                addEvent(
                    androidContext().getString(
                        if (success) R.string.welfare_check_message_confirmed
                        else R.string.welfare_check_message_no
                    )
                )
            } catch (ex: ServerException) {
                processActivityException(ex)
            } finally {
                loading?.run()
            }
        }
        removeAnsweredWelfareCheck()
    }

    private fun removeAnsweredWelfareCheck() {
        if (checkInTimerWelfareCheck) removeCheckInTimerWelfareCheck() else removeWelfareCheck()
    }

    override fun removeWelfareCheck() {
        // Stores the WLFC action with false and an empty string in the normal remote-action
        // settings, then hides the notice. removeCheckInTimerWelfareCheck does the same on the
        // check-in timer settings.
        settingsManager.remoteActionSettings().setAction(EvsaniaRemoteAction("WLFC", false, ""))
        view()?.hideWelfareCheckNotification()
    }

    override fun removeCheckInTimerWelfareCheck() {
        settingsManager.checkInTimerRemoteActionSettings().setAction(EvsaniaRemoteAction("WLFC", false, ""))
        view()?.hideCheckInTimerWelfareCheckNotification()
    }

    override fun onShowWelfareCheckConfirmed() {
        // The WLSC action is stored with false and an empty string in the matching settings, in
        // the same way as WLFC.
        settingsManager.remoteActionSettings().setAction(EvsaniaRemoteAction("WLSC", false, ""))
    }

    override fun onShowCheckInTimerWelfareCheckConfirmed() {
        settingsManager.checkInTimerRemoteActionSettings().setAction(EvsaniaRemoteAction("WLSC", false, ""))
    }

    override fun isWelfareCheckEnabled(): Boolean = settingsManager.remoteActionSettings().welfareCheckEnabled()

    override fun isCheckInTimerWelfareCheckEnabled(): Boolean =
        settingsManager.checkInTimerRemoteActionSettings().welfareCheckEnabled()

    override fun isWelfareCheckConfirmed(): Boolean = settingsManager.remoteActionSettings().welfareCheckConfirmed()

    override fun isCheckInTimerWelfareCheckConfirmed(): Boolean =
        settingsManager.checkInTimerRemoteActionSettings().welfareCheckConfirmed()

    override fun welfareCheckmessage(): String = settingsManager.remoteActionSettings().welfareCheckMessage()

    override fun checkInTimerWelfareCheckmessage(): String =
        settingsManager.checkInTimerRemoteActionSettings().welfareCheckMessage()
    //endregion

    //region Overrun, reminders and messages
    override fun isOverrunActivityEnabled(): Boolean = settingsManager.remoteActionSettings().overrunActivityEnabled()

    override fun isCheckInTimerOverrunActivityEnabled(): Boolean =
        settingsManager.checkInTimerRemoteActionSettings().overrunActivityEnabled()

    override fun onOverrunActivityCancel() {
        // Stores the AORM action as false in the normal settings; the next method does the same
        // for the check-in timer.
        settingsManager.remoteActionSettings().setAction(EvsaniaRemoteAction("AORM", false, ""))
    }

    override fun onCheckInTimerOverrunActivityCancel() {
        settingsManager.checkInTimerRemoteActionSettings().setAction(EvsaniaRemoteAction("AORM", false, ""))
    }

    override fun isShowActivityRemind(): Boolean = settingsManager.activitySettings().isShowActivityRemind()

    override fun closeActivityRemind() {
        // Hides the in-app reminder and removes the Ipan notification. The check-in variant below
        // uses its own settings and notification.
        settingsManager.activitySettings().hideActivityRemind()
        NotificationUtils.removeIpanNotification(androidContext())
    }

    override fun closeCheckInActivityRemind() {
        settingsManager.checkInTimerActivitySettings().hideActivityRemind()
        NotificationUtils.removeCheckInIpanNotification(androidContext())
    }

    // Enabled means a non-empty stored message. Closing stores the GMSG action as false with an
    // empty string.
    override fun isGmsgNotificationEnabled(): Boolean = settingsManager.remoteActionSettings().evsaniaMessage().isNotEmpty()

    override fun gmsgNotificationMessage(): String = settingsManager.remoteActionSettings().evsaniaMessage()

    override fun onGmsgNotificationClose() {
        settingsManager.remoteActionSettings().setAction(EvsaniaRemoteAction("GMSG", false, ""))
    }

    override fun getPdleNotificationEnabled(): Boolean =
        settingsManager.remoteActionSettings().linkedDeviceNotificationEnabled()

    override fun onPdleNotificationClose() {
        // The flag is turned off before the Pdle notification is removed.
        settingsManager.remoteActionSettings().setLinkedDeviceNotificationEnabled(false)
        NotificationUtils.removePdleNotification(androidContext())
    }

    // Extends the link of the device whose link is expiring by linkId minutes.
    override fun onLinkRequest(linkId: String) {
        val settings = context().settings()
        val remoteActionSettings = settings.remoteActionSettings()
        val firebaseId = settings.firebaseIdSentToServer()
        val verifiedCode = settings.codePhoneVerifiedWith()

        // Requires a Firebase id, a verified code and a phone number. The device id and the link
        // type come from the remote-action settings.
        if (firebaseId.isPresent && verifiedCode.isPresent) {
            settings.phoneNumber().ifPresent { phone ->
                terminateOnDeactivate(
                    context().api().requestLinkDevice(
                        phone,
                        settings.userId(),
                        remoteActionSettings.getLinkDeviceId(),
                        remoteActionSettings.getLinkType(),
                        linkId,
                        verifiedCode.get(),
                        firebaseId.get()
                    ) { response ->
                        response.apply(
                            IdleScreenOnLinkRequestError(this)::invoke,
                            IdleScreenOnLinkRequestSuccess(this)::invoke
                        )
                    }
                ).endedEvent().subscribe(view().showLoading())
            }
        }
    }

    override fun onRemoveLinkedDevice() {
        val settings = context().settings()
        val remoteActionSettings = settings.remoteActionSettings()
        val firebaseId = settings.firebaseIdSentToServer()
        val verifiedCode = settings.codePhoneVerifiedWith()

        // Delinking shows an event line for either outcome and changes no stored state here.
        if (firebaseId.isPresent && verifiedCode.isPresent) {
            settings.phoneNumber().ifPresent { phone ->
                terminateOnDeactivate(
                    context().api().requestDelinkDevice(
                        phone,
                        settings.userId(),
                        remoteActionSettings.getLinkDeviceId(),
                        remoteActionSettings.getLinkType(),
                        verifiedCode.get(),
                        firebaseId.get()
                    ) { response ->
                        response.apply(
                            { addEvent(androidContext().getString(R.string.surecam_delink_error_message)) },
                            { addEvent(androidContext().getString(R.string.qr_code_delink_dialog_success_message)) }
                        )
                    }
                ).endedEvent().subscribe(view().showLoading())
            }
        }
    }

    override fun getNotAcknowledgedMessagesCount(): Int = settingsManager.getNotAcknowledgedCount()

    // The use case is invoked on every call, so each redraw checks again for unread messages. The
    // settings icon follows the same check.
    override fun getBroadcastMessageDrawable(): Int =
        if (hasNotReadBroadcastMessagesUseCase()) R.drawable.ic_has_messages else R.drawable.message_ic

    override fun getSettingsDrawable(): Int =
        if (hasNotReadBroadcastMessagesUseCase()) R.drawable.setting_has_message else R.drawable.settings_ic
    //endregion

    //region State the view reads
    override fun isConnected(): Boolean {
        // No connectivity service, or no active network, counts as not connected.
        val connectivityManager = androidContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        return connectivityManager?.activeNetworkInfo?.isConnected == true
    }

    override fun isConnectionInUse(): Boolean {
        val checkSending = checkSending()
        // True while a manual position, a check-in or a check-out send is running.
        return positionSending().isManualSendInProgress ||
                checkSending.isCheckInSendInProgress || checkSending.isCheckOutSendInProgress
    }

    override fun isBluetoothConnected(): Boolean = settingsManager.isBluetoothConnected()

    override fun isGpsGood(): Boolean = PositionObtainer.instance(androidContext()).lastApprovedLocationGood()

    override fun isGpsSearching(): Boolean = PositionObtainer.instance(androidContext()).isRequestingNow()

    // Empty when the service has no last location.
    override fun position(): Optional<Location> = Optional.ofNullable(context().service().lastLocation())

    override fun getW3WPhrase(): String = W3WEngine.getLastW3WPhraseUseCase(androidContext(), context().service())

    override fun positionSending(): PositionSending = context().service().positionSending()

    override fun checkSending(): CheckSending = context().service().checkSending()

    // Log activity and voice memo both dial through CallProxy, so both depend only on telephony
    // being available.
    override fun isLogActivityEnabled(): Boolean = context().isTelephonyAvailable()

    override fun isVoiceMemoEnabled(): Boolean = context().isTelephonyAvailable()

    override fun isSureCamEnabled(): Boolean = settingsManager.activitySettings().isSureCamEnabled()

    override fun isTravelsafeEnabled(): Boolean = settingsManager.activitySettings().isTravelSafeEnabled()

    override fun isActivityScheduleEnabled(): Boolean = settingsManager.activitySettings().isScheduleActivityEnabled()

    // Becomes true once a wellbeing id is stored. onWellbeing uses it to open the wellbeing screen
    // or show the toast.
    override fun isWellbeingAvailable(): Boolean = settingsManager.wellbeingSettings().lastWellbeingId != null

    override fun mandownStatus(): MandownStatus = MandownStatus.fromSettings(settingsManager.mandownSettings())

    override fun tile(tileIndex: Int): TileSettings.Modes = settingsManager.tileSettings().getTileMode(tileIndex)

    override fun isExpanded(): Boolean = settingsManager.tileSettings().isExpanded()

    override fun isCheckInActivated(): Boolean = settingsManager.isCheckInActivated()

    // Any check-in timer status other than NO_ACTIVITY counts as active, so this never returns
    // null despite the nullable type.
    override fun isCheckInActive(): Boolean? =
        checkInTimerActivityStatus() != ActivitySettings.ActivityStatus.NO_ACTIVITY

    override fun activityStatus(): ActivitySettings.ActivityStatus = settingsManager.activitySettings().activityStatus()

    override fun activityType(): ActivitySettings.ActivityType = settingsManager.activitySettings().activityType()

    override fun checkInTimerActivityStatus(): ActivitySettings.ActivityStatus =
        settingsManager.checkInTimerActivitySettings().activityStatus()

    override fun checkInTimerActivityType(): ActivitySettings.ActivityType =
        settingsManager.checkInTimerActivitySettings().activityType()

    // Seconds left until the stored expiry, worked out by secondsUntil.
    override fun durationRemaining(): Int? = secondsUntil(settingsManager.activitySettings().expires())

    override fun checkInTimerDurationRemaining(): Int? = secondsUntil(settingsManager.checkInTimerActivitySettings().expires())

    // Never negative: an expiry in the past gives 0.
    private fun secondsUntil(date: Date): Int {
        // For example, an expiry 90,700 ms ahead gives 90, since integer division truncates. An
        // expiry 3,000 ms in the past gives -3, which is returned as 0.
        val remaining = ((date.time - System.currentTimeMillis()) / 1000L).toInt()
        return if (remaining < 0) 0 else remaining
    }
    //endregion

    companion object {
        private const val LOG_TAG = "IdleScreen"

        /**
         * getToothpickScope and onDeactivate both use this name, so the scope that is opened is
         * also the one that is closed.
         */
        private const val scopeName = "IdleScreen"
    }
}
