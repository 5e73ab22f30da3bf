/*
 * Holds the state behind a screen where a checked-in user either checks out or sets a new timer
 * length with a welfare-check interval. Hours and minutes start from the stored timer duration.
 * Each change to them rebuilds the offered welfare intervals through setWelfareOptions, and the
 * derived end time picks the Today or Tomorrow label. onCheckOut and onExtend read the stored
 * phone number, country id and last position, then send a request through NetClient. They report
 * the outcome through loading flags, toasts and finishEvent.
 */
package com.evsania.s4h.viewmodels

import android.app.Application
import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.core.content.ContextCompat
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.welrotec.mdtlib.utils.ToastUtils
import com.evsania.api.error.ServerException
import com.evsania.domain.Location
import com.evsania.s4h.R
import com.evsania.s4h.data.network.NetClient
import com.evsania.s4h.data.network.models.CheckInOutRequest
import com.evsania.s4h.dispatch.SettingsManager
import com.evsania.s4h.service.PositionObtainer
import com.evsania.s4h.views.ServerErrorDialog
import java.time.LocalDateTime

class CheckOutOrExtendTimerViewModel(application: Application) : AndroidViewModel(application) {

    private val context: Context by lazy { getApplication<Application>().applicationContext }

    /**
     * Only the success callbacks of the check-out and extend requests set this, to true, which
     * tells observers the screen's work is done.
     */
    private val _finishEvent = MutableLiveData<Boolean>()
    val finishEvent: LiveData<Boolean> get() = _finishEvent

    /**
     * Each flag is raised just before its request and cleared in both callbacks and in each catch
     * branch.
     */
    val checkOutLoading = mutableStateOf(false)
    val extendLoading = mutableStateOf(false)

    /**
     * Splits the stored duration in minutes into whole hours and the remaining minutes, so 150
     * gives 2 and 30. The `!!` throws if no duration is stored. These must stay above
     * welfareOptions and showWelfareCheckOptions, whose initialisers read them.
     */
    var hours = mutableIntStateOf(SettingsManager.instance(context).checkInTimerDuration!!/60)
        private set
    var minutes = mutableIntStateOf(SettingsManager.instance(context).checkInTimerDuration!!%60)
        private set
    /**
     * Recomputed when hours or minutes change. It adds them to the current time and, as a side
     * effect, sets selectedEndDayOption to Tomorrow when the sum passes midnight, so 2 h 30 m at
     * 22:00 ends at 00:30 the next day.
     */
    val time: State<LocalDateTime> = derivedStateOf {
        val now =  LocalDateTime.now()
        val timeFromNow = now.plusHours(hours.value.toLong()).plusMinutes(minutes.value.toLong())
        val isToday = timeFromNow.toLocalDate().isEqual(now.toLocalDate())

        selectedEndDayOption.value = if (isToday) "Today" else "Tomorrow"
        timeFromNow
    }
    var endDayOptions = mutableStateOf(listOf("Today", "Tomorrow"))
        private set
    val selectedEndDayOption = mutableStateOf("Today")

    var welfareOptions = mutableStateOf(welfareOptionsForDuration())
        private set
    /**
     * Starts from the stored welfare interval in minutes; init may reset it to None if that label
     * is not offered for the stored duration.
     */
    var selectedWelfareOptions = mutableStateOf(getValueByInterval(SettingsManager.instance(context).welfareCheckDuration))
        private set
    var showWelfareCheckOptions = mutableStateOf(hours.value > 0 || minutes.value > 0)
        private set

    /**
     * Picks the longest cumulative option list whose threshold the total minutes exceed. For
     * example, 1 h 30 m is 90, which is above 65 but not above 125, so intervals up to 1 hour are
     * offered. 2 h 5 m is exactly 125 and gets the same list.
     */
    private fun welfareOptionsForDuration(): List<String> {
        val duration = (hours.value * 60) + minutes.value

        return when {
            duration > 245 -> welfareOptions240Minutes
            duration > 125 -> welfareOptions120Minutes
            duration > 65 -> welfareOptions60Minutes
            duration > 35 -> welfareOptions30Minutes
            duration > 20 -> welfareOptions15Minutes
            else -> welfareOptions15Minutes
        }
    }

    /**
     * Keeps the selection valid after a duration change: a chosen label missing from the new list
     * falls back to None, and the picker is shown only for totals above 20 minutes.
     */
    private fun setWelfareOptions() {
        val duration = (hours.value * 60) + minutes.value
        welfareOptions.value = welfareOptionsForDuration()
        if (selectedWelfareOptions.value !in welfareOptions.value) selectedWelfareOptions.value = NONE_WELFARE_INTERVAL

        if (duration > 20) {
            showWelfareCheckOptions.value = true
            return
        }

        showWelfareCheckOptions.value = false
    }

