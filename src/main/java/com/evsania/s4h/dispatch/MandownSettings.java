/*
 * Holds the tuning of the mandown fall algorithm as persisted values that are each kept within
 * fixed bounds, together with persisted enabled and on flags. Each value has its own stored key,
 * with a default taken either from the Config passed in or from this class's constants. Callers
 * change one value through its setter, or apply a whole preset with setSensitivity, which maps a
 * numeric sensitivity code onto every value at once. Every setter ends by running the onChanged
 * subscription, and currentConfig rebuilds a Config from the stored values so the algorithm can be
 * reconfigured. Only setOn also runs the separate onSwitchChanged subscription.
 */
package com.evsania.s4h.dispatch;

import android.content.Context;

import com.annimon.stream.function.Consumer;
import com.welrotec.mdtlib.persistence.PersistentBoolean;
import com.welrotec.mdtlib.persistence.PersistentFloat;
import com.welrotec.mdtlib.persistence.PersistentInt;
import com.welrotec.mdtlib.persistence.PersistentLong;
import com.welrotec.mdtlib.subscription.RunnableSubscription;
import com.welrotec.mdtlib.subscription.interfaces.Subscription;
import com.evsania.mandown.algorithm.Config;
import com.evsania.mandown.algorithm.types.Acceleration;
import com.evsania.mandown.algorithm.types.TimeInterval;
import com.evsania.s4h.configuration.LimitedValue;
import com.evsania.s4h.configuration.LimitedValues;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

