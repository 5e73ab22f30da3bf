/*
 * Drives a screen for changing an ongoing activity. It takes duration and welfare-check input from
 * its view, writes it into the activity settings held by the context, and sends update, extend or
 * cancel requests through ActivityApi. onActivate opens a service connection, starts the view's
 * timer and fills in the welfare-check controls. Input callbacks save settings and redraw the view
 * through showAppropriateData. Each request runs in lifecycleScope and shows a loading indicator
 * until it ends; the screen closes on success or on a connection error, and other server errors go
 * to ServerErrorDialog.
 */
package com.evsania.s4h.views.activity

import android.content.Context
import android.util.Log
import androidx.lifecycle.lifecycleScope
import com.welrotec.mdtlib.functional.Receiver
import com.welrotec.mdtlib.service.ConnectServiceOperation
import com.welrotec.mdtlib.views.BasicViewController
import com.welrotec.mdtlib.views.interfaces.HaveAndroidContext
import com.evsania.api.error.ServerException
import com.evsania.s4h.R
import com.evsania.s4h.activities.StartupActivity
import com.evsania.s4h.apiclient.ActivityApi
import com.evsania.s4h.contexts.AppGlobalState
import com.evsania.s4h.contexts.CloseThis
import com.evsania.s4h.contexts.HaveSettings
import com.evsania.s4h.dispatch.ActivitySettings
import com.evsania.s4h.service.EvsaniaService
import com.evsania.s4h.service.EvsaniaServiceInterface
import com.evsania.s4h.utils.NotificationUtils
import com.evsania.s4h.views.ServerErrorDialog
import com.evsania.s4h.views.dialogs.Dialogs
import java.util.Collections
import javax.inject.Inject
import kotlin.math.min
import kotlinx.coroutines.launch
import toothpick.Toothpick

/**
 * ContextType must supply an Android context, settings, global state and closeThis. Most methods
 * call context()!!, so they throw if they run while no context is attached.
 */