    /**
     * Runs after all property initialisers, so the stored welfare selection is checked against the
     * options for the stored duration.
     */
    init {
        setWelfareOptions()
    }

    fun onHoursChange(hours: Int) {
        this.hours.value = hours
        setWelfareOptions()
    }

    fun onMinutesChange(minutes: Int) {
        this.minutes.value = minutes
        setWelfareOptions()
    }

    fun onWelfareOptionSelection(value: String) {
        selectedWelfareOptions.value = value
    }

    /**
     * Moves the end time across midnight by changing hours by 24. Today subtracts 24 only when the
     * end falls on another day and hours is at least 24; otherwise it returns without changing the
     * selection. Tomorrow adds 24 when the end is today, so 1 h becomes 25 h.
     */
    fun onEndDayOptionSelection(value: String) {
        val now = LocalDateTime.now()

        if (value == "Today") {
            if (!time.value.toLocalDate().isEqual(now.toLocalDate())) {
                if (hours.value < 24) return
                hours.value -= 24
                time.value.minusDays(1)
            }
        } else if(value == "Tomorrow") {
            if (time.value.toLocalDate().isEqual(now.toLocalDate())) {
                hours.value += 24
                time.value.plusDays(1)
            }
        }

        selectedEndDayOption.value = value
    }

    fun onCheckOut() {
        try {
            val settingsManager = SettingsManager.instance(context)

            checkOutLoading.value = true

            // A missing phone number, country id or last location makes the `!!` throw before the
            // request starts, and the check-out failure message is shown.
            NetClient.checkInOut(
                settingsManager.shortPhoneNumber()!!,
                settingsManager.getCountryId()!!,
                PositionObtainer.instance(context).lastLocation()!!,
                context,
                CheckInOutRequest.OperationType.CHECK_OUT,
                {
                    checkOutLoading.value = false
                    SettingsManager.instance(context).setCheckInStatus(false)
                    _finishEvent.value = true
                    ToastUtils.showShortText(
                        context,
                        ContextCompat.getString(
                            context,
                            R.string.check_in_timer_check_out_successful_message
                        )
                    )
                },
                {
                    SettingsManager.instance(context).setCheckInStatus(true)
                    checkOutLoading.value = false
                    ToastUtils.showShortText(
                        context,
                        ContextCompat.getString(
                            context,
                            R.string.check_in_timer_check_out_failure_message,
                        )
                    )
                },
                null,
                null,
            )
        } catch (e: ServerException) {
            // A ServerException thrown while the request is being set up opens the server error
            // dialog instead of showing a toast.
            checkOutLoading.value = false
            ServerErrorDialog.handle(e, R.string.need_connection_during_verification_process, context)
        } catch (e: NullPointerException) {
            checkOutLoading.value = false
            ToastUtils.showShortText(
                context,
                ContextCompat.getString(context, R.string.check_in_timer_check_out_failure_message)
            )
        }
    }
    /**
     * Checks the chosen duration, then sends it with the welfare interval as a timer update, and
     * stores both only after success.
     */
    fun onExtend() {
        try {
            val totalTime = (hours.value * 60) + minutes.value
            // Turns the selected label back into minutes; None or any unlisted label sends no
            // interval.
            val welfareCheckInterval = when (selectedWelfareOptions.value) {
                FIFTEEN_MINUTES_WELFARE_INTERVAL -> 15
                THIRTY_MINUTES_WELFARE_INTERVAL -> 30
                ONE_HOUR_WELFARE_INTERVAL -> 60
                TWO_HOURS_WELFARE_INTERVAL -> 120
                FOUR_HOURS_WELFARE_INTERVAL -> 240
                else -> null
            }

            // Zero minutes passes this check and is sent as a null timer duration, while 1 to 59
            // minutes, such as 0 h 45 m, is rejected.
            if (totalTime != 0 && totalTime < 60) {
                ToastUtils.showShortText(
                    context,
                    ContextCompat.getString(context, R.string.check_in_timer_one_hour_minimum_message)
                )
                return
            }

            // 1440 minutes is 24 hours, so a total of a day or more is rejected, including hours
            // raised by choosing Tomorrow.
            if (totalTime >= 1440) {
                ToastUtils.showShortText(
                    context,
                    ContextCompat.getString(context, R.string.check_in_timer_maximum_hours_message)
                )
                return
            }

            val settingsManager = SettingsManager.instance(context)

            extendLoading.value = true
            NetClient.timerUpdate(
                settingsManager.shortPhoneNumber()!!,
                settingsManager.getCountryId()!!,
                PositionObtainer.instance(context).lastLocation()!!,
                context,
                {
                    // Persists the same totalTime and interval that were sent, so the next time
                    // this view model is built it starts from them.
                    extendLoading.value = false
                    SettingsManager.instance(context).setCheckInStatus(true)
                    SettingsManager.instance(context).setCheckInTimerDuration(totalTime)
                    SettingsManager.instance(context).setWelfareCheckDuration(welfareCheckInterval)
                    _finishEvent.value = true
                    ToastUtils.showShortText(
                        context,
                        ContextCompat.getString(context, R.string.check_in_timer_extend_successful_message)
                    )
                },
                {
                    SettingsManager.instance(context).setCheckInStatus(true)
                    extendLoading.value = false
                    ToastUtils.showShortText(
                        context,
                        ContextCompat.getString(context, R.string.check_in_timer_extend_failure_message)
                    )
                },
                timerDuration = if (totalTime == 0) null else totalTime,
                welfareCheckDuration = welfareCheckInterval
            )
        } catch(e: ServerException) {
            extendLoading.value = false
            ServerErrorDialog.handle(e, R.string.need_connection_during_verification_process, context)
        } catch (e: NullPointerException) {
            extendLoading.value = false
            ToastUtils.showShortText(
                context,
                ContextCompat.getString(context, R.string.check_in_timer_extend_failure_message)
            )
        }
    }