public class MandownSettings {
    /**
     * Bounds handed to LimitedValues by the factory methods below, with accelerations in the units
     * of metersPerSecForSec and durations in milliseconds; note that the first-fall minimum
     * duration has a lower floor (-1) than the second-fall one (50).
     */
    private static final int Max_toleratedOrientationDifference = 180;
    private static final int Min_toleratedOrientationDifference = 0;
    private static final float Max_firstFallStartAcceleration = 20.0f;
    private static final float Min_firstFallStartAcceleration = 0.0f;
    private static final float Max_firstFallEndAcceleration = 20.0f;
    private static final float Min_firstFallEndAcceleration = 0.0f;
    private static final long Max_firstFallMinimumDuration_Msec = 1000L;
    private static final long Min_firstFallMinimumDuration_Msec = -1L;
    private static final long Max_timeWaitForSecondFall_Msec = 2000L;
    private static final long Min_timeWaitForSecondFall_Msec = 0L;
    private static final float Max_secondFallStartAcceleration = 20.0f;
    private static final float Min_secondFallStartAcceleration = 0.0f;
    private static final float Max_secondFallEndAcceleration = 20.0f;
    private static final float Min_secondFallEndAcceleration = 0.0f;
    private static final long Max_secondFallMinimumDuration_Msec = 1000L;
    private static final long Min_secondFallMinimumDuration_Msec = 50L;
    private static final long Max_movementDetectionTime_Msec = 60000L;
    private static final long Min_movementDetectionTime_Msec = 0L;
    private static final float Max_movementDetectionAcceleration = 20.0f;
    private static final float Min_movementDetectionAcceleration = 0.0f;
    /**
     * Preset tables with one value per sensitivity level; end accelerations (9.8), wait for second
     * fall (500), no-motion acceleration (20.0) and no-motion time (10000) are equal at all four
     * levels, so presets really differ only in start accelerations, minimum durations and
     * tolerated orientation difference, and Low and Lower even share their start accelerations.
     */
    private static final float FFSV_HIGH = 9.8f; // first fall end acceleration high
    private static final float FFSV_MEDIUM = 9.8f; // first fall end acceleration medium
    private static final float FFSV_LOW = 9.8f; // first fall end acceleration low
    private static final float FFSV_LOWER = 9.8f; // first fall end acceleration lower
    private static final float FFXV_HIGH = 5.0f; // first fall start acceleration high
    private static final float FFXV_MEDIUM = 3.0f;// first fall start acceleration medium
    private static final float FFXV_LOW = 1.0f;// first fall start acceleration low
    private static final float FFXV_LOWER = 1.0f;// first fall start acceleration lower
    private static final long FFMD_HIGH = 150L; // free fall minimum duration high
    private static final long FFMD_MEDIUM = 200L; // free fall minimum duration medium
    private static final long FFMD_LOW = 250L; // free fall minimum duration low
    private static final long FFMD_LOWER = 300L; // free fall minimum duration lower
    private static final long DTSF_HIGH = 500L; //delta time to second fall high
    private static final long DTSF_MEDIUM = 500L; //delta time to second fall medium
    private static final long DTSF_LOW = 500L; //delta time to second fall low
    private static final long DTSF_LOWER = 500L; //delta time to second fall lower
    private static final float SFSV_HIGH = 9.8f; //second fall end acceleration high
    private static final float SFSV_MEDIUM = 9.8f; //second fall end acceleration medium
    private static final float SFSV_LOW  = 9.8f; //second fall end acceleration low
    private static final float SFSV_LOWER  = 9.8f; //second fall end acceleration lower
    private static final float SFXV_HIGH = 5.0f; //second fall start acceleration high
    private static final float SFXV_MEDIUM  = 3.0f; //second fall start acceleration medium
    private static final float SFXV_LOW  = 1.0f; //second fall start acceleration low
    private static final float SFXV_LOWER  = 1.0f; //second fall start acceleration lower
    private static final long SFMD_HIGH = 150L; //second fall minimum duration high
    private static final long SFMD_MEDIUM = 200L; //second fall minimum duration medium
    private static final long SFMD_LOW = 250L; //second fall minimum duration low
    private static final long SFMD_LOWER = 300L; //second fall minimum duration lower
    private static final float NMSS_HIGH = 20.0f; //no motion acceleration high
    private static final float NMSS_MEDIUM = 20.0f; //no motion acceleration medium
    private static final float NMSS_LOW = 20.0f; //no motion acceleration low
    private static final float NMSS_LOWER = 20.0f; //no motion acceleration lower
    private static final long NMTS_HIGH = 10000L; //no motion time high
    private static final long NMTS_MEDIUM = 10000L; //no motion time medium
    private static final long NMTS_LOW = 10000L; //no motion time low
    private static final long NMTS_LOWER = 10000L; //no motion time lower
    private static final int PFOD_HIGH = 30; //permitted fall orientation difference high
    private static final int PFOD_MEDIUM = 50; //permitted fall orientation difference medium
    private static final int PFOD_LOW = 70; //permitted fall orientation difference low
    private static final int PFOD_LOWER = 90; //permitted fall orientation difference lower
    /**
     * Sensitivity codes are first-fall minimum durations, so a code is also the duration that gets
     * stored: Medium (200) is the default, Lower is 300, and -1 marks the work-at-height preset,
     * which no FFMD value equals.
     */
    public static final long DEFAULT_MANDOWN_SENSITIVITY = FFMD_MEDIUM;//milliseconds
    public static final long LOWER_SENSITIVITY = FFMD_LOWER;//milliseconds
    public static final long WORK_AT_HEIGHT_SENSITIVITY = -1;//work at height preset, not a duration
    /**
     * A fresh install starts with mandown neither enabled nor on.
     */
    private static final boolean Default_MandownEnabled = false;
    private static final boolean Default_MandownOn = false;

    /**
     * Labels line up by index with SENSITIVITY_ARRAY, e.g. index 3 "Lower" pairs with 300 and
     * index 4 "Working at height" pairs with -1, so both lists must be edited together.
     */
    public static final ArrayList<String> SENSITIVITY_DESCRIPTION_ARRAY =
            new ArrayList<>(Arrays.asList("High", "Medium", "Low", "Lower",
                                          "Working at height"));

    /**
     * Smaller time is higher sensitivity (alarm raised faster)
     */
    public static final ArrayList<Long> SENSITIVITY_ARRAY =
            new ArrayList<>(Arrays.asList(
                    FFMD_HIGH,
                    FFMD_MEDIUM,
                    FFMD_LOW,
                    FFMD_LOWER,
                    WORK_AT_HEIGHT_SENSITIVITY));