class ExtensionActivityScreen<ContextType: HaveAndroidContext> :
    BasicViewController<ContextType, ExtensionActivityView>(),
    ExtensionActivityViewControllerInterface
    where
        ContextType: HaveSettings,
        ContextType: AppGlobalState,
        ContextType: CloseThis
{
    // A new connection is built in every onActivate. Because the field is lateinit, reading it
    // before the first activation throws.
    @Transient
    private lateinit var _serviceConnection: ConnectServiceOperation<EvsaniaServiceInterface>

    // Set only by showAppropriateData. On a later activation it makes onActivate choose the full
    // redraw over the initial welfare display.
    private var welfareUpdated: Boolean = false

    override fun spawnView(): ExtensionActivityView {
        // Injects fields such as activityApi from the nested "AppScope" →
        // "ExtensionActivityScreen" scopes before the view exists, so this must run before any
        // request uses activityApi.
        Toothpick.inject(this, Toothpick.openScopes("AppScope", "ExtensionActivityScreen"))
        return ExtensionActivityView(this)
    }

    @Inject
    @Transient
    lateinit var activityApi: ActivityApi

    override fun onActivate(context: ContextType) {
        super.onActivate(context)

        // Once the service binds, the Receiver calls onServiceConnected, which asks the service to
        // update its position.
        _serviceConnection = ConnectServiceOperation(
            androidContext()!!,
            EvsaniaService::class.java,
            Receiver { onServiceConnected(it) }
        )
        // The connection is handed to terminateOnDeactivate, so it ends with this activation.
        terminateOnDeactivate(_serviceConnection)

        // The timer started here is destroyed again in onDeactivate.
        view()?.startTimer()
        if (welfareUpdated) {
            showAppropriateData()
        } else {
            showInitWelfare()
        }
    }

    override fun androidContext(): Context? {
        return context()?.androidContext()
    }

    // Saves the new status before redrawing. showAppropriateData may turn it back to false if
    // welfare checks are not enabled.
    override fun onWelfareCheckStatusChanged(status: Boolean) {
        context()?.settings()?.activitySettings()?.setWelfareCheckStatus(status)
        showAppropriateData()
    }

    override fun onWelfareCheckIntervalChanged(interval: Int) {
        // Passes the interval to setClosestElement on the stored interval list. No view redraw
        // follows.
        context()?.settings()?.activitySettings()?.checkingMinutesInterval()?.setClosestElement(interval)
    }

    // When true, duration() uses the typed hours and minutes below instead of the time left on the
    // activity.
    private var enterNewDuration = false
    private var durationHours = 0
    private var durationMinutes = 0

    // Text that does not parse counts as 0, and durationMinutes is not touched here. For hours
    // "25": 25 > 23, so nothing is saved and a stored duration of 90 shows 90/60 = 1 hour again.
    // For "2" and "15", 135 minutes are saved.
    override fun onDurationHoursChanged(hours: String, minutes: String) {
        var hh = 0
        var mm = 0
        try {
            hh = Integer.parseInt(hours)
            durationHours = hh
        } catch (e: Exception) {
        }
        try {
            mm = Integer.parseInt(minutes)
        }
        catch (e: Exception) {
        }

        if (hh > MAX_DURATION_HOURS) {
            val storedHours = ( context()!!.settings().activitySettings().duration() / 60 )
            view()!!.showDurationHours( min(storedHours, MAX_DURATION_HOURS) )
        } else {
            context()!!.settings().activitySettings().setDuration(hh * 60 + mm)
            showAppropriateData()
        }
    }

    override fun onEnterNewDurationChange(enterNewDuration: Boolean) {
        this.enterNewDuration = enterNewDuration
    }

    // A failed parse resets the matching field to 0.
    override fun onDurationMinutesChanged(hours: String, minutes: String) {
        try {
            durationHours = Integer.parseInt(hours)
        } catch (e: Exception) {
            durationHours = 0
        }
        var mm = 0
        try {
            mm = Integer.parseInt(minutes)
            durationMinutes = mm
        } catch (e: Exception) {
            durationMinutes = 0
        }

        // For minutes "75": nothing is saved, and a stored duration of 135 puts back 135 % 60 =
        // 15.
        if (mm > MAX_DURATION_MINUTES) {
            val storedMinutes = context()!!.settings().activitySettings().duration() %  60
            view()!!.showDurationMinutes(storedMinutes)
        } else {
            context()!!.settings().activitySettings().setDuration(durationHours * 60 + mm)
            showAppropriateData()
        }
    }

    // Only the description is checked here, so unlike onExtend a zero duration can be sent. The
    // typed duration is saved, the view is redrawn, and the description is stored before the
    // request.
    override fun onUpdate() {
        if ( checkDescription() ) {
            context()!!.settings().activitySettings().setDuration(
                durationHours * 60 +
                durationMinutes
            )
            showAppropriateData()
            context()!!.settings().activitySettings().setDescription(
                view()!!.description()
            )
            requestActivityUpdate()
        }
    }

    // Needs a non-zero duration() and a valid description before extending.
    override fun onExtend() {
        if ( checkFields() ) {
            context()!!.settings().activitySettings().setDescription(
                view()!!.description()
            )
            requestActivityExtend()
        }
    }

    override fun onCancel() {
        requestActivityCancel()
    }

    override fun onBackPressed() {
        this.context()?.closeThis()
    }

    private fun onServiceConnected( service: EvsaniaServiceInterface ) {
        service.updatePosition()
    }

    @OptIn(ExperimentalStdlibApi::class)
    private fun requestActivityUpdate() {
        // Returns silently when no verified phone code is present.
        if (!context()!!.settings().codePhoneVerifiedWith().isPresent) return

        lifecycleScope.launch {
            val removeLoading = view()?.showLoading()
            try {
                activityApi.activityUpdate(view()!!.description())
                onActivityUpdated()
            }
            catch (e: ServerException) {
                // A connection error counts as finished: an event is shown and the screen closes.
                // Any other ServerException shows a dialog and keeps the screen open.
                if (e is ServerException.Connection) {
                    androidContext()?.getString(R.string.activity_connection_error)?.let({
                        addEvent(it)
                    })
                    onActivityUpdated()
                }
                else {
                    ServerErrorDialog.handle(
                        e, R.string.activity_connection_error, androidContext()
                    )
                }
            }
            finally {
                // Runs on every exit from the try, including the early return@launch exits in the
                // extend request.
                removeLoading?.run()
            }
        }
    }

    @OptIn(ExperimentalStdlibApi::class)
    private fun requestActivityExtend() {
        val settings = context()?.settings() ?: return

        if (!settings.codePhoneVerifiedWith().isPresent()) return

        lifecycleScope.launch {
            val removeLoading = view()?.showLoading()
            try {
                val androidContext = androidContext() ?: return@launch

                // With the new API, the request stops quietly if the service is not yet bound. If
                // an alarm is already active, a dialog is shown instead of extending.
                if (settings.useNewApi()) {
                    val evsaNiaServiceConnection = _serviceConnection.api().orElse(null) ?: return@launch
                    if (activityApi.currentAlarmNew()) {
                        Dialogs.showAlarmCreatedForActivity(androidContext, evsaNiaServiceConnection)
                        return@launch
                    }
                }

                // Sends the duration in minutes. The notification below gets it in seconds: 90
                // minutes becomes 5400.
                activityApi.activityExtend(duration(), view()!!.description(), welfareCheckStatus(), storedWelfareCheckInterval())

                val intentTextActivity = StartupActivity.intentStartTextActivity(androidContext)
                // The remaining-time notification is removed and then shown again with the new
                // duration.
                NotificationUtils.removeActivityRemainingTimeNotification(androidContext)
                NotificationUtils.showActivityRemainingTimeNotification(
                    androidContext, duration() * 60L, intentTextActivity
                )

                onActivityExtended()
            }
            catch (e: ServerException) {
                if (e is ServerException.Connection) {
                    androidContext()?.getString(R.string.activity_connection_error)?.let({
                        addEvent(it)
                    })
                    onActivityExtended()
                }
                else {
                    ServerErrorDialog.handle(
                        e, R.string.activity_connection_error, androidContext()
                    )
                }
            }
            finally {
                removeLoading?.run()
            }
        }
    }

    @OptIn(ExperimentalStdlibApi::class)
    private fun requestActivityCancel() {
        // Unlike update and extend, there is no phone-verification check.
        lifecycleScope.launch {
            val removeLoading = view()?.showLoading()
            try {
                // A missing context throws a NullPointerException, which the ServerException
                // handler does not catch.
                val context = context()!!
                val settings = context.settings()
                // Local activity state and reminders are reset only after the server accepts the
                // cancel. After a connection error the screen closes with the settings unchanged.
                activityApi.activityCancel()
                settings.activitySettings().resetActivity()
                settings.activitySettings().hideActivityRemind()
                settings.checkInTimerActivitySettings().hideActivityRemind()
                NotificationUtils.removeIpanNotification(context.androidContext())
                NotificationUtils.removeCheckInIpanNotification(context.androidContext())
                androidContext()?.getString(R.string.activity_cancelled)?.let({
                    addEvent(it)
                })
                onActivityCanceled()
            }
            catch (e: ServerException) {
                if (e is ServerException.Connection)
                {
                    androidContext()?.getString(R.string.activity_connection_error)?.let({
                        addEvent(it)
                    })
                    onActivityCanceled()
                }
                else {
                    ServerErrorDialog.handle(
                        e, R.string.activity_connection_error, androidContext()
                    )
                }
            }
            finally {
                removeLoading?.run()
            }
        }
    }

    private fun onActivityUpdated() {
        context()!!.closeThis()
    }

    private fun onActivityExtended() {
        context()!!.closeThis()
    }

    private fun onActivityCanceled() {
        context()!!.closeThis()
    }

    // Checks the duration first, so a zero duration shows only the duration error.
    private fun checkFields() : Boolean {
        if (duration() == 0) {
            view()?.showError(R.string.activity_error_duration)
            return false
        }
        else {
            return checkDescription()
        }
    }

    // The trimmed description needs at least 10 characters: "  short  " trims to 5 and is
    // rejected.
    private fun checkDescription(): Boolean {
        val view = view() ?: return false
        val description = view.description().trim()
        if (description.length < 10) {
            view.showError(R.string.activity_error_description)
            return false
        }
        else {
            return true
        }
    }

    // Returns minutes. When no new duration is being typed, it uses the remaining seconds divided
    // by 60 (3725 s gives 62), falling back to the stored duration only when durationRemaining
    // gives null.
    override fun duration(): Int {
        if (enterNewDuration) {
            return durationHours * 60 + durationMinutes
        } else {
            val timerDuration = durationRemaining()?.div(60)
            if (timerDuration == null) {
                return context()!!.settings().activitySettings().duration()
            } else {
                Log.d("DURATION: ", timerDuration.toString())
                return timerDuration
            }
        }
    }

    override fun welfareCheckStatus(): Boolean = context()!!.settings().activitySettings().isWelfareCheckActive()

    private fun storedWelfareCheckInterval(): Int = context()!!.settings().activitySettings().storedWelfareCheckInterval()

    override fun description(): String = context()!!.settings().activitySettings().description()

    // The timer is destroyed before the base class deactivates.
    override fun onDeactivate() {
        view()?.destroyTimer()
        super.onDeactivate()
    }

    // Computes expiry minus now, in whole seconds, clamped at 0. An expiry 90 s ahead gives 90; a
    // past expiry gives 0. It is null only when no settings are available.
    override fun durationRemaining(): Int? {
        val settings = context()?.settings()
            ?: return null
        val remainingSec =
            ((settings.activitySettings().expires().time - System.currentTimeMillis()) / 1000).toInt()
        return if (remainingSec < 0) 0 else remainingSec
    }

    override fun activityStatus(): ActivitySettings.ActivityStatus? {
        return context()?.settings()?.activitySettings()?.activityStatus()
    }

    private fun addEvent( event: String )
    {
        view()?.showEvent(event)
    }

    // Marks the data as shown, so later activations use this full redraw.
    private fun showAppropriateData() {
        welfareUpdated = true
        view()!!.showWelfareCheckVisibility( context()!!.settings().activitySettings().isPaid() )

        // Welfare checks that are not enabled are forced off in settings, not just in the view.
        if (!context()!!.settings().activitySettings().isWelfareCheckEnabled()) {
            context()!!.settings().activitySettings().setWelfareCheckStatus(false)
        }

        val welfareCheckActive = context()!!.settings()!!.activitySettings().isWelfareCheckActive()
        view()!!.setWelfareCheckStatus(welfareCheckActive)
        view()!!.setWelfareCheckActive(context()!!.settings()!!.activitySettings().isWelfareCheckEnabled())

        if (welfareCheckActive) {
            val checkingMinutesInterval = context()!!.settings()!!.activitySettings().checkingMinutesInterval()
            // The intervals are copied and sorted ascending so the view gets an ordered list. For
            // elements [30, 15, 60] with value 30, the list becomes [15, 30, 60] and the index is
            // 1.
            val minutesIntervalList = ArrayList(checkingMinutesInterval.elements())
            Collections.sort(minutesIntervalList)
            var index = minutesIntervalList.indexOf(checkingMinutesInterval.value())
            // If the stored value is not in the list, the default interval is set and looked up
            // again.
            if (index < 0) {
                context()!!.settings()!!.activitySettings().setDefaultWelfareCheckMinutesInterval()
                index = minutesIntervalList.indexOf(checkingMinutesInterval.value())
            }
            view()!!.showWelfareCheckIntervals( minutesIntervalList, index )
        } else {
            view()!!.showWelfareCheckNoInterval()
        }
    }

    // Used until showAppropriateData has run once. For unpaid activities it only hides the welfare
    // section. Otherwise the switch is shown but disabled, and only the single stored interval is
    // displayed.
    private fun showInitWelfare() {
        val settings = context()?.settings()?.activitySettings() ?: return

        view()?.showWelfareCheckVisibility( settings.isPaid() )
        if ( !settings.isPaid() ) {
            return
        }

        view()?.setWelfareCheckStatus(settings.isWelfareCheckActive())
        view()?.setWelfareCheckActive(false)

        if (settings.isWelfareCheckActive()) {
            view()?.showWelfareCheckInterval(settings.storedWelfareCheckInterval())
        } else {
            view()?.showWelfareCheckNoInterval()
        }
    }

    // Input limits: hours 0..23 and minutes 0..59, checked in the duration callbacks.
    companion object {
        // HOURS = 0..23
        private const val MAX_DURATION_HOURS = 23
        // MINUTES = 0..59
        private const val MAX_DURATION_MINUTES = 59
    }
}
