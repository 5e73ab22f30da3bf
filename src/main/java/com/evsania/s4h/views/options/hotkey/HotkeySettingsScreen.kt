/*
 * Runs the discreet-alarm hotkey settings screen. It fills a HotkeyView from SettingsManager's
 * discreet-alarm settings, and when save is pressed it writes back only the values the user
 * changed. Dependencies come from a Toothpick child scope that spawnView opens and onDeactivate
 * closes, so spawnView must run before any injected field is read. On activation the controller
 * binds to EvsaniaService and takes the service's shake detector; until that connection delivers
 * it, pressing save does nothing. Choosing the shake alarm starts the detector on save, and if the
 * detector cannot start, the alarm is saved as disabled and the screen stays open.
 */
package com.evsania.s4h.views.options.hotkey

import android.content.Context
import com.welrotec.mdtlib.service.ConnectServiceOperation
import com.welrotec.mdtlib.utils.ToastUtils
import com.welrotec.mdtlib.views.BasicViewController
import com.welrotec.mdtlib.views.interfaces.HaveAndroidContext
import com.evsania.s4h.R
import com.evsania.s4h.contexts.CloseThis
import com.evsania.s4h.di.module.HotKeyButtonModule
import com.evsania.s4h.dispatch.DiscreetAlarmSettings
import com.evsania.s4h.dispatch.SettingsManager
import com.evsania.s4h.domain.hotkeyButton.HotkeyButtonInteractor
import com.evsania.s4h.service.AlarmShakeDetector
import com.evsania.s4h.service.EvsaniaService
import com.evsania.s4h.service.EvsaniaServiceInterface
import javax.inject.Inject
import toothpick.Scope
import toothpick.Toothpick

/**
 * ContextType must supply both an Android context and closeThis, which back androidContext() and
 * every path that closes the screen.
 */