    /**
     * The enabled and on flags are plain persisted booleans with no bounds; the tuning values
     * below are LimitedValue wrappers around persisted primitives, built by newAcceleration,
     * newTimeInterval and newInteger.
     */
    private final PersistentBoolean _isEnabled;
    private final PersistentBoolean _isOn;
    /**
     * onChanged runs after every setter, while onSwitchChanged runs only from setOn, so a listener
     * interested only in the on switch can ignore tuning changes.
     */
    private final RunnableSubscription _onChanged = new RunnableSubscription();
    private final RunnableSubscription _onSwitchChanged = new RunnableSubscription();
    private final LimitedValue<Acceleration> _firstFallStartAcceleration;
    private final LimitedValue<Acceleration> _firstFallEndAcceleration;
    private final LimitedValue<TimeInterval> _firstFallMinimumDuration;
    private final LimitedValue<TimeInterval> _timeWaitForSecondFall;

    private final LimitedValue<Acceleration> _secondFallStartAcceleration;
    private final LimitedValue<Acceleration> _secondFallEndAcceleration;
    private final LimitedValue<TimeInterval> _secondFallMinimumDuration;

    private final LimitedValue<Integer> _toleratedOrientationDifference;
    /**
     * One flag for both fall stages: currentConfig passes it into both FreeFallConfig objects, and
     * setSensitivity turns it off only for work at height.
     */
    private final PersistentBoolean _isOrientationDetectionEnabled;

    private final LimitedValue<Acceleration> _movementDetectionAcceleration;
    private final LimitedValue<TimeInterval> _movementDetectionTime;


    /**
     * Builds every store on the application context rather than the caller's context. Both minimum
     * durations default to 200 ms (Medium) instead of coming from defaultConfig, so a fresh
     * install reports Medium from getSensitivity; the other tuning values take their defaults from
     * defaultConfig, and the three booleans from constants.
     */
    MandownSettings(final Context inContext, Config defaultConfig) {
        Context context = inContext.getApplicationContext();
        // Each string is the storage key for its value, so renaming a key leaves the value stored
        // under the old key unread and the supplied default is used again.
        _firstFallStartAcceleration = newAcceleration(
                context,
                "mandown.firstFallStartAcceleration",
                Min_firstFallStartAcceleration, Max_firstFallStartAcceleration,
                defaultConfig.initialFall().startAcceleration());
        _firstFallEndAcceleration = newAcceleration(
                context,
                "mandown.firstFallEndAcceleration",
                Min_firstFallEndAcceleration, Max_firstFallEndAcceleration,
                defaultConfig.initialFall().endAcceleration());
        _firstFallMinimumDuration = newTimeInterval(
                context,
                "mandown.firstFallMinimumDuration",
                Min_firstFallMinimumDuration_Msec, Max_firstFallMinimumDuration_Msec,
                TimeInterval.milliseconds(DEFAULT_MANDOWN_SENSITIVITY));
        _timeWaitForSecondFall = newTimeInterval(
                context,
                "mandown.timeWaitForSecondFall",
                Min_timeWaitForSecondFall_Msec, Max_timeWaitForSecondFall_Msec,
                defaultConfig.timeWaitForSecondFall());

        _secondFallStartAcceleration = newAcceleration(
                context,
                "mandown.secondFallStartAcceleration",
                Min_secondFallStartAcceleration, Max_secondFallStartAcceleration,
                defaultConfig.initialFall().startAcceleration());
        _secondFallEndAcceleration = newAcceleration(
                context,
                "mandown.secondFallEndAcceleration",
                Min_secondFallEndAcceleration, Max_secondFallEndAcceleration,
                defaultConfig.initialFall().endAcceleration());
        _secondFallMinimumDuration = newTimeInterval(
                context,
                "mandown.secondFallMinimumDuration",
                Min_secondFallMinimumDuration_Msec, Max_secondFallMinimumDuration_Msec,
                TimeInterval.milliseconds(DEFAULT_MANDOWN_SENSITIVITY));
        _toleratedOrientationDifference = newInteger(
                context,
                "mandown.toleratedOrientationDifference",
                Min_toleratedOrientationDifference, Max_toleratedOrientationDifference,
                defaultConfig.toleratedOrientationDifference());
        _isOrientationDetectionEnabled = new PersistentBoolean(
                context,
                "mandown.isOrientationDetectionEnabled",
                true);

        _movementDetectionAcceleration = newAcceleration(
                context,
                "mandown.movementDetectionAcceleration",
                Min_movementDetectionAcceleration, Max_movementDetectionAcceleration,
                defaultConfig.movementDetectionAcceleration());
        _movementDetectionTime = newTimeInterval(
                context,
                "mandown.movementDetectionTime",
                Min_movementDetectionTime_Msec, Max_movementDetectionTime_Msec,
                defaultConfig.movementWaitTime());

        _isEnabled = new PersistentBoolean(
                context,
                "mandown.enabled",
                Default_MandownEnabled);

        _isOn = new PersistentBoolean(
                context,
                "mandown.on",
                Default_MandownOn);
    }

