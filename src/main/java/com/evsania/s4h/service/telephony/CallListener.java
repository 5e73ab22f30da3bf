/*
 * Turns the phone's call-state changes into "call started" and "call ended" callbacks for one
 * outgoing call. attachTo registers a TelephonyCallback on newer platforms or a legacy
 * PhoneStateListener on older ones, and both feed the same state handler. The _started flag pairs
 * an off-hook state with the next idle state, so each call fires each handler once. Callers set
 * handlers with onCallStarted and onCallEnded, call restart before each new call, and call reset
 * and detachFrom when done.
 */
package com.evsania.s4h.service.telephony;

import android.content.Context;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyCallback;
import android.telephony.TelephonyManager;

import com.evsania.debug.Logger;

class CallListener {

    private static final String LOG_KEY = "CallListener";
    /**
     * SDK level from which registerTelephonyCallback is available; below it the PhoneStateListener
     * path is used.
     */
    private static final int version2Api = 31;
    private Runnable _onEnded;
    private Runnable _onStarted;
    /**
     * True from an off-hook state until the next idle state; it decides whether a state change
     * fires a handler.
     */
    private boolean _started;
    private CallStateListener1 _callStateListener1;
    private CallStateListener2 _callStateListener2;
    private Context _context;

    public CallListener(Context _context) {
        this._context = _context;
    }

    public void attachTo(TelephonyManager telephonyManager) {
        if (Build.VERSION.SDK_INT >= version2Api) {
            _callStateListener2 = new CallStateListener2();
            // Uses the main executor, so call-state handlers run on the main thread.
            telephonyManager.registerTelephonyCallback(_context.getMainExecutor(), _callStateListener2);
        } else {
            _callStateListener1 = new CallStateListener1();
            telephonyManager.listen(_callStateListener1, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    /**
     * Unregisters only the listener type for the running SDK; the null check and clearing make a
     * second call a no-op.
     */
    public void detachFrom(TelephonyManager telephonyManager) {
        if (Build.VERSION.SDK_INT >= version2Api) {
            if (_callStateListener2 != null) {
                telephonyManager.unregisterTelephonyCallback(_callStateListener2);
                _callStateListener2 = null;
            }
        } else {
            if (_callStateListener1 != null) {
                telephonyManager.listen(_callStateListener1, PhoneStateListener.LISTEN_NONE);
                _callStateListener1 = null;
            }
        }
    }


    public void onCallEnded(Runnable handler) {
        _onEnded = handler;
    }

    public void onCallStarted(Runnable handler) {
        _onStarted = handler;
    }

    /**
     * Re-arms for the next call and keeps the handlers, so the next off-hook state fires the start
     * handler again.
     */
    public void restart() {
        _started = false;
    }

    /**
     * Clears the handlers as well, so any later state change only updates _started and runs
     * nothing.
     */
    public void reset() {
        _started = false;

        onCallEnded(null);
        onCallStarted(null);
    }

    // region supportive classes
    private class CallStateListener1 extends PhoneStateListener {

        @Override
        public void onCallStateChanged(int state, String phoneNumber) {
            onCallStateChangedInternal(state);
        }
    }

    private class CallStateListener2 extends TelephonyCallback implements TelephonyCallback.CallStateListener {

        @Override
        public void onCallStateChanged(int state) {
            onCallStateChangedInternal(state);
        }
    }
    //endregion

    // region callbacks
    private void onCallStateChangedInternal(int state) {
        // Example: OFFHOOK runs the start handler and sets _started; a second OFFHOOK runs
        // nothing; IDLE runs the end handler and clears _started; a second IDLE runs nothing.
        switch (state) {
            //Hang up
            case TelephonyManager.CALL_STATE_IDLE:
                Logger.d(LOG_KEY, "Outgoing Call finished");
                // An idle state with no off-hook before it is ignored, so no end handler runs
                // without a start.
                if (_started) {
                    if (_onEnded != null) {
                        _onEnded.run();
                    }
                    _started = false;
                }
                break;
            // Outgoing call
            case TelephonyManager.CALL_STATE_OFFHOOK:
                Logger.d(LOG_KEY, "Outgoing Call Starting");
                // Repeated off-hook reports during the same call do not run the start handler
                // again.
                if (!_started) {
                    if (_onStarted != null) {
                        _onStarted.run();
                    }
                }
                _started = true;
                break;
            // Incoming call
            case TelephonyManager.CALL_STATE_RINGING:
                // Ringing does not change _started; an answered incoming call still reaches the
                // off-hook case.
                break;
        }
    }
    //endregion
}
