/*
 * Sends one position report as a composite operation: the constructor requests a position at once,
 * and the request's callbacks decide whether a fresh location, the stored one, an empty one or
 * nothing is sent. A location is passed to ApiClient over HTTP, and when ApiClient calls its
 * second callback the report either goes out by SMS or ends as a failure, depending on
 * SmsAllowance. Progress is published through gotLocationEvent with the freshness, sentEvent with
 * the location and way, and failedEvent. The child operation is held as the slave, first the
 * position request and then the HTTP send.
 */
package com.evsania.s4h.service;

import android.content.Context;

import com.annimon.stream.Optional;
import com.annimon.stream.function.BiConsumer;
import com.annimon.stream.function.Supplier;
import com.welrotec.mdtlib.concurrency.CTHandler;
import com.welrotec.mdtlib.functional.Receiver;
import com.welrotec.mdtlib.operation.CompositeOperation;
import com.welrotec.mdtlib.operation.Operation;
import com.welrotec.mdtlib.subscription.ReceiverSubscription;
import com.welrotec.mdtlib.subscription.RunnableSubscription;
import com.welrotec.mdtlib.subscription.interfaces.Subscription;
import com.welrotec.mdtlib.utils.SmsUtils;
import com.evsania.api.MessageFormatter;
import com.evsania.domain.Location;
import com.evsania.s4h.apiclient.ApiClient;
import com.evsania.s4h.dispatch.SettingsManager;

import java.util.Date;

public class SendPosition extends CompositeOperation {
    private Context _context;
    private Type _type;
    private final SmsAllowance _smsAllowance;
    private final Date _activityTime;
    private final RouterInfo _routerInfo;

    /**
     * Maps a flag to an allowance: true gives SmsAllowed, false gives HttpOnly.
     */
    public static SmsAllowance smsAllowedIf(boolean allowed) {
        if (allowed) {
            return SmsAllowance.SmsAllowed;
        }
        return SmsAllowance.HttpOnly;
    }

    public SendPosition(Context context,
                        Type type,
                        Date activityTime,
                        int timeout,
                        PositionAcceptStrategy positionAcceptStrategy,
                        SmsAllowance smsAllowance,
                        RouterInfo routerInfo) {
        // Context, type, strategy and allowance must be non-null or a NullPointerException is
        // thrown; activityTime and routerInfo are not checked and go to ApiClient as given.
        if (context == null)
            throw new NullPointerException("condition is null");
        if (type == null)
            throw new NullPointerException("type is null");
        if (positionAcceptStrategy == null)
            throw new NullPointerException("freshness is null");
        if (smsAllowance == null)
            throw new NullPointerException("smsAllowance is null");

        _context = context;
        _type = type;
        _smsAllowance = smsAllowance;
        _activityTime = activityTime;
        _routerInfo = routerInfo;

        PositionObtainer obtainer = PositionObtainer.instance(context);

        // Read once before the request starts, so the stored-position fallback uses the location
        // known at construction time, not one updated while waiting.
        Location location = obtainer.lastLocation();

        // Fallback run when requestPosition calls its second callback or returns no operation.
        // With OLD_ALLOWED a stored location is sent as Stored; with none stored it checks
        // emptyPositionAllowed, which is false, so failedEvent fires. EMPTY_ALLOWED in that case
        // sends an empty Optional as NoLocation.
        Runnable gotLocation = () -> {
            if (positionAcceptStrategy.oldPositionAllowed() && location != null)
                onLocation(Optional.ofNullable(location), Freshness.Stored);
            else if (positionAcceptStrategy.emptyPositionAllowed())
                onLocation(Optional.empty(), Freshness.NoLocation);
            else
                onPositionFailed();
        };

        // The first callback sends the fresh location as New; timeout goes to PositionObtainer
        // unchanged.
        Operation operation =
                obtainer.requestPosition(
                        freshLocation -> onLocation(Optional.ofNullable(freshLocation), Freshness.New),
                        gotLocation,
                        timeout);

        // The request becomes the child operation until sendPosition replaces it with the HTTP
        // send.
        setSlave(operation);

        // With no request operation the fallback is handed to CTHandler.post instead of run in the
        // constructor, so if the post runs it later, subscribers attached after construction still
        // get the events. If sendPosition set no slave, for example because failedEvent fired or
        // no verified code phone exists, terminate is called so the operation still ends.
        if (operation == null) {
            CTHandler.post(() -> {
                gotLocation.run();
                if (slave() == null)
                    terminate();
            });
        }
    }

    /**
     * gotLocationEvent fires before the send starts, so listeners learn the freshness before any
     * sentEvent or failedEvent.
     */
    private void onLocation(Optional<Location> location, Freshness freshness) {
        _gotLocationEvent.receive(freshness);
        sendPosition(location, this::onPositionSent);
    }