    /**
     * Stores the acceleration as a float in metres per second squared and wraps the store's set
     * and get in a LimitedValue bounded by min and max; the default is converted the same way, so
     * an Acceleration of 9.8 is stored as 9.8f.
     */
    private static LimitedValue<Acceleration> newAcceleration(
            final Context context,
            final String name, final float min, final float max,
            final Acceleration defaultValue) {
        final PersistentFloat persistentFloat = new PersistentFloat(context,
                                                                    name,
                                                                    defaultValue.metersPerSecForSec());
        return LimitedValues.limitedAcceleration(persistentFloat::set,
                                                 persistentFloat::get,
                                                 min, max);
    }

    /**
     * Same pattern for a plain int; here it serves the tolerated orientation difference, bounded 0
     * to 180.
     */
    private static LimitedValue<Integer> newInteger(
            final Context context,
            final String name, final int min, final int max,
            final int defaultValue) {
        final PersistentInt persistentInt = new PersistentInt(context,
                                                              name,
                                                              defaultValue);
        return LimitedValues.limitedInt(persistentInt::set,
                                        persistentInt::get,
                                        min, max);
    }

    /**
     * Same pattern for durations, stored as a long count of milliseconds, so a 200 ms default is
     * stored as 200L and read back through the LimitedValue as a TimeInterval.
     */
    private static LimitedValue<TimeInterval> newTimeInterval(
            final Context context,
            final String name, final long min, final long max,
            final TimeInterval defaultValue) {
        final PersistentLong persistentLong = new PersistentLong(context,
                                                                 name,
                                                                 defaultValue.milliseconds());
        return LimitedValues.limitedTimeInterval(persistentLong::set,
                                                 persistentLong::get,
                                                 min, max);
    }

    /**
     * Reports the stored first-fall minimum duration as the sensitivity code; after a preset it
     * matches a SENSITIVITY_ARRAY entry, except that work at height stores 250 and so reads back
     * the same as Low, and after a custom or manual duration it returns that number.
     */
    public long getSensitivity() {
        return _firstFallMinimumDuration.get().milliseconds();
    }

    public boolean isOrientationDetectionEnabled() {
        return _isOrientationDetectionEnabled.get();
    }

    public boolean isEnabled() {
        return _isEnabled.get();
    }

    /**
     * Persists before notifying, so an onChanged listener that reads isEnabled or currentConfig
     * sees the new value.
     */
    public void setEnabled(boolean newValue) {
        _isEnabled.set(newValue);
        fireChanged();
    }

    public boolean isOn() {
        return _isOn.get();
    }

    /**
     * Runs both subscriptions in order: onChanged first, then onSwitchChanged.
     */
    public void setOn(boolean newValue) {
        _isOn.set(newValue);
        fireChanged();
        fireChangedSwitch();
    }