    /**
     * Reverses the label-to-minutes mapping in onExtend; any minute value without a label, such as
     * 45, becomes None.
     */
    private fun getValueByInterval(interval: Int?): String {
        return when (interval) {
            null -> NONE_WELFARE_INTERVAL
            15 -> FIFTEEN_MINUTES_WELFARE_INTERVAL
            30 -> THIRTY_MINUTES_WELFARE_INTERVAL
            60 -> ONE_HOUR_WELFARE_INTERVAL
            120 -> TWO_HOURS_WELFARE_INTERVAL
            240 -> FOUR_HOURS_WELFARE_INTERVAL
            else -> NONE_WELFARE_INTERVAL
        }
    }

    companion object {
        /**
         * Each list adds one longer interval to the previous one, and every list starts with None.
         */
        val welfareOptions15Minutes = listOf(NONE_WELFARE_INTERVAL, FIFTEEN_MINUTES_WELFARE_INTERVAL)
        val welfareOptions30Minutes = listOf(NONE_WELFARE_INTERVAL, FIFTEEN_MINUTES_WELFARE_INTERVAL, THIRTY_MINUTES_WELFARE_INTERVAL)
        val welfareOptions60Minutes = listOf(NONE_WELFARE_INTERVAL, FIFTEEN_MINUTES_WELFARE_INTERVAL, THIRTY_MINUTES_WELFARE_INTERVAL, ONE_HOUR_WELFARE_INTERVAL)
        val welfareOptions120Minutes = listOf(NONE_WELFARE_INTERVAL, FIFTEEN_MINUTES_WELFARE_INTERVAL, THIRTY_MINUTES_WELFARE_INTERVAL, ONE_HOUR_WELFARE_INTERVAL, TWO_HOURS_WELFARE_INTERVAL)
        val welfareOptions240Minutes = listOf(NONE_WELFARE_INTERVAL, FIFTEEN_MINUTES_WELFARE_INTERVAL, THIRTY_MINUTES_WELFARE_INTERVAL, ONE_HOUR_WELFARE_INTERVAL, TWO_HOURS_WELFARE_INTERVAL, FOUR_HOURS_WELFARE_INTERVAL)

        /**
         * These labels are shown to the user and are also compared as strings in onExtend,
         * setWelfareOptions and getValueByInterval, so each must stay distinct.
         */
        private const val NONE_WELFARE_INTERVAL = "None"
        private const val FIFTEEN_MINUTES_WELFARE_INTERVAL = "15 minutes"
        private const val THIRTY_MINUTES_WELFARE_INTERVAL = "30 minutes"
        private const val ONE_HOUR_WELFARE_INTERVAL = "1 hour"
        private const val TWO_HOURS_WELFARE_INTERVAL = "2 hours"
        private const val FOUR_HOURS_WELFARE_INTERVAL = "4 hours"
    }
}