class HotkeySettingsScreen<ContextType> : HotkeyViewControllerInterface,
    BasicViewController<ContextType, HotkeyView>() where ContextType : HaveAndroidContext, ContextType : CloseThis {

    companion object {
        /**
         * Name of the screen's child scope: onDeactivate closes it and spawnView opens it again
         * under AppScope.
         */
        private const val scopeName = "HotKeyScreen"
    }

    @Inject @Transient lateinit var hotkeyButtonInteractor: HotkeyButtonInteractor
    @Inject @Transient lateinit var settingsManager: SettingsManager

    // Not saved with the screen: the service hands it over again on each activation.
    @Transient private var alarmShakeDetector: AlarmShakeDetector? = null

    override fun spawnView(): HotkeyView {
        // Injection has to come first because settingsManager is read just below.
        initScope()
        return HotkeyView(this).apply {
            settingsManager.discreetAlarmSettings().also { settings ->
                val hotKeyCount = settings.hotkeyPresses.max()
                val hotKeyMinCount = settings.hotkeyPresses.min()
                initData(hotKeyCount, hotKeyMinCount)
            }
        }
    }

    override fun onActivate(context: ContextType) {
        super.onActivate(context)
        initViewState()
        // The service connection is ended on deactivate, and its callback fills
        // alarmShakeDetector.
        terminateOnDeactivate(
            ConnectServiceOperation<EvsaniaServiceInterface>(
                androidContext(),
                EvsaniaService::class.java
            ) { onServiceConnected(it) }
        )
    }


    override fun androidContext(): Context = context().androidContext()

    override fun onBackPressed() {
        context().closeThis()
    }

    override fun onDeactivate() {
        Toothpick.closeScope(scopeName)
        super.onDeactivate()
    }

    private fun initViewState() {
        // Stored values are copied in only when the view was not restored, so a restored view
        // keeps what it already shows.
        if (!view().isRestored()) {
            val discreetAlarmSettings = settingsManager.discreetAlarmSettings()
            view().setHotKeyCount(discreetAlarmSettings.hotkeyPresses.get())
            view().setShakeSensitivity(discreetAlarmSettings.shakeSensitivity())
            view().setShakeTime(discreetAlarmSettings.shakeTime())
            view().setEnabled(discreetAlarmSettings.hotkeyEnabled())
            view().setAlarmType(discreetAlarmSettings.alarmType())
        }
        // A setting of 1 forces the alarm on and locks the switch. A setting of 2 forces it
        // off and locks every control. A restored view keeps no lock, so it is set each time.
        if (settingsManager.discreetAlarm == 1) {
            view().setEnabled(true)
            view().disableSwitchInteraction()
        } else if (settingsManager.discreetAlarm == 2) {
            view().setEnabled(false)
            view().disableInteraction()
        }
    }

    public override fun onSaveButtonPressed() {
        var isDataChanged = false
        var doNotCloseWindow = false
        val view: HotkeyView = view() ?: return
        var isEnabled = true == view.isEnabled
        val alarmType: DiscreetAlarmSettings.AlarmType = view.alarmType()
        val hotKeyCount: Int = view.getHotKeyCount()
        val shakeTime = view.getShakeTime()
        val shakeSensitivity = view.getShakeSensitivity()

        // Without the service's detector the method returns here, so nothing is saved and the
        // screen stays open.
        if (alarmShakeDetector == null) {
            return
        }

        // Every other case, whether the alarm is disabled or is not of the shake type, stops the
        // detector.
        if (alarmType === DiscreetAlarmSettings.AlarmType.SHAKE && isEnabled) {
            isEnabled = tryStartShakeDetector(shakeSensitivity, shakeTime)
            // Keep the screen open when the shake detector could not be started
            doNotCloseWindow = !isEnabled
        } else {
            stopShakeDetector()
        }
        // Each value is compared with its stored counterpart and written only when it differs, and
        // isDataChanged records whether any write happened.
        settingsManager.discreetAlarmSettings().also { settings ->
            if (isEnabled != settings.hotkeyEnabled()) {
                isDataChanged = true
                hotkeyButtonInteractor.saveStatus(isEnabled)
            }
            if (alarmType !== settings.alarmType()) {
                isDataChanged = true
                settings.setAlarmType(alarmType)
            }

            val discreetAlarmHotkeyPresses = settings.hotkeyPresses.get()

            // A missing stored count counts as a change, so the current count is saved: a stored
            // null with 3 in the view saves 3.
            if (discreetAlarmHotkeyPresses == null || hotKeyCount != discreetAlarmHotkeyPresses) {
                isDataChanged = true
                hotkeyButtonInteractor.saveCount(hotKeyCount)
            }

            if (shakeTime != settings.shakeTime()) {
                isDataChanged = true
                settings.setShakeTime(shakeTime)
            }

            if (shakeSensitivity != settings.shakeSensitivity()) {
                isDataChanged = true
                settings.setShakeSensitivity(shakeSensitivity)
            }
        }
        // The confirmation toast appears once, no matter how many values changed.
        if (isDataChanged) {
            ToastUtils.showShortText(
                context().androidContext(),
                context().androidContext().getString(R.string.hotkey_save_confirmation)
            )
        }
        // When the detector failed to start, the screen stays open and the switch has already been
        // turned off by tryStartShakeDetector.
        if (!doNotCloseWindow) context().closeThis()
    }

    private fun tryStartShakeDetector(shakeSensitivity: Float, shakeTime: Float): Boolean {
        // Sensitivity and time are widened to Double for the detector config, and a false return
        // means the detector did not start.
        if (!alarmShakeDetector!!.runWith(
                androidContext(), AlarmShakeDetector.Config(
                    shakeSensitivity.toDouble(), shakeTime.toDouble()
                )
            )
        ) {
            view().showAlertDialog(R.string.hotkey_cannot_start_shake)
            view().setEnabled(false)
            return false
        }
        return true
    }

    private fun stopShakeDetector() {
        alarmShakeDetector!!.stop()
    }

    private fun onServiceConnected(service: EvsaniaServiceInterface) {
        // This is the only place the detector is set, and it stays null until the service
        // connects.
        alarmShakeDetector = service.alarmShakeDetector
    }

    private fun initScope() {
        Toothpick.inject(this, getToothpickScope())
    }

    private fun getToothpickScope(): Scope {
        // The screen scope is a child of AppScope, and HotKeyButtonModule supplies its bindings.
        return Toothpick.openScopes("AppScope", scopeName)
            .installModules(HotKeyButtonModule())
    }
}