    /**
     * Picks a branch by exact match of the code against the preset constants, checked as Lower,
     * Low, Medium, High, then work at height, and treats any other code as a custom minimum
     * duration. Every value still goes through setClosestAllowed, so presets stay within the
     * bounds. Example: 250 matches FFMD_LOW and writes start accelerations 1.0, minimum durations
     * 250 and an orientation tolerance of 70.
     */
    public void setSensitivity(final long CHOSEN_SENSITIVITY) {
        if (CHOSEN_SENSITIVITY == LOWER_SENSITIVITY) {//LOWER
            //First Fall
            _firstFallStartAcceleration.setClosestAllowed(Acceleration.metersPerSecForSec(FFXV_LOWER)); //1.0f
            _firstFallEndAcceleration.setClosestAllowed(Acceleration.metersPerSecForSec(FFSV_LOWER)); //9.8f
            _firstFallMinimumDuration.setClosestAllowed(
                    TimeInterval.milliseconds(FFMD_LOWER)); //LOWER = 300
            // The wait for the second fall is 500 ms at every level, so a preset only restores it
            // to 500 after a manual change.
            _timeWaitForSecondFall.setClosestAllowed(
                    TimeInterval.milliseconds(DTSF_LOWER)); //LOWER = 500

            //SecondFall
            _secondFallStartAcceleration.setClosestAllowed(Acceleration.metersPerSecForSec(SFXV_LOWER)); //1.0f
            _secondFallEndAcceleration.setClosestAllowed(Acceleration.metersPerSecForSec(SFSV_LOWER)); //9.8f
            _secondFallMinimumDuration.setClosestAllowed(TimeInterval.milliseconds(SFMD_LOWER)); //LOWER = 300

            _toleratedOrientationDifference.setClosestAllowed(PFOD_LOWER); //90
            // Every preset except work at height turns orientation detection back on, undoing an
            // earlier work-at-height choice.
            _isOrientationDetectionEnabled.set(true);

            //MovementDetection
            _movementDetectionAcceleration.setClosestAllowed(
                    Acceleration.metersPerSecForSec(NMSS_LOWER)); //20.0f
            _movementDetectionTime.setClosestAllowed(TimeInterval.milliseconds(NMTS_LOWER)); //10000
        } else if (CHOSEN_SENSITIVITY == FFMD_LOW) {//LOW
            //First Fall
            _firstFallStartAcceleration.setClosestAllowed(Acceleration.metersPerSecForSec(FFXV_LOW)); //1.0f
            _firstFallEndAcceleration.setClosestAllowed(Acceleration.metersPerSecForSec(FFSV_LOW)); //9.8f
            _firstFallMinimumDuration.setClosestAllowed(TimeInterval.milliseconds(FFMD_LOW)); //LOW = 250
            _timeWaitForSecondFall.setClosestAllowed(TimeInterval.milliseconds(DTSF_LOW)); //LOW = 500

            //SecondFall
            _secondFallStartAcceleration.setClosestAllowed(Acceleration.metersPerSecForSec(SFXV_LOW)); //1.0f
            _secondFallEndAcceleration.setClosestAllowed(Acceleration.metersPerSecForSec(SFSV_LOW)); //9.8f
            _secondFallMinimumDuration.setClosestAllowed(TimeInterval.milliseconds(SFMD_LOW)); //LOW = 250

            _toleratedOrientationDifference.setClosestAllowed(PFOD_LOW); //70
            _isOrientationDetectionEnabled.set(true);

            //MovementDetection
            _movementDetectionAcceleration.setClosestAllowed(
                    Acceleration.metersPerSecForSec(NMSS_LOW)); //20.0f
            _movementDetectionTime.setClosestAllowed(TimeInterval.milliseconds(NMTS_LOW)); //10000
        } else if (CHOSEN_SENSITIVITY == FFMD_MEDIUM) {//MEDIUM
            //First Fall
            _firstFallStartAcceleration.setClosestAllowed(Acceleration.metersPerSecForSec(FFXV_MEDIUM)); //3.0f
            _firstFallEndAcceleration.setClosestAllowed(Acceleration.metersPerSecForSec(FFSV_MEDIUM)); //9.8f
            _firstFallMinimumDuration.setClosestAllowed(TimeInterval.milliseconds(FFMD_MEDIUM)); //200
            _timeWaitForSecondFall.setClosestAllowed(TimeInterval.milliseconds(DTSF_MEDIUM)); //500

            //SecondFall
            _secondFallStartAcceleration.setClosestAllowed(Acceleration.metersPerSecForSec(SFXV_MEDIUM)); //3.0f
            _secondFallEndAcceleration.setClosestAllowed(Acceleration.metersPerSecForSec(SFSV_MEDIUM)); //9.8f
            _secondFallMinimumDuration.setClosestAllowed(TimeInterval.milliseconds(SFMD_MEDIUM)); //200

            _toleratedOrientationDifference.setClosestAllowed(PFOD_MEDIUM); //50
            _isOrientationDetectionEnabled.set(true);

            //MovementDetection
            _movementDetectionAcceleration.setClosestAllowed(
                    Acceleration.metersPerSecForSec(NMSS_MEDIUM)); //20.0f
            _movementDetectionTime.setClosestAllowed(TimeInterval.milliseconds(NMTS_MEDIUM));
        } else if (CHOSEN_SENSITIVITY == FFMD_HIGH) {//HIGH
            //First Fall
            _firstFallStartAcceleration.setClosestAllowed(Acceleration.metersPerSecForSec(FFXV_HIGH)); //5.0f
            _firstFallEndAcceleration.setClosestAllowed(Acceleration.metersPerSecForSec(FFSV_HIGH)); //9.8f
            _firstFallMinimumDuration.setClosestAllowed(TimeInterval.milliseconds(FFMD_HIGH)); //150
            _timeWaitForSecondFall.setClosestAllowed(TimeInterval.milliseconds(DTSF_HIGH)); //500

            //SecondFall
            _secondFallStartAcceleration.setClosestAllowed(Acceleration.metersPerSecForSec(SFXV_HIGH)); //5.0f
            _secondFallEndAcceleration.setClosestAllowed(Acceleration.metersPerSecForSec(SFSV_HIGH)); //9.8f
            _secondFallMinimumDuration.setClosestAllowed(TimeInterval.milliseconds(SFMD_HIGH)); //150

            _toleratedOrientationDifference.setClosestAllowed(PFOD_HIGH); //30
            _isOrientationDetectionEnabled.set(true);

            //MovementDetection
            _movementDetectionAcceleration.setClosestAllowed(
                    Acceleration.metersPerSecForSec(NMSS_HIGH)); //20.0f
            _movementDetectionTime.setClosestAllowed(TimeInterval.milliseconds(NMTS_HIGH)); //10000
        } else if (CHOSEN_SENSITIVITY == WORK_AT_HEIGHT_SENSITIVITY) {//WorkAtHeight
            //First Fall
            _firstFallStartAcceleration.setClosestAllowed(Acceleration.metersPerSecForSec(FFXV_LOW)); //1.0f
            _firstFallEndAcceleration.setClosestAllowed(Acceleration.metersPerSecForSec(FFSV_LOW)); //9.8f
            _firstFallMinimumDuration.setClosestAllowed(TimeInterval.milliseconds(FFMD_LOW)); //LOW = 250
            _timeWaitForSecondFall.setClosestAllowed(TimeInterval.milliseconds(DTSF_LOW)); //LOW = 500

            //SecondFall
            _secondFallStartAcceleration.setClosestAllowed(Acceleration.metersPerSecForSec(SFXV_LOW)); //1.0f
            _secondFallEndAcceleration.setClosestAllowed(Acceleration.metersPerSecForSec(SFSV_LOW)); //9.8f
            _secondFallMinimumDuration.setClosestAllowed(TimeInterval.milliseconds(SFMD_LOW)); //LOW = 250

            _isOrientationDetectionEnabled.set(false);

            //MovementDetection
            _movementDetectionAcceleration.setClosestAllowed(
                    Acceleration.metersPerSecForSec(NMSS_LOW)); //20.0f
            _movementDetectionTime.setClosestAllowed(TimeInterval.milliseconds(NMTS_LOW)); //10000
        } else {//CUSTOM - Enable
            _isOrientationDetectionEnabled.set(true);
            TimeInterval customSensitivity_Interval =
                    TimeInterval.milliseconds(CHOSEN_SENSITIVITY);
            _firstFallMinimumDuration.setClosestAllowed(customSensitivity_Interval);
            _secondFallMinimumDuration.setClosestAllowed(customSensitivity_Interval);
        }
        // A single notification for the whole change, whichever branch ran, so listeners never see
        // a preset half applied.
        fireChanged();
    }

