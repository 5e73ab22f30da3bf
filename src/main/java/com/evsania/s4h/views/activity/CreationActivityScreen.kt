/*
 * Runs the form for starting a timed activity. It reads and writes duration, description and
 * welfare-check values in the context's activity settings, and refreshes the view after most
 * changes. On send it validates the fields and asks ActivityApi to start the activity. Call order
 * matters: spawnView injects activityApi, and onActivate opens the service connection and fills
 * the view. After a start, or after a connection error, the screen either opens EvsaNiaActivity
 * when the notification id is "shortcut" or closes itself.
 */
package com.evsania.s4h.views.activity

import android.content.Context
import android.content.Intent
import android.util.Log

import androidx.lifecycle.lifecycleScope

import com.welrotec.mdtlib.service.ConnectServiceOperation
import com.welrotec.mdtlib.views.BasicViewController
import com.welrotec.mdtlib.views.interfaces.HaveAndroidContext
import com.evsania.api.error.ServerException
import com.evsania.s4h.R
import com.evsania.s4h.activities.EvsaNiaActivity
import com.evsania.s4h.apiclient.ActivityApi
import com.evsania.s4h.contexts.AppGlobalState
import com.evsania.s4h.contexts.CloseThis
import com.evsania.s4h.contexts.HaveSettings
import com.evsania.s4h.service.EvsaniaService
import com.evsania.s4h.service.EvsaniaServiceInterface
import com.evsania.s4h.views.ServerErrorDialog
import com.evsania.s4h.views.dialogs.Dialogs

import java.util.Collections

import javax.inject.Inject

import kotlinx.coroutines.launch

import toothpick.Toothpick

