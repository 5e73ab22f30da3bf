/*
 * Holds the state and actions of a check-in screen where the user picks a duration in hours and
 * minutes, an end day and a welfare-check interval. Hours and minutes are kept in Compose state,
 * and every change to them goes through setWelfareOptions, which narrows the welfare list and
 * whether it is shown. The derived time gives the end moment and also rewrites the end-day choice.
 * onCheckIn checks the duration, sends a check-in with the last known location through NetClient,
 * stores the chosen values in SettingsManager on success and then raises finishEvent.
 */
package com.evsania.s4h.viewmodels

import android.app.Application
import android.content.Context
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.core.content.ContextCompat
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.welrotec.mdtlib.utils.ToastUtils
import com.evsania.api.error.ServerException
import com.evsania.s4h.R
import com.evsania.s4h.data.network.NetClient
import com.evsania.s4h.data.network.models.CheckInOutRequest
import com.evsania.s4h.dispatch.SettingsManager
import com.evsania.s4h.service.PositionObtainer
import com.evsania.s4h.views.ServerErrorDialog
import java.time.LocalDateTime

/**
 * Screen ViewModel.
 * Responsible for the main user logic.
 */
class CheckInTimerViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * True from the moment a check-in request is sent until its success or failure callback runs.
     */
    val loading = mutableStateOf(false)

    /**
     * Uses the application context rather than an activity, so settings, strings and toasts keep
     * working for as long as the ViewModel lives.
     */
    private val context: Context by lazy {
        getApplication<Application>().applicationContext
    }

    /**
     * The stored duration is in minutes and is split here; for example 150 gives 2 hours and, on
     * the next line, 30 minutes.
     */
    val hours = mutableIntStateOf(SettingsManager.instance(context).checkInTimerDuration / 60)
    val minutes = mutableIntStateOf(SettingsManager.instance(context).checkInTimerDuration % 60)

    /**
     * Recomputed only when hours or minutes change, because the clock read inside is not state.
     * Each evaluation also sets the end-day choice as a side effect, so at 22:00 with 3 hours the
     * result is 01:00 the next day and "Tomorrow" is selected.
     */
    val time = derivedStateOf {
        val now = LocalDateTime.now()
        val selectedTime = now.plusHours(hours.intValue.toLong()).plusMinutes(minutes.intValue.toLong())
        if (selectedTime.toLocalDate().isEqual(now.toLocalDate())) {
            selectedEndDayOption.value = "Today"
        } else {
            selectedEndDayOption.value = "Tomorrow"
        }
        selectedTime
    }

    /**
     * These labels are compared as literal strings in onEndDayOptionSelection, so they must match
     * the strings used there.
     */
    val endDayOptions = mutableStateOf(listOf(
        "Today",
        "Tomorrow"
    ))
    /**
     * Starts as "Today" but is overwritten whenever time is read and by onEndDayOptionSelection.
     */
    val selectedEndDayOption = mutableStateOf("Today")

    /**
     * Same thresholds as setWelfareOptions, which init runs again right away; both must be changed
     * together.
     */
    val welfareOptions = mutableStateOf(
        when {
            ((hours.intValue * 60) + minutes.intValue) > 245 -> welfareOptions240Minutes
            ((hours.intValue * 60) + minutes.intValue) > 125 -> welfareOptions120Minutes
            ((hours.intValue * 60) + minutes.intValue) > 65 -> welfareOptions60Minutes
            ((hours.intValue * 60) + minutes.intValue) > 35 -> welfareOptions30Minutes
            ((hours.intValue * 60) + minutes.intValue) > 20 -> welfareOptions15Minutes
            else -> welfareOptions15Minutes
        }
    )
    /**
     * Restores the last saved welfare interval as its label; a missing or unknown value becomes
     * "None".
     */
    val selectedWelfareOptions = mutableStateOf(getValueByInterval(SettingsManager.instance(context).getWelfareCheckDuration()))

    /**
     * Replaced in init by the stricter rule in setWelfareOptions, so 10 minutes starts as true
     * here but ends up false.
     */
    val showWelfareCheckOptions = mutableStateOf((hours.intValue > 0 || minutes.intValue > 0))

    /**
     * Only ever set to true, and only after a successful check-in.
     */
    private val _finishEvent = MutableLiveData<Boolean>()
    val finishEvent: LiveData<Boolean> get() = _finishEvent

    init {
        setWelfareOptions()
    }

    /**
     * Chooses the widest welfare list whose interval fits the total with some margin: 250 minutes
     * offers up to 4 hours, 90 minutes up to 1 hour, and 20 or fewer gives the 15-minute list with
     * the options hidden.
     */
    private fun setWelfareOptions(){
        val totalMinutes = (hours.intValue * 60) + minutes.intValue

        welfareOptions.value = when {
            totalMinutes > 245 -> welfareOptions240Minutes
            totalMinutes > 125 -> welfareOptions120Minutes
            totalMinutes > 65 -> welfareOptions60Minutes
            totalMinutes > 35 -> welfareOptions30Minutes
            totalMinutes > 20 -> welfareOptions15Minutes
            else -> welfareOptions15Minutes
        }
        // Keeps the selection valid after the list shrinks; "2 hours" chosen before the duration
        // drops to 90 minutes falls back to "None".
        if (selectedWelfareOptions.value !in welfareOptions.value) selectedWelfareOptions.value = NONE_WELFARE_INTERVAL

        if(totalMinutes > 20) {
            showWelfareCheckOptions.value = true
        } else {
            showWelfareCheckOptions.value = false
        }
    }

    /**
     * Hours selection handling.
     *
     * @param hours an amount of hours to set.
     */
    fun onHoursChange(hours: Int) {
        this.hours.intValue = hours
        setWelfareOptions()
    }

    /**
     * Minutes selection handling.
     *
     * @param minutes an amount of minutes to set.
     */
    fun onMinutesChange(minutes: Int) {
        this.minutes.intValue = minutes
        setWelfareOptions()
    }

    /**
     * Welfare option select handling.
     *
     * @param value a welfare duration.
     */
    fun onWelfareOptionSelection(value: String) {
        selectedWelfareOptions.value = value
    }

    /**
     * Moves the end by a whole day by changing hours by 24. Choosing "Today" while the end is
     * tomorrow and hours are under 24 returns early and leaves the selection unchanged.
     */
    fun onEndDayOptionSelection(value: String) {
        val now = LocalDateTime.now()
        if(value == "Today")
        {
            if(!time.value.toLocalDate().isEqual(now.toLocalDate())) {
                //subtract one day
                if (hours.intValue < 24) return
                hours.intValue -= 24
                time.value.minusDays(1)
            }
        } else if(value == "Tomorrow") {
            if(time.value.toLocalDate().isEqual(now.toLocalDate())) {
                //add a day
                hours.intValue += 24
                // Raising hours by 24 here can give a total of 24 hours or more.
                time.value.plusDays(1)
            }
        }
        selectedEndDayOption.value = value
    }

    /**
     * Confirm button click handling.
     */
    fun onCheckIn() {
        try {
            // The total in minutes; zero means no end time and passes the checks below.
            val durationMinutes: Int = hours.intValue * 60 + minutes.intValue
            val welfareMinutes = when (selectedWelfareOptions.value) {
                NONE_WELFARE_INTERVAL -> null
                FIFTEEN_MINUTES_WELFARE_INTERVAL -> 15
                THIRTY_MINUTES_WELFARE_INTERVAL -> 30
                ONE_HOUR_WELFARE_INTERVAL -> 60
                TWO_HOURS_WELFARE_INTERVAL -> 120
                FOUR_HOURS_WELFARE_INTERVAL -> 240
                else -> null
            }

            when {
                // Durations from 1 to 59 minutes are refused with a toast, and no request is sent.
                durationMinutes != 0 && durationMinutes < 60 -> {
                    val message = ContextCompat.getString(
                        context,
                        R.string.check_in_timer_one_hour_minimum_message
                    )
                    ToastUtils.showShortText(context, message)
                }

                // Anything from 24 hours up is refused, which includes every total reached by
                // adding a day.
                durationMinutes >= 60 * 24 -> {
                    val message = ContextCompat.getString(
                        context,
                        R.string.check_in_timer_maximum_hours_message
                    )
                    ToastUtils.showShortText(context, message)
                }

                else -> {
                    val settingsManager = SettingsManager.instance(context)
                    // Without a last known location the check-in stops with the failure toast
                    // before loading is switched on.
                    val location = PositionObtainer.instance(context).lastLocation() ?: run {
                        ToastUtils.showShortText(context, ContextCompat.getString(context, R.string.check_in_timer_check_in_failure_message))
                        return
                    }
                    loading.value = true
                    // A zero duration is sent as null, and the welfare interval is null when
                    // "None" is selected.
                    NetClient.checkInOut(
                        settingsManager.shortPhoneNumber(),
                        settingsManager.countryId,
                        location,
                        context,
                        CheckInOutRequest.OperationType.CHECK_IN,
                        {
                            loading.value = false
                            // Settings are saved only on success, so the next screen opens with
                            // these values.
                            SettingsManager.instance(context).setCheckInStatus(true)
                            SettingsManager.instance(context).setCheckInTimerDuration(durationMinutes)
                            SettingsManager.instance(context).setWelfareCheckDuration(welfareMinutes)
                            _finishEvent.value = true

                            ToastUtils.showShortText(
                                context, ContextCompat.getString(
                                    context,
                                    R.string.check_in_timer_check_in_successful_message
                                )
                            )
                        },
                        {
                            // On failure the stored check-in status is cleared and the old
                            // duration and interval stay saved.
                            SettingsManager.instance(context).setCheckInStatus(false)
                            loading.value = false
                            val message = ContextCompat.getString(
                                context,
                                R.string.check_in_timer_check_in_failure_message
                            )
                            ToastUtils.showShortText(context, message)
                        },
                        if (durationMinutes != 0) durationMinutes else null,
                        welfareMinutes
                    )
                }
            }
        } catch (e: ServerException) {
            // A ServerException thrown while the request is being set up is shown in a dialog
            // asking for a connection.
            ServerErrorDialog.handle(e, R.string.need_connection_during_verification_process, context)
        }
    }

    /**
     * Reverses the label-to-minutes mapping in onCheckIn; both mappings must list the same values.
     */
    private fun getValueByInterval(interval: Int?): String {
        return when (interval) {
            15 -> FIFTEEN_MINUTES_WELFARE_INTERVAL
            30 -> THIRTY_MINUTES_WELFARE_INTERVAL
            60 -> ONE_HOUR_WELFARE_INTERVAL
            120 -> TWO_HOURS_WELFARE_INTERVAL
            240 -> FOUR_HOURS_WELFARE_INTERVAL
            else -> NONE_WELFARE_INTERVAL
        }
    }

    /**
     * The getters expose the fixed lists to callers outside this class.
     */
    companion object {

        fun getWelfareOptions15Minutes(): List<String> {
            return welfareOptions15Minutes
        }

        fun getWelfareOptions30Minutes(): List<String> {
            return welfareOptions30Minutes
        }

        fun getWelfareOptions60Minutes(): List<String> {
            return welfareOptions60Minutes
        }

        fun getWelfareOptions120Minutes(): List<String> {
            return welfareOptions120Minutes
        }

        fun getWelfareOptions240Minutes(): List<String> {
            return welfareOptions240Minutes
        }

        /**
         * Each longer list repeats the one before it and adds the next larger interval, so a saved
         * selection stays valid when the duration grows.
         */
        private val welfareOptions15Minutes = listOf(
            NONE_WELFARE_INTERVAL,
            FIFTEEN_MINUTES_WELFARE_INTERVAL
        )

        private val welfareOptions30Minutes = listOf(
            NONE_WELFARE_INTERVAL,
            FIFTEEN_MINUTES_WELFARE_INTERVAL,
            THIRTY_MINUTES_WELFARE_INTERVAL
        )

        private val welfareOptions60Minutes = listOf(
            NONE_WELFARE_INTERVAL,
            FIFTEEN_MINUTES_WELFARE_INTERVAL,
            THIRTY_MINUTES_WELFARE_INTERVAL,
            ONE_HOUR_WELFARE_INTERVAL
        )

        private val welfareOptions120Minutes = listOf(
            NONE_WELFARE_INTERVAL,
            FIFTEEN_MINUTES_WELFARE_INTERVAL,
            THIRTY_MINUTES_WELFARE_INTERVAL,
            ONE_HOUR_WELFARE_INTERVAL,
            TWO_HOURS_WELFARE_INTERVAL
        )

        private val welfareOptions240Minutes = listOf(
            NONE_WELFARE_INTERVAL,
            FIFTEEN_MINUTES_WELFARE_INTERVAL,
            THIRTY_MINUTES_WELFARE_INTERVAL,
            ONE_HOUR_WELFARE_INTERVAL,
            TWO_HOURS_WELFARE_INTERVAL,
            FOUR_HOURS_WELFARE_INTERVAL
        )

        /**
         * Each label is both the displayed text and the key matched in onCheckIn and
         * getValueByInterval, so renaming one changes both.
         */
        private const val NONE_WELFARE_INTERVAL = "None"
        private const val FIFTEEN_MINUTES_WELFARE_INTERVAL = "15 minutes"
        private const val THIRTY_MINUTES_WELFARE_INTERVAL = "30 minutes"
        private const val ONE_HOUR_WELFARE_INTERVAL = "1 hour"
        private const val TWO_HOURS_WELFARE_INTERVAL = "2 hours"
        private const val FOUR_HOURS_WELFARE_INTERVAL = "4 hours"
    }
}