    /**
     * Each single-value setter goes through setClosestAllowed with that value's bounds and then
     * notifies; only setFirstFallMinimumDuration also changes what getSensitivity reports.
     */
    public void setFirstFallStartAcceleration(final Acceleration newValue) {
        _firstFallStartAcceleration.setClosestAllowed(newValue);
        fireChanged();
    }

    public void setFirstFallEndAcceleration(final Acceleration newValue) {
        _firstFallEndAcceleration.setClosestAllowed(newValue);
        fireChanged();
    }

    public void setFirstFallMinimumDuration(final TimeInterval newValue) {
        _firstFallMinimumDuration.setClosestAllowed(newValue);
        fireChanged();
    }

    public void setTimeWaitForSecondFall(final TimeInterval newValue) {
        _timeWaitForSecondFall.setClosestAllowed(newValue);
        fireChanged();
    }

    public void setSecondFallStartAcceleration(final Acceleration newValue) {
        _secondFallStartAcceleration.setClosestAllowed(newValue);
        fireChanged();
    }

    public void setSecondFallEndAcceleration(final Acceleration newValue) {
        _secondFallEndAcceleration.setClosestAllowed(newValue);
        fireChanged();
    }

    public void setSecondFallMinimumDuration(final TimeInterval newValue) {
        _secondFallMinimumDuration.setClosestAllowed(newValue);
        fireChanged();
    }

