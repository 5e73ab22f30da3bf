/*
 * Controls the screen that picks what the PTT button does and stores that choice. onActivate loads
 * the settings objects, builds the mode list, preselects the stored mode and fills the
 * predefined-activity fields from saved presets. onConfirm validates and saves those presets only
 * for the predefined activity mode, then stores the mode and closes the screen. Duration changes
 * enable or disable the welfare check and rebuild the interval choices in currentWelfareIntervals,
 * which saving later reads by spinner position. The lateinit fields are assigned only in
 * onActivate, so that must run before any other handler.
 */
package com.evsania.s4h.views

import android.content.Context
import android.view.View
import com.welrotec.mdtlib.views.BasicViewController
import com.welrotec.mdtlib.views.interfaces.HaveAndroidContext
import com.evsania.s4h.R
import com.evsania.s4h.contexts.CloseThis
import com.evsania.s4h.contexts.HaveSettings
import com.evsania.s4h.dispatch.ActivitySettings
import com.evsania.s4h.dispatch.SettingsManager
import com.evsania.s4h.utils.validation.PttButtonValidator

class PttButtonScreen<ContextType> : BasicViewController<ContextType, PttButtonView>(), PttButtonControllerInterface
        where ContextType : HaveAndroidContext, ContextType: CloseThis, ContextType: HaveSettings {

    private lateinit var pttButtonValidator: PttButtonValidator
    lateinit var settings: SettingsManager
    private lateinit var activitySettings: ActivitySettings
    // Holds the interval minutes in the same sorted order as the spinner entries. It is only
    // filled by updateIntervalsList, and saveTextActivityValues indexes it with the spinner's
    // selected position.
    private val currentWelfareIntervals: ArrayList<Int> = ArrayList()

    override fun spawnView(): PttButtonView =
        PttButtonView(this)

    // settings must be assigned first, because activitySettings and both setup calls read from it.
    override fun onActivate(context: ContextType) {
        super.onActivate(context)
        settings = SettingsManager.instance(androidContext())
        activitySettings = settings.activitySettings()
        pttButtonValidator = PttButtonValidator(androidContext())
        setupPttList()
        setupTextActivityPredefined()
    }

    private fun setupPttList() {
        val pttValues = getPttList()
        val positionSelected = getActivatedPosition(pttValues)
        view().populateSelectorList(pttValues.map { it.value }, positionSelected)
    }

    // The fall-detection toggle is offered only while mandown is enabled. Otherwise every other
    // mode is kept in declaration order.
    private fun getProPttList() : List<PttMode> =
        if (settings.mandownSettings().isEnabled) PttMode.values().asList()
        else PttMode.values().filter { it != PttMode.TOGGLE_MANDOWN }

    private fun getPttList() : List<PttMode> =
        if (settings.isLiteVersion) getLitePttList()
        else getProPttList()

    private fun getLitePttList() : List<PttMode> =
        listOf( PttMode.RAISE_ALARM, PttMode.DISABLED )

    // Returns -1 when the stored mode is not in the offered list. For example, a stored
    // TOGGLE_MANDOWN is absent once mandown is disabled.
    private fun getActivatedPosition(pttValues: List<PttMode>): Int {
        val pttSavedValue= PttMode.from(settings.pttMode())
        return pttValues.indexOf(pttSavedValue)
    }

    private fun setupTextActivityPredefined() {
        view().welfare_group.visibility(activitySettings.isPaid)
        view().description.setText(activitySettings.presetDescription)
        view().durationMinutes.setText(activitySettings.presetMinutesDuration.toString())
        view().durationHours.setText(activitySettings.presetHoursDuration.toString())
        view().welfare_check_status.isChecked = activitySettings.presetWilfare
    }

    // Copies each field from the view into the presets. The interval is the value at the spinner
    // position, not the displayed text.
    private fun saveTextActivityValues(){
        view().apply {
            activitySettings.presetDescription = description()
            activitySettings.presetDuration = duration().toInt()
            activitySettings.presetWilfare = welfareStatus()
            activitySettings.presetInterval = currentWelfareIntervals[ptt_interval_sp.selectedItemPosition]
            activitySettings.setPresetMinutesDuration(minutes())
            activitySettings.setPresetHoursDuration(hours())
        }
    }

    override fun androidContext(): Context =
        context().androidContext()

    override fun onBackPress() {
        context().closeThis()
    }

    override fun onConfirm(mode: PttMode) {
        // Only this mode needs validation. Invalid input shows the validator's message and leaves
        // the screen open without saving anything.
        if(mode == PttMode.PREDEFINED_ACTIVITY) {
            view().apply {
                if(pttButtonValidator.isValid(duration(), description())) {
                    saveTextActivityValues()
                    settings.setPttMode(mode.value)
                    onBackPress()
                }
                else
                    showError(pttButtonValidator.getErrorMessage().toString())
            }
        }
        else {
            settings.setPttMode(mode.value)
            onBackPress()
        }
    }

    override fun onDurationChanged(currentDuration: Long) {
        // Durations under 21 minutes clear and lock the welfare check and skip the interval
        // rebuild. Durations of 21 or more unlock it and rebuild the list.
        if(currentDuration < minActivityDuration)
            view().apply {
                welfare_check_status.isEnabled = false
                welfare_check_status.isChecked = false
            }
        else
            view().apply {
                welfare_check_status.isEnabled = true
                updateIntervalsList()
            }
    }

    override fun updateIntervalsList() {
        val welfareCheckInterval = activitySettings.checkingMinutesInterval(view().duration().toInt())
        currentWelfareIntervals.clear()
        currentWelfareIntervals.addAll(welfareCheckInterval.elements())
        // Sorting keeps spinner order and list order the same, so a selected position maps back to
        // the right minutes.
        currentWelfareIntervals.sort()
        // indexOf gives -1 when the stored interval is not among the allowed elements.
        var positionSelected = currentWelfareIntervals.indexOf(welfareCheckInterval.value())
        //the stored interval may not be among the allowed ones; fall back to the default
        if(positionSelected < 0) {
            activitySettings.setDefaultWelfareCheckMinutesInterval()
            // Reads value() again from the same object after the default has been set.
            positionSelected = currentWelfareIntervals.indexOf(welfareCheckInterval.value())
        }

        view().populateIntervalsList(currentWelfareIntervals.map { formatInterval(it) }, positionSelected)
    }

    // Uses integer division by 60. For example, 45 gives the minutes text with 45, 90 gives the
    // single-hour text with 1, and 150 gives the hours text with 2.
    private fun formatInterval(interval: Int) =
        if(interval<oneHour)
            String.format(context().androidContext().getString(R.string.activity_welfare_minutes_interval_value), interval)
        else if(interval<twoHours)
            String.format(context().androidContext().getString(R.string.activity_welfare_hour_interval_value), interval/oneHour)
        else
            String.format(context().androidContext().getString(R.string.activity_welfare_hours_interval_value), interval/oneHour)

    companion object {
        const val minActivityDuration = 21
        const val oneHour = 60
        const val twoHours = 120
    }

    enum class PttMode(val value: String) {
        TOGGLE_MANDOWN("Toggle Fall Detection"),
        SENT_POSITION("Send Manual Position"),
        LOG_ACTIVITY("Log Activity"),
        RAISE_ALARM("Raise SOS Alarm"),
        CANCEL_ACTIVITY("Cancel Activity"),
        PREDEFINED_ACTIVITY("Text Activity – Predefined duration"),
        CHECKIN_CHECKOUT("Check In/Check Out"),
        DISABLED("Disabled");

        companion object {
            /**
             * Matches on the display text stored in value. A null or unmatched string yields
             * DISABLED.
             */
            fun from(type: String?): PttMode = PttMode.values().firstOrNull { it.value == type } ?: PttMode.DISABLED
        }
    }
}

/**
 * Hiding uses GONE, so the view also gives up its layout space instead of only becoming invisible.
 */
fun View.visibility(visibility: Boolean) {
    this.visibility = if(visibility) View.VISIBLE else View.GONE
}