class CreationActivityScreen<ContextType>(private val _notificationId: String) :
    BasicViewController<ContextType, CreationActivityView>(),
    CreationActivityViewControllerInterface
        where ContextType : HaveAndroidContext, ContextType : HaveSettings, ContextType : AppGlobalState, ContextType : CloseThis {

    // Assigned only in onActivate, so any use before activation throws. requestActivityStart reads
    // it only when the new API is in use.
    @Transient
    private lateinit var _serviceConnection: ConnectServiceOperation<EvsaniaServiceInterface>

    override fun spawnView(): CreationActivityView {
        // Injection happens here, before the view exists, so activityApi is usable only after
        // spawnView has run.
        Toothpick.inject(this, Toothpick.openScopes("AppScope", "CreationActivityScreen"))
        return CreationActivityView(this)
    }

    @Inject
    lateinit var activityApi: ActivityApi

    override fun onActivate(context: ContextType) {
        super.onActivate(context)
        // When the service connects, the callback only asks it to update the position.
        _serviceConnection = ConnectServiceOperation(androidContext()!!, EvsaniaService::class.java) { service -> onServiceConnected(service) }
        terminateOnDeactivate(_serviceConnection)
        showAppropriateData()
    }

    override fun androidContext(): Context? {
        return context()?.androidContext()
    }

    override fun onWelfareCheckStatusChanged(status: Boolean) {
        context()!!.settings().activitySettings().setWelfareCheckStatus(status)
        showAppropriateData()
    }

    override fun onWelfareCheckIntervalChanged(interval: Int) {
        context()!!.settings().activitySettings().checkingMinutesInterval().setClosestElement(interval)
    }

    override fun onDurationHoursChanged(hours: String, minutes: String) {
        Log.d("DURATION_HOURS", hours + ":" + minutes)
        var hoursInt = 0
        var minutesInt = 0
        // Input that fails to parse, such as an empty field, counts as 0. For example, "" hours
        // and "30" minutes store 30 minutes.
        try {
            hoursInt = hours.toInt()
        } catch (ignored: java.lang.Exception) {
        }
        try {
            minutesInt = minutes.toInt()
        } catch (ignored: java.lang.Exception) {
        }
        // Over 23 hours is rejected and the stored duration stays as it was. The view is reset to
        // the stored hours, capped at 23, so a stored 90 minutes shows 1.
        if (hoursInt > MAX_DURATION_HOURS) {
            context()!!.settings().activitySettings().let { settings ->
                val minuteSign = settings.duration() / 60
                view()!!.showDurationHours(Math.min(minuteSign, MAX_DURATION_HOURS))
            }
        } else {
            // For example, "2" and "15" store 2 * 60 + 15 = 135 minutes.
            context()!!.settings().activitySettings().let { it.setDuration(hoursInt * 60 + minutesInt) }
            showAppropriateData()
        }
        // The raw strings reach setResultDuration even when the value was rejected.
        view()!!.setResultDuration(hours, minutes)
    }

    override fun onDurationMinutesChanged(hours: String, minutes: String) {
        Log.d("DURATION_MINUTES", hours + ":" + minutes)
        var hoursInt = 0
        var minutesInt = 0
        try {
            hoursInt = hours.toInt()
        } catch (ignored: java.lang.Exception) {
        }
        try {
            minutesInt = minutes.toInt()
        } catch (ignored: java.lang.Exception) {
        }
        // Over 59 minutes is rejected the same way. The view gets the stored minutes part, so a
        // stored 135 shows 15.
        if (minutesInt > MAX_DURATION_MINUTES) {
            context()!!.settings().activitySettings().let { view()!!.showDurationMinutes(it.duration() % 60) }
        } else {
            context()!!.settings().activitySettings().let { it.setDuration(hoursInt * 60 + minutesInt) }
            showAppropriateData()
        }
        view()!!.setResultDuration(hours, minutes)
    }

    override fun onSend() {
        // The description is copied into settings only after validation passes, so a failed check
        // leaves the stored description unchanged.
        if (checkFields()) {
            context()!!.settings().activitySettings().let {
                it.setDescription(view()!!.description())
            }
            requestActivityStart()
        }
    }

    override fun onBackPressed() {
        // With the "shortcut" id, back opens EvsaNiaActivity instead of closing this screen.
        if (_notificationId == "shortcut") {
            androidContext()?.let { it.startActivity(Intent(androidContext(), EvsaNiaActivity::class.java)) }

        } else {
            context().closeThis()
        }
    }

    private fun onServiceConnected(api: EvsaniaServiceInterface) {
        api.updatePosition()
    }

    private fun requestActivityStart() {
        context()?.settings()?.let { settings ->
            if (settings.codePhoneVerifiedWith().isPresent) {
                lifecycleScope.launch {
                    // The value returned by showLoading is run in the finally block, so it runs on
                    // every exit, including the early returns below.
                    val loading = view()?.showLoading()
                    try {
                        val context = androidContext() ?: return@launch

                        if (settings.useNewApi()) {
                            // If the service api is not available yet, the request is dropped
                            // silently. If currentAlarmNew reports true, a dialog is shown instead
                            // of starting.
                            val api = _serviceConnection.api().orElse(null) ?: return@launch
                            if (activityApi.currentAlarmNew()) {
                                Dialogs.showAlarmCreatedForActivity(context, api)
                                return@launch
                            }
                        }

                        // The description comes straight from the view, while duration and the
                        // welfare values come from settings.
                        activityApi.activityStart(duration(), view()!!.description(), welfareCheckStatus(), storedWelfareCheckInterval())
                        onActivitySet()
                    } catch (ex: ServerException) {
                        // A connection error is shown as an event and still treated as a start, so
                        // the screen leaves. Any other server error shows a dialog and the screen
                        // stays open.
                        when (ex) {
                            is ServerException.Connection -> {
                                androidContext()?.apply {
                                    addEvent(getString(R.string.activity_connection_error))
                                }
                                onActivitySet()
                            }
                            else -> {
                                ServerErrorDialog.handle(ex, R.string.activity_connection_error, androidContext())
                            }
                        }
                    } finally {
                        loading?.run()
                    }
                }
            }
        }
    }

    private fun onActivitySet() {
        if (_notificationId == "shortcut") {
            // This branch only starts EvsaNiaActivity and does not close this screen.
            androidContext()?.let { it.startActivity(Intent(androidContext(), EvsaNiaActivity::class.java)) }
        } else {
            context()?.closeThis()
        }
    }

    private fun checkFields(): Boolean {
        // A zero duration is checked first, so only one error shows at a time.
        if (duration() == 0) {
            view()!!.showError(R.string.activity_error_duration)
            return false
        }
        val description = view()!!.description()
        // The description must be at least 10 characters after trimming. For example, "  hi there
        // " trims to 8 and fails.
        if (description.trim().length < 10) {
            view()!!.showError(R.string.activity_error_description)
            return false
        }
        return true
    }

    override fun duration(): Int {
        context()!!.settings().activitySettings().let {
            return it.duration()
        }
    }

    override fun welfareCheckStatus(): Boolean {
        context()!!.settings().activitySettings().let {
            return it.isWelfareCheckActive()
        }
    }

    private fun storedWelfareCheckInterval(): Int {
        context()!!.settings().activitySettings().let {
            return it.storedWelfareCheckInterval()
        }
    }

    override fun description(): String {
        context()!!.settings().activitySettings().let {
            return it.description()
        }
    }

    override fun getDurationMinutes(): String {
        // An empty notification id leaves both fields blank. Otherwise the stored duration is
        // split, so 135 minutes gives "2" hours and "15" minutes.
        return if (!_notificationId.isEmpty()) {
            context()!!.settings().activitySettings().let {
                (it.duration() % 60).toString()
            }
        } else {
            ""
        }
    }

    override fun getDurationHours(): String {
        return if (!_notificationId.isEmpty()) {
            context()!!.settings().activitySettings().let {
                (it.duration() / 60).toString()
            }
        } else {
            ""
        }
    }

    private fun addEvent(event: String) {
        view()?.showEvent(event)
    }

    private fun showAppropriateData() {
        // Visibility follows isPaid. When welfare check is not enabled, the status is forced to
        // false before it is read, so the view never shows it as active.
        view()!!.showWelfareCheckVisibility(context()!!.settings().activitySettings().isPaid())
        if (!context()!!.settings().activitySettings().isWelfareCheckEnabled()) {
            context()!!.settings().activitySettings().setWelfareCheckStatus(false)
        }
        val isWelfareCheckActive = context()!!.settings().activitySettings().isWelfareCheckActive()
        view()!!.setWelfareCheckStatus(isWelfareCheckActive)
        view()!!.setWelfareCheckActive(context()!!.settings().activitySettings().isWelfareCheckEnabled())

        if (isWelfareCheckActive) {
            context()!!.settings().activitySettings().let {
                val checkingMinutesInterval = it.checkingMinutesInterval()
                // The elements are copied and sorted, so the position passed to the view indexes
                // the sorted copy, not the original list.
                val elements = ArrayList(checkingMinutesInterval.elements())
                Collections.sort(elements)
                var checkingMinutesIntervalPosition = elements.indexOf(checkingMinutesInterval.value())
                // If the stored interval is not among the elements, the default is set and the
                // lookup is repeated on the same sorted list.
                if (checkingMinutesIntervalPosition < 0) {
                    context()!!.settings().activitySettings().setDefaultWelfareCheckMinutesInterval()
                    checkingMinutesIntervalPosition = elements.indexOf(checkingMinutesInterval.value())
                }
                view()!!.showWelfareCheckIntervals(elements, checkingMinutesIntervalPosition)
            }
        } else {
            view()!!.showWelfareCheckNoInterval()
        }
    }

    companion object {
        /**
         * These are the bounds that onDurationHoursChanged and onDurationMinutesChanged use to
         * reject input.
         */
        private const val MAX_DURATION_HOURS = 23
        private const val MAX_DURATION_MINUTES = 59
    }
}
