/*
 * Places a call to one number and keeps redialling it until a finished call counts as successful
 * or cancel is called. The constructor attaches a CallListener and dials at once. Each call end
 * goes to finishOrRedial, which asks LastCallStateRetriver about the result and then either
 * reports success or dials again. If the listener cannot be attached, the failure callback runs
 * and the first call is still placed, but no end handler is set, so no redial or success report
 * follows.
 */
package com.evsania.s4h.service.telephony;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.welrotec.mdtlib.functional.Cancellable;

public final class RedialCaller implements Cancellable {
    private final String _number;

    /**
     * Implements this interface and make call inside {@link #startCall(String)}
     */
    public interface Caller {
        void startCall(String number);
    }

    private final Context _context;
    private final Runnable _callSucceedListener;
    private final Caller _caller;
    private CallListenerLogger _listenerLogger;
    private Runnable _onCallListenerFailed;
    private final CallListener _callListener;
    private boolean _isCanceled;

    /**
     * @param callSucceedListener - listener which will be called once call to specified number is successful
     * @param caller              - call maker, {@link RedialCaller} will invoke
     *                            startCall(String) with the specified number
     *                            for each call attempt
     * @param onCallListenerFailed called when the call listener could not be attached
     */
    public RedialCaller(
            final Context context,
            final Runnable callSucceedListener,
            final Caller caller,
            final String number,
            final Runnable onFirstCallStarted,
            final Runnable onCallListenerFailed) {
        _context = context;
        _callSucceedListener = callSucceedListener;
        _caller = caller;
        _number = number;
        _listenerLogger = new CallListenerLogger(context);
        _onCallListenerFailed = onCallListenerFailed;
        // All fields used by initAndGetCallListener, the logger and failure callback, must be set
        // before this line, and makeCall comes last so the listener is ready before dialling.
        _callListener = initAndGetCallListener(onFirstCallStarted);

        makeCall();
    }

    private TelephonyManager getTelephonyManager() {
        return (TelephonyManager) _context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private CallListener initAndGetCallListener(final Runnable onFirstCallStarted) {
        final CallListener listener = new CallListener(_context);
        TelephonyManager tm = getTelephonyManager();

        try {
            listener.attachTo(tm);
            _listenerLogger.logSuccess();
        } catch (Throwable e) {
            _listenerLogger.logException(e);
            _onCallListenerFailed.run();
            // The listener is returned without handlers, so its state changes trigger nothing.
            return listener;
        }

        // The start handler stays set across redials, and makeCall calls restart each time, so it
        // runs on the off-hook state of every attempt.
        listener.onCallStarted(onFirstCallStarted);
        listener.onCallEnded(this::finishOrRedial);

        return listener;
    }

    private void deregisterCallListener() {
        // Handlers are cleared before detaching, so even if detaching throws, later state events
        // run nothing.
        _callListener.reset();
        try {
            _callListener.detachFrom(getTelephonyManager());
        } catch (Throwable e) {
            // detaching failures are ignored
        }
    }

    private void makeCall() {
        // Clears _started before dialling, so this call's off-hook state counts as a new start.
        _callListener.restart();
        _caller.startCall(_number);
    }

    @Override
    public void cancel() {
        // The flag makes repeated cancels no-ops; it is also checked by the asynchronous result in
        // finishOrRedial.
        if (!_isCanceled) {
            deregisterCallListener();
            _isCanceled = true;
        }
    }

    private void finishOrRedial() {
        new LastCallStateRetriver(_context, _number, isSuccess -> {
            // The result arrives asynchronously, so a cancel made in between stops both the
            // success callback and the redial.
            if (_isCanceled) {
                return;
            }

            if (isSuccess) {
                deregisterCallListener();
                _callSucceedListener.run();
            } else {
                makeCall();
            }
        });
    }
}