    /**
     * Bounded 0 to 180 by newInteger's limits; preset values range from 30 to 90.
     */
    public void setToleratedOrientationDifference(int newValue) {
        _toleratedOrientationDifference.setClosestAllowed(newValue);
        fireChanged();
    }

    public void setMovementDetectionAcceleration(final Acceleration newValue) {
        _movementDetectionAcceleration.setClosestAllowed(newValue);
        fireChanged();
    }

    /**
     * Bounded 0 to 60000 ms; every preset uses 10000.
     */
    public void setMovementDetectionTime(final TimeInterval newValue) {
        _movementDetectionTime.setClosestAllowed(newValue);
        fireChanged();
    }

    private void fireChanged() {
        _onChanged.run();
    }

    private void fireChangedSwitch() {
        _onSwitchChanged.run();
    }

    /**
     * Subscribers are told only that something changed, not what changed, so they must read the
     * getters or currentConfig to get values.
     */
    public Subscription<Runnable> onChanged() {
        return _onChanged;
    }

    public Subscription<Runnable> onSwitchChanged() {
        return _onSwitchChanged;
    }

    /**
     * Reads every stored value at call time; the arguments follow the Config constructor order of
     * first fall, wait for second fall, second fall, movement time, movement acceleration and
     * orientation tolerance, and both falls share the one orientation flag.
     */
    public Config currentConfig() {
        return new Config(
                new Config.FreeFallConfig(_firstFallStartAcceleration.get(),
                                          _firstFallEndAcceleration.get(),
                                          _firstFallMinimumDuration.get(),
                                          _isOrientationDetectionEnabled.get()),
                _timeWaitForSecondFall.get(),
                new Config.FreeFallConfig(_secondFallStartAcceleration.get(),
                                          _secondFallEndAcceleration.get(),
                                          _secondFallMinimumDuration.get(),
                                          _isOrientationDetectionEnabled.get()),
                _movementDetectionTime.get(),
                _movementDetectionAcceleration.get(),
                _toleratedOrientationDifference.get()
        );
    }
}