    private void sendPosition(Optional<Location> location,
                              BiConsumer<Optional<Location>, Way> onSentPosition) {
        SettingsManager settingsManager = SettingsManager.instance(_context);
        final ApiClient apiClient = ApiClient.instance();

        final Optional<String> firebaseId = settingsManager.firebaseIdSentToServer();

        // Sends only if the new API is on or a Firebase id was sent to the server, and a verified
        // code phone is present; otherwise no slave is set and no event fires from here.
        if (settingsManager.useNewApi() || firebaseId.isPresent()) {
            settingsManager.codePhoneVerifiedWith()
                    .ifPresent(codePhone -> {
                        // The ApiClient operation replaces the position request as slave. Its
                        // first callback reports success over HTTP with the same location that was
                        // sent.
                        setSlave(
                                apiClient.sendPosition(
                                        _type,
                                        location,
                                        _routerInfo,
                                        _activityTime,
                                        () -> onSentPosition.accept(location, Way.Http),
                                        () -> {
                                            // Second callback: with SmsAllowed an SMS goes to the
                                            // alarm number and is reported as Way.Sms; with
                                            // HttpOnly the report ends in failedEvent.
                                            if (_smsAllowance == SmsAllowance.SmsAllowed) {
                                                // The message code follows the ARC setting: Alarm
                                                // gives "ALARM" when isArc is true and "NALRM"
                                                // otherwise. Sms is reported as soon as
                                                // SmsUtils.sendSms returns; no delivery result is
                                                // awaited here.
                                                SmsUtils.sendSms(
                                                        settingsManager.alarmSmsNumber(),
                                                        MessageFormatter.format(
                                                                settingsManager.isArc()
                                                                        ? _type._typeString
                                                                        : _type._notArcString,
                                                                new Date(),
                                                                location,
                                                                "ANDPS"));

                                                onSentPosition.accept(location, Way.Sms);
                                            } else {
                                                onPositionFailed();
                                            }
                                        },
                                        null));
                    });
        }
    }

    /**
     * Each constant carries the code used when the settings report ARC and the one used otherwise;
     * several types use one code for both, and Posn and Rposn share "POSN", so their messages
     * carry the same code.
     */
    public enum Type {
        Alarm(
                "ALARM",
                "NALRM"),
        BtAlarm(
                "BTALARM",
                "BTNALARM"),
        PttAlarm(
                "SIDESOS",
                "NSIDESOS"),
        Posn(
                "POSN",
                "POSN"),
        Mposn(
                "MPOS",
                "MPOS"),
        Rposn(
                "POSN",
                "POSN"),
        Mandown(
                "Mdown",
                "NMDWN"),
        AppOn(
                "APPON",
                "APPON"),
        AppOff(
                "APPOFF",
                "APPOFF"),
        CheckIn(
                "Checkin",
                "Checkin"),
        CheckOut(
                "Checkout",
                "Checkout"),
        Duress(
                "DURESS",
                "NDURESS");

        private String _typeString;
        private String _notArcString;

        Type(String typeString, String notArcType) {
            _typeString = typeString;
            _notArcString = notArcType;
        }

        public String typeString() {
            return _typeString;
        }

        public String notArcType() {
            return _notArcString;
        }
    }

    public enum Way {
        Http,
        Sms
    }

    public enum Freshness {
        /**
         * Last stored position.
         */
        Stored,
        /**
         * New fresh position.
         */
        New,
        /**
         * No position.
         */
        NoLocation
    }

    public interface PositionSendingResult {
        Optional<Location> location();

        Way way();
    }

    public enum SmsAllowance {
        SmsAllowed, HttpOnly
    }

    /**
     * Decides which fallback the constructor's second callback may use. The old-position check is
     * a Supplier read on every oldPositionAllowed call, so a custom strategy can follow a value
     * that changes at runtime; the empty flag is fixed at construction.
     */
    public static final class PositionAcceptStrategy {
        private final Supplier<Boolean> _oldPositionAllowed;
        private final boolean _emptyPositionAllowed;

        public static final PositionAcceptStrategy FRESH_ONLY
                = new PositionAcceptStrategy(() -> false, false);

        public static final PositionAcceptStrategy OLD_ALLOWED
                = new PositionAcceptStrategy(() -> true, false);

        /**
         * EMPTY_ALLOWED still prefers a stored location; an empty report is used only when none is
         * stored.
         */
        public static final PositionAcceptStrategy EMPTY_ALLOWED
                = new PositionAcceptStrategy(() -> true, true);

        public PositionAcceptStrategy(Supplier<Boolean> oldPositionAllowed,
                                      boolean emptyPositionAllowed) {
            _oldPositionAllowed = oldPositionAllowed;
            _emptyPositionAllowed = emptyPositionAllowed;
        }

        public boolean oldPositionAllowed() {
            return _oldPositionAllowed.get();
        }

        public boolean emptyPositionAllowed() {
            return _emptyPositionAllowed;
        }
    }

    /**
     * Field initializers run before the constructor body, so this and the other subscriptions
     * exist before any callback started in the constructor can fire them.
     */
    private RunnableSubscription _failedEvent =
            new RunnableSubscription();

    /**
     * Wraps both values in one anonymous result; every receiver gets the same object.
     */
    private void onPositionSent(final Optional<Location> location,
                                final Way way) {
        _sentEvent.receive(new PositionSendingResult() {
            @Override
            public Optional<Location> location() {
                return location;
            }

            @Override
            public Way way() {
                return way;
            }
        });
    }

    private void onPositionFailed() {
        _failedEvent.run();
    }

    public Subscription<Runnable> failedEvent() {
        return _failedEvent;
    }

    private ReceiverSubscription<PositionSendingResult>
            _sentEvent =
            new ReceiverSubscription<>();

    public Subscription<Receiver<PositionSendingResult>>
    sentEvent() {
        return _sentEvent;
    }

    private ReceiverSubscription<Freshness>
            _gotLocationEvent =
            new ReceiverSubscription<>();

    public Subscription<Receiver<Freshness>>
    gotLocationEvent() {
        return _gotLocationEvent;
    }
}
