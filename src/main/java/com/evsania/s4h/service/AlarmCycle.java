/*
 * Runs one alarm as a chain of child operations, where each step replaces the active child through
 * setSlave: position sending, then an optional VoIP or phone call, loudspeaker setup and a closing
 * timer. The alarm type given to the constructor decides whether a position message is sent,
 * whether a call follows it and whether a raise-alarm request goes out. Progress reaches the owner
 * through the callbacks passed in, mainly the AlarmStep receiver. Volume changes made for the
 * loudspeaker are undone when the call ends.
 */
package com.evsania.s4h.service;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;

import androidx.core.content.ContextCompat;

import com.annimon.stream.Optional;
import com.welrotec.mdtlib.functional.Receiver;
import com.welrotec.mdtlib.operation.CompositeOperation;
import com.welrotec.mdtlib.operation.Operation;
import com.welrotec.mdtlib.operation.TimerOperation;
import com.evsania.api.ApiServer;
import com.evsania.debug.Logger;
import com.evsania.s4h.apiclient.ApiClient;
import com.evsania.s4h.dispatch.SettingsManager;
import com.evsania.s4h.service.telephony.RedialCaller;
import com.evsania.s4h.service.telephony.TwilioVoiceCaller;
import com.evsania.s4h.service.verification.CallProxy;
import com.evsania.s4h.utils.TelephonyUtils;

