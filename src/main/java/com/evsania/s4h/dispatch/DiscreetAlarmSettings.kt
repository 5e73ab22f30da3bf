/*
 * Holds the persisted settings for discreet alarms: the hotkey press count, whether hotkey
 * protection is on, the shake timing and sensitivity, and which trigger type is active. Each value
 * is read from and written straight to its own persistent wrapper under a fixed key, so changing a
 * key loses the saved value. Change notification exists only for the hotkey flag, and it is
 * manual: after calling setHotkeyEnabled, a caller must call fireHotkeyEnabledChanged for
 * subscribers to hear about it.
 */
package com.evsania.s4h.dispatch

import android.content.Context

import com.welrotec.mdtlib.persistence.PersistentBoolean
import com.welrotec.mdtlib.persistence.PersistentFloat
import com.welrotec.mdtlib.persistence.PersistentInt
import com.welrotec.mdtlib.persistence.PersistentString
import com.welrotec.mdtlib.subscription.RunnableSubscription
import com.welrotec.mdtlib.subscription.interfaces.Subscription
import com.evsania.s4h.configuration.LimitedValue
import com.evsania.s4h.configuration.LimitedValues
import com.evsania.s4h.configuration.SettingsDefaults

class DiscreetAlarmSettings(context: Context) {

    companion object {
        /**
         * These bounds are passed to limitedInt as the allowed range for hotkeyPresses; the stored
         * default of 8 lies inside 4..10.
         */
        private const val HOTKEY_MIN_COUNT = 4
        private const val HOTKEY_MAX_COUNT = 10
    }

    // Hotkey presses
    private val hotkeyPressesValue = PersistentInt(context, "SettingsManager.hotkeyPresses", 8)
    /**
     * The setter lambda writes through to the stored int and the getter reads it back, so this
     * value shares storage with hotkeyPressesValue.
     */
    val hotkeyPresses: LimitedValue<Int> = LimitedValues.limitedInt(
        { value -> hotkeyPressesValue.set(value) },
        { hotkeyPressesValue.get() },
        HOTKEY_MIN_COUNT,
        HOTKEY_MAX_COUNT
    )

    //Hotkey Alarm protection settings
    private val _hotkeyEnabled: PersistentBoolean = PersistentBoolean(context, "SettingsManager.hotkeyEnabled2", false)
    private val _hotkeyEnabledSubscription: RunnableSubscription = RunnableSubscription()

    fun hotkeyEnabled(): Boolean = _hotkeyEnabled.get()

    /**
     * This does not run the subscription; listeners are notified only through
     * fireHotkeyEnabledChanged.
     */
    fun setHotkeyEnabled(value: Boolean) {
        _hotkeyEnabled.set(value)
    }

    fun onHotkeyEnabledChanged(): Subscription<Runnable> = _hotkeyEnabledSubscription

    /**
     * Runs every runnable registered through onHotkeyEnabledChanged, whether or not the value
     * changed.
     */
    fun fireHotkeyEnabledChanged() {
        _hotkeyEnabledSubscription.run()
    }


    //Shake alarm protection settings
    private val _shakeTime: PersistentFloat = PersistentFloat(context, "DiscreetAlarmSettings.shakeTime", 3.0f)

    fun shakeTime(): Float = _shakeTime.get()

    fun setShakeTime(time: Float) {
        _shakeTime.set(time)
    }

    private val _shakeSensitivity: PersistentFloat = PersistentFloat(context, "DiscreetAlarmSettings.shakeSensitivity", 0.75f)

    fun shakeSensitivity(): Float = _shakeSensitivity.get()

    fun setShakeSensitivity(sensitivity: Float) {
        _shakeSensitivity.set(sensitivity)
    }

    /**
     * The type is stored by its enum constant name, with the default taken from SettingsDefaults.
     */
    private val _alarmType: PersistentString = PersistentString(context, "DiscreetAlarmSettings.alarmType", SettingsDefaults.Default_AlarmType.name)

    /**
     * valueOf throws IllegalArgumentException if the stored string matches no constant, for
     * example after a constant is renamed.
     */
    fun alarmType(): AlarmType = AlarmType.valueOf(_alarmType.get())

    fun setAlarmType(type: AlarmType) {
        _alarmType.set(type.name)
    }

    /**
     * Constant names are persisted, so renaming or removing one breaks alarmType() for users who
     * already saved it.
     */
    enum class AlarmType {
        POWER_BUTTON,
        SHAKE
    }
}
