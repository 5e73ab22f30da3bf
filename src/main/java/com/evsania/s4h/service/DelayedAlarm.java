/*
 * Sends a timer-start or timer-cancel message carrying the last known location, as a
 * CompositeOperation whose child is the pending send. enable first asks PositionObtainer for a
 * fresher fix and sends once that request ends, while disable sends straight away. Both show an
 * error toast instead when no location has ever been stored. Each send goes through the API client
 * with an SMS fallback, fires sendingMessageEvent and records the sent position in
 * PositionSendingStats.
 */
package com.evsania.s4h.service;

import android.content.Context;

import com.annimon.stream.Optional;
import com.welrotec.mdtlib.operation.CompositeOperation;
import com.welrotec.mdtlib.operation.Operation;
import com.welrotec.mdtlib.subscription.RunnableSubscription;
import com.welrotec.mdtlib.subscription.interfaces.Subscription;
import com.welrotec.mdtlib.utils.SmsUtils;
import com.welrotec.mdtlib.utils.ToastUtils;
import com.evsania.api.MessageFormatter;
import com.evsania.domain.Location;
import com.evsania.s4h.R;
import com.evsania.s4h.apiclient.ApiClient;
import com.evsania.s4h.dispatch.SettingsManager;

import java.util.Date;

public class DelayedAlarm extends CompositeOperation implements EvsaniaServiceInterface.DelayedAlarm {
    /**
     * Seconds enable waits for a fresh fix before sending with whatever location is stored.
     */
    private static final int TIMEOUT_SECONDS = 15;
    private EvsaniaService _evsaniaService;
    private PositionSendingStats _sendingStats;
    private Context _context;
    /**
     * Fired just before each send starts, after the verification check passes.
     */
    private RunnableSubscription _sendingMessageEvent = new RunnableSubscription();

    public DelayedAlarm(Context context, PositionSendingStats sendingStats, final EvsaniaService evsaniaService) {
        _sendingStats = sendingStats;
        _context = context.getApplicationContext();
        _evsaniaService = evsaniaService;
    }

    /**
     * Gate for both enable and disable: a message is sent only when a last location exists.
     */
    public boolean isPossible() {
        return PositionObtainer.instance(_context).lastLocation() != null;
    }

    public void enable() {
        // The time is taken when the timer is enabled, not when the message goes out after the fix
        // wait.
        final Date now = new Date();
        Runnable sendingAction = () -> {
            if (isPossible()) {
                sendMessage(MessageType.Start, now);
            } else {
                showError();
            }
        };

        // Try to get fresh location for timer, but this fix is not necessary:
        // if the fix fails, use the last known.
        Operation positionObtaining = PositionObtainer.instance(_context).requestPosition(TIMEOUT_SECONDS);
        // A null operation means no request was started, so the message is sent at once.
        if (positionObtaining != null) {
            positionObtaining.endedEvent().subscribe(sendingAction);
        } else {
            sendingAction.run();
        }
    }

    public void disable() {
        if (isPossible()) {
            sendMessage(MessageType.Cancel, new Date());
        } else {
            showError();
        }
    }

    public Subscription<Runnable> sendingMessageEvent() {
        return _sendingMessageEvent;
    }

    private void showError() {
        ToastUtils.showShortText(_context, _context.getString(R.string.delayed_alarm_error_message));
    }

    private void showStartSending(final MessageType messageType) {
        ToastUtils.showShortText(_context, _context.getString(messageType.sendingMessage()));
    }

    private void showSent(final MessageType messageType) {
        ToastUtils.showShortText(_context, _context.getString(messageType.sentMessage()));
    }

    private void sendMessage(final MessageType messageType, final Date startedTime) {
        SettingsManager settingsManager = SettingsManager.instance(_context);
        Optional<String> firebaseIdOptional = settingsManager.firebaseIdSentToServer();
        Optional<String> codePhoneVerifiedWithOptional = settingsManager.codePhoneVerifiedWith();
        // By precedence this reads (old API and no firebase id) or no code. Example: new API, no
        // firebase id, code present: the send goes ahead; a missing code always stops it.
        if (!settingsManager.useNewApi() && firebaseIdOptional.isEmpty()
                || codePhoneVerifiedWithOptional.isEmpty()) {
            return;                     // User has not yet verified his phone
        }

        showStartSending(messageType);
        ApiClient apiClient = ApiClient.instance();
        Optional<Location> lastLocation = Optional.ofNullable(PositionObtainer.instance(_context).lastLocation());
        _sendingMessageEvent.run();
        // The send operation stays the child until either callback clears it; the first callback
        // handles success over the API.
        setSlave(apiClient.sendPosition(null, lastLocation,
                _evsaniaService.getRouterInfo(),
                startedTime,
                () -> {
                    setSlave(null);
                    showSent(messageType);
                    lastLocation.ifPresent(_sendingStats::onPositionSent);
                },
                () -> {
                    // The fallback SMS carries the current time rather than startedTime, plus the
                    // fixed tag shown; the sent toast is still shown.
                    SmsUtils.sendSms(settingsManager.alarmSmsNumber(), MessageFormatter.format(messageType.code(), new Date(), lastLocation, "ANDPS"));
                    showSent(messageType);
                    setSlave(null);
                    lastLocation.ifPresent(_sendingStats::onPositionSent);
                },
                messageType.code()
        ));
    }

    /**
     * Pairs each message code with the string resources for its sending and sent toasts.
     */
    private enum MessageType {
        Start("TimerStart",
                R.string.delayed_alarm_sending,
                R.string.delayed_alarm_sent),
        Cancel("TimerCancel",
                R.string.delayed_alarm_cancelling,
                R.string.delayed_alarm_cancelled);

        private String _code;
        private int _sendingMessage;
        private int _sentMessage;

        MessageType(String code, int sendingMessage, int sentMessage) {
            _code = code;
            _sendingMessage = sendingMessage;
            _sentMessage = sentMessage;
        }

        public String code() {
            return _code;
        }

        public int sendingMessage() {
            return _sendingMessage;
        }

        public int sentMessage() {
            return _sentMessage;
        }
    }
}