import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class AlarmCycle extends CompositeOperation {
    private final static String LOG_TAG = "AlarmCycle";

    private static final int CALL_STREAM_TYPE = AudioManager.STREAM_VOICE_CALL;
    private static final int GPS_TIMEOUT_SECONDS = 20;
    /**
     * Pause between a message sent by SMS and the call: 3 s, given to TimerOperation as 3000 ms.
     */
    private static final long AFTER_SMS_CALL_DELAY = TimeUnit.SECONDS.toMillis(3);
    private Context _context;
    private EvsaniaService _evsaniaService;
    private SendPosition.Type _positionSendType;
    private Date _startTime;
    private Runnable _callStarted;
    private Receiver<EvsaniaServiceInterface.AlarmStep> _callStep;
    /**
     * Cancels the RedialCaller when this cycle ends; kept so it can be unsubscribed once the call
     * ends on its own or its listener fails.
     */
    private Runnable _redialCancelSubscription;
    /**
     * Call-stream volume to restore after the call; null means boostCallSoundVolume changed
     * nothing, so nothing is restored.
     */
    private Integer _savedCallVolume;
    private EvsaniaService.AlarmType _alarmType;

    public AlarmCycle(
        Context context,
        final EvsaniaService evsaniaService,
        final Receiver<SendPosition.Freshness> positionFreshnessReceiver,
        final Receiver<SendPosition.PositionSendingResult> sendingReceiver,
        final Date startTime,
        final Runnable noPositionEvent,
        final Runnable callStarted,
        final Receiver<EvsaniaServiceInterface.AlarmStep> callStep,
        SendPosition.Type positionSendType,
        EvsaniaService.AlarmType alarmType) {

        _startTime = startTime;
        _callStarted = callStarted;
        _callStep = callStep;
        _context = context.getApplicationContext();
        _evsaniaService = evsaniaService;
        _positionSendType = positionSendType;

        // The type is checked after the fields are set but before any operation starts, so a null
        // type leaves nothing running.
        if (alarmType == null) {
            throw new IllegalArgumentException("type should be set");
        }
        _alarmType = alarmType;
        switch (alarmType) {
            // No call and no raise request; once the message is sent over HTTP, a 4000 ms timer
            // becomes the child.
            case OnlyMessage:
                configurePositionSending(
                        false,
                        SendPosition.SmsAllowance.HttpOnly,
                        positionFreshnessReceiver,
                        sendingReceiver,
                        noPositionEvent,
                    false);
                break;
            // No call, SMS fallback as set in settings, and a raise-alarm request sent at once.
            case AltMessageAndRaiseRequest:
                configurePositionSending(
                        false,
                        SendPosition.smsAllowedIf(SettingsManager.instance(context).isSmsFallbackEnabled()),
                        positionFreshnessReceiver,
                        sendingReceiver,
                        noPositionEvent,
                        true);
                break;
            // Both message-and-call types share one path: the call follows the sent message or a
            // failed position.
            case AltMessageAndCall:
            case MessageAndCall:
                configurePositionSending(
                        true,
                        SendPosition.smsAllowedIf(SettingsManager.instance(context).isSmsFallbackEnabled()),
                        positionFreshnessReceiver,
                        sendingReceiver,
                        noPositionEvent,
                        false);
                break;
            case OnlyCall:
                makeCall();
                break;
        }
    }

    public EvsaniaService.AlarmType getType() {
        return _alarmType;
    }

    private void configurePositionSending(
            boolean callAfterPosition,
            SendPosition.SmsAllowance smsAllowance,
            Receiver<SendPosition.Freshness> positionFreshnessReceiver,
            Receiver<SendPosition.PositionSendingResult> sendingReceiver,
            Runnable noPositionEvent,
            boolean isSendAlarmRequest) {
        // With a call to follow, an old position is accepted; without one, even an empty position
        // may be sent.
        SendPosition.PositionAcceptStrategy positionAcceptStrategy = callAfterPosition
                ? SendPosition.PositionAcceptStrategy.OLD_ALLOWED
                : SendPosition.PositionAcceptStrategy.EMPTY_ALLOWED;
        SendPosition sendPosition = new SendPosition(
                this._context,
                _positionSendType,
                _startTime,
                GPS_TIMEOUT_SECONDS,
                positionAcceptStrategy,
                smsAllowance,
                _evsaniaService.getRouterInfo());
        sendPosition.gotLocationEvent().subscribe(positionFreshnessReceiver);
        if (callAfterPosition) {
            // A failed position still leads to the call, so the call does not depend on a location
            // fix.
            sendPosition.failedEvent().subscribe(this::makeCall);
        }

        // The raise request goes out right away, not after the position is sent.
        if (isSendAlarmRequest) {
            makeRaiseAlarmRequest();
        }

        sendPosition.failedEvent().subscribe(noPositionEvent);
        sendPosition.sentEvent().subscribe(sendingReceiver);
        sendPosition.sentEvent().subscribe(state -> onMessageSent(state.way(), callAfterPosition));
        // Sending becomes the active child; later setSlave calls in the call path replace it.
        setSlave(sendPosition);
    }

    private void onMessageSent(SendPosition.Way way,
                               boolean callAfterPosition) {
        if (callAfterPosition) {
            // HTTP sends call at once; SMS sends first wait AFTER_SMS_CALL_DELAY. Any other way
            // starts no call.
            if (way.equals(SendPosition.Way.Http)) {
                makeCall();
            } else if (way.equals(SendPosition.Way.Sms)) {
                postMakeCallAfterSms();
            }
        } else {
            setSlave(new TimerOperation(4000, this::endCycle));
        }
    }

    private void postMakeCallAfterSms() {
        setSlave(new TimerOperation(AFTER_SMS_CALL_DELAY, this::makeCall));
    }

    private void makeCall() {
        _callStarted.run();
        // No VoIP token -- call with Android phone
        Operation tokenReceiving = ApiClient.instance().alarmVoipToken(either -> either.apply(problem -> {
            Logger.d(LOG_TAG, "Haven't received VoIP token: " + problem);
            makePhoneCall();
        }, this::makeVoipCall));

        // alarmVoipToken gives either an operation to keep as the child while the token is
        // fetched, or null, in which case the phone call starts here.
        if (tokenReceiving != null) {
            setSlave(tokenReceiving);
        } else {
            makePhoneCall();
        }
    }

    private void makeVoipCall(String voipToken) {
        TwilioVoiceCaller twilioVoiceCaller = new TwilioVoiceCaller(_context, voipToken, _callStep, this::onCallEnded, this::makePhoneCall);
        // If TwilioVoiceCaller did not start its call, the phone call takes over; otherwise the
        // caller becomes the child and reports back through onCallEnded or makePhoneCall.
        if (twilioVoiceCaller.isCallStarted()) {
            setSlave(twilioVoiceCaller);
        } else {
            makePhoneCall();
        }
    }

    private void makePhoneCall() {
        // Clears the current child, such as the token operation or a VoIP caller, before the phone
        // path takes over.
        setSlave(null);
        // Without telephony or the CALL_PHONE permission, only CallFailed is reported and no
        // closing timer is set.
        if (!TelephonyUtils.isTelephonyAvailable(_context)
                || ContextCompat.checkSelfPermission(_context, Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            _callStep.receive(EvsaniaServiceInterface.AlarmStep.CallFailed);
            return;
        }
        _callStep.receive(EvsaniaServiceInterface.AlarmStep.Calling);
        String phoneNumber = getAlarmNumber();
        // The RedialCaller is not made the child; it dials through CallProxy and reports back via
        // onCallEnded, handleLoudspeaker and onCallListenerFailed.
        RedialCaller redial = new RedialCaller(
                _context,
                this::onCallEnded,
                s -> CallProxy.callNumber(_context, s, true),
                phoneNumber,
                this::handleLoudspeaker,
                this::onCallListenerFailed);
        _redialCancelSubscription = redial::cancel;
        endedEvent().subscribe(_redialCancelSubscription);
    }

    private void makeRaiseAlarmRequest() {
        SettingsManager settings = SettingsManager.instance(_context);
        Optional<String> firebaseId = settings.firebaseIdSentToServer();
        Optional<String> codePhoneVerifiedWith = settings.codePhoneVerifiedWith();
        // Sent only on the old API when the firebase id, verification code and phone number are
        // all stored; the reply and any problem are ignored.
        if (!settings.useNewApi() && firebaseId.isPresent() && codePhoneVerifiedWith.isPresent()) {
            settings.phoneNumber().ifPresent(phone -> ApiServer.instance().raiseAlarm(phone,
                    codePhoneVerifiedWith.get(), firebaseId.get(), either -> either.apply(problem -> {}, response -> {})));
        }
    }

    private void onCallEnded() {
        // Volume is restored before the isEnded check, so it comes back even when the cycle has
        // already ended.
        if (_savedCallVolume != null) {
            AudioManager audio = (AudioManager) _context.getSystemService(Context.AUDIO_SERVICE);
            Logger.d(LOG_TAG, "Return sound volume to " + _savedCallVolume);
            audio.setStreamVolume(CALL_STREAM_TYPE, _savedCallVolume, 0);
            _savedCallVolume = null;
        }
        if (isEnded()) {
            return;
        }
        // The call is over, so ending the cycle no longer needs to cancel the redialer.
        if (_redialCancelSubscription != null) {
            endedEvent().unsubscribe(_redialCancelSubscription);
        }
        _callStep.receive(EvsaniaServiceInterface.AlarmStep.Finished);
        setSlave(new TimerOperation(4000, this::endCycle));
    }

    private void onCallListenerFailed() {
        if (isEnded()) {
            return;
        }
        if (_redialCancelSubscription != null) {
            endedEvent().unsubscribe(_redialCancelSubscription);
        }
        // Unlike a normal call end, no Finished step is sent and the closing timer is 10000 ms.
        setSlave(new TimerOperation(10 * 1000, this::endCycle));
    }

    private void handleLoudspeaker() {
        // Called by RedialCaller; does nothing unless the loudspeaker setting is on.
        if (SettingsManager.instance(_context).loudspeakerEnabled()) {
            startLoudspeakerWait();
        }
    }

    private void startLoudspeakerWait() {
        int delaySeconds = SettingsManager.instance(_context).loudspeakerDelay();    // delay before enabling speakerphone, if configured
        // A delay of zero or less switches at once; a delay of 5 sets a 5000 ms timer as the
        // child, which clears itself after switching.
        if (delaySeconds <= 0) {
            enableLoudspeaker();
        } else {
            setSlave(new TimerOperation(delaySeconds * 1000, () -> {
                enableLoudspeaker();
                setSlave(null);
            }));
        }
    }

    @SuppressWarnings("deprecation")
    private void boostCallSoundVolume(AudioManager audio) {
        int oldVolume = audio.getStreamVolume(CALL_STREAM_TYPE);
        int maxVolume = audio.getStreamMaxVolume(CALL_STREAM_TYPE);
        // Example: old 3, max 7: the stream is set to 7; if it reads back 7, 3 is saved for
        // onCallEnded, and if it still reads 3 nothing is saved.
        if (maxVolume != oldVolume) {
            audio.setStreamVolume(CALL_STREAM_TYPE, maxVolume, 0);
            int newVolume = audio.getStreamVolume(CALL_STREAM_TYPE);
            Logger.d(LOG_TAG, String.format(Locale.US, "Boosting sound volume: oldVolume=%d, maxVolume=%d, newVolume=%d",
                    oldVolume, maxVolume, newVolume));
            if (newVolume != oldVolume) {
                _savedCallVolume = oldVolume;
            }
        }
    }

    @SuppressWarnings("deprecation")
    private void enableLoudspeaker() {
        AudioManager audioManager = (AudioManager) _context.getSystemService(Context.AUDIO_SERVICE);
        // The mode is set to in-call before the speaker is switched on; if the speaker still reads
        // off, the call volume is raised instead.
        audioManager.setMode(AudioManager.MODE_IN_CALL);
        audioManager.setSpeakerphoneOn(true);
        if (!audioManager.isSpeakerphoneOn()) {
            Logger.i(LOG_TAG, "Cannot turn on speakerphone. Try to boost sound volume.");
            boostCallSoundVolume(audioManager);
        }
    }

    private String getAlarmNumber() {
        return SettingsManager.instance(_context).alarmCallNumber();
    }

    private void endCycle() {
    }
}
