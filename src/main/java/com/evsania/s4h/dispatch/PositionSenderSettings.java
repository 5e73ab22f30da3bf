/*
 * Holds the persisted settings for periodic position sending: four on/off flags (sending, forced
 * tracking, travelsafe forced tracking and position requesting) and three interval values. Each
 * value sits in a Persistent wrapper keyed under "PeriodicPositionSender." with its own default.
 * The user-selectable interval is exposed as a ValueLimitedBySet that reads the stored minutes and
 * is given setTrackingMinutesInterval as its setter, which also updates the minimum tracking
 * interval. Listeners on onPositionSenderSettingsChanged run only after setSend and
 * setTrackingMinInterval, not after the other setters.
 */
package com.evsania.s4h.dispatch;

import android.content.Context;

import com.annimon.stream.function.BiFunction;
import com.annimon.stream.function.Consumer;
import com.annimon.stream.function.Supplier;
import com.welrotec.mdtlib.persistence.PersistentBoolean;
import com.welrotec.mdtlib.persistence.PersistentInt;
import com.welrotec.mdtlib.subscription.RunnableSubscription;
import com.welrotec.mdtlib.subscription.interfaces.Subscription;
import com.evsania.s4h.configuration.ValueLimitedBySet;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

public class PositionSenderSettings {
    static final int DEFAULT_SENDNIG_INTERVAL = 30;

    /**
     * Allowed tracking interval choices handed to ValueLimitedBySet; wrapped unmodifiable so the
     * permitted values cannot be changed through this reference.
     */
    private static final Set<Integer> TRACKING_SET = Collections.unmodifiableSet(
            new HashSet<>(
                    Arrays.asList(15, 30, 45, 60)
            )
    );

    private static final boolean DEFAULT_SENDING_ENABLED = false;

    private PersistentBoolean _isSending;

    private static final boolean DEFAULT_FORCED_TRACKING_ENABLED = false;

    private static final boolean DEFAULT_TRAVELSAFE_FORCED_TRACKING_ENABLED = false;

    private PersistentBoolean _forcedTrackingEnabled;

    private PersistentBoolean _travelsafeForcedTrackingEnabled;

    private static final boolean DEFAULT_POSITION_REQUESTING_ENABLED = false;

    private PersistentBoolean _enabled;

    private PersistentInt _remoteConfigurationMinTrackingInterval;

    /**
     * _trackingMinInterval is what getTrackingMinInterval returns and can be set directly, while
     * _storedTackingMinutesInterval changes only through setTrackingMinutesInterval, so the two
     * can differ after a direct setTrackingMinInterval call.
     */
    private PersistentInt _trackingMinInterval;
    PersistentInt _storedTackingMinutesInterval;
    private ValueLimitedBySet<Integer, Integer> _trackingMinutesInterval;

    private RunnableSubscription _positionSenderSettingsEvent = new RunnableSubscription();

    PositionSenderSettings(Context context) {

        // Taking the application context keeps the persistent wrappers from being tied to a
        // shorter-lived context such as an Activity.
        Context applicationContext = context.getApplicationContext();

        _isSending = new PersistentBoolean(applicationContext, "PeriodicPositionSender.isSending", DEFAULT_SENDING_ENABLED);

        _forcedTrackingEnabled = new PersistentBoolean(applicationContext, "PeriodicPositionSender.forcedTrackingEnabled", DEFAULT_FORCED_TRACKING_ENABLED);
        _travelsafeForcedTrackingEnabled = new PersistentBoolean(applicationContext, "PeriodicPositionSender.travelsafeForcedTrackingEnabled", DEFAULT_TRAVELSAFE_FORCED_TRACKING_ENABLED);

        _enabled = new PersistentBoolean(applicationContext, "PeriodicPositionSender.enabled", DEFAULT_POSITION_REQUESTING_ENABLED);

        _trackingMinInterval = new PersistentInt(applicationContext, "PeriodicPositionSender.trackingMinIntreval", DEFAULT_SENDNIG_INTERVAL);

        _remoteConfigurationMinTrackingInterval = new PersistentInt(applicationContext, "PeriodicPositionSender.remoteConfigurationMinTrackingInterval", DEFAULT_SENDNIG_INTERVAL);

        _storedTackingMinutesInterval = new PersistentInt(applicationContext, "PeriodicPositionSender.trackingMinutesInterval", DEFAULT_SENDNIG_INTERVAL);

        // Arguments are the setter, the getter reading the stored minutes, the allowed set, a
        // distance between two intervals as their absolute difference (30 and 45 give 15), and
        // natural integer ordering.
        _trackingMinutesInterval = new ValueLimitedBySet<Integer, Integer>(
                this::setTrackingMinutesInterval,
                _storedTackingMinutesInterval::get,
                TRACKING_SET,
                (index1, index2) -> Math.abs(index1 - index2),
                (index1, index2) -> index1.compareTo(index2));
    }

    public boolean isSending() {
        return _isSending.get();
    }

    /**
     * The event runs after the flag is persisted, so a listener calling isSending sees the new
     * value.
     */
    public void setSend(boolean value) {
        _isSending.set(value);
        _positionSenderSettingsEvent.run();
    }

    public boolean isForcedTrackingEnabled() {
        return _forcedTrackingEnabled.get();
    }

    public void setForcedTrackingEnabled(boolean value) {
        _forcedTrackingEnabled.set(value);
    }

    public boolean isTravelsafeForcedTrackingEnabled() {
        return _travelsafeForcedTrackingEnabled.get();
    }

    public void setTravelsafeForcedTrackingEnabled(boolean value) {
        _travelsafeForcedTrackingEnabled.set(value);
    }

    public boolean enabled() {
        return _enabled.get();
    }

    public void setEnabled(boolean value) {
        _enabled.set(value);
    }

    public ValueLimitedBySet<Integer, Integer> trackingMinutesInterval() {
        return _trackingMinutesInterval;
    }

    /**
     * Setter handed to ValueLimitedBySet: stores the chosen minutes first, then delegates to
     * setTrackingMinInterval so the effective interval follows and listeners run once both values
     * are written.
     */
    private void setTrackingMinutesInterval(int interval) {
        _storedTackingMinutesInterval.set(interval);
        setTrackingMinInterval(interval);
    }

    public void setTrackingMinInterval(int interval) {
        _trackingMinInterval.set(interval);
        _positionSenderSettingsEvent.run();
    }

    public int getTrackingMinInterval() {
        return _trackingMinInterval.get();
    }

    /**
     * Stored without firing the settings event, and not consulted by getTrackingMinInterval.
     */
    public void setRemoteConfigurationMinTrackingInterval(int interval) {
        _remoteConfigurationMinTrackingInterval.set(interval);
    }

    public int getRemoteConfigurationMinTrackingInterval() {
        return _remoteConfigurationMinTrackingInterval.get();
    }

    /**
     * Returns the subscription object itself, so registrations made on it receive every later run
     * triggered by setSend and setTrackingMinInterval.
     */
    public Subscription<Runnable> onPositionSenderSettingsChanged() {
        return _positionSenderSettingsEvent;
    }

    /**
     * Returns a fixed 30; none of the stored interval settings affect it.
     */
    public int gpsMinutesInterval() {
        return 30;
    }
}
