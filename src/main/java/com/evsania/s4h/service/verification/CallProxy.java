/*
 * Dials a number, sending non-alarm calls through a ServerRequestVerificator first and placing
 * alarm calls at once.
 */
package com.evsania.s4h.service.verification;

import android.content.Context;

import com.welrotec.mdtlib.utils.CallUtils;
import com.evsania.s4h.apiclient.RegistrationApi;
import com.evsania.s4h.apiclient.ServerRequestVerificator;

public class CallProxy {
    public static void callNumber(Context context, String number, boolean toAlarm) {
        if (!toAlarm){
            // Wraps the dial in a Runnable, so ServerRequestVerificator decides when, or whether,
            // it runs.
            final Runnable callIfConnectionOk = () -> CallUtils.callNumber(context, number);
            new ServerRequestVerificator(context, RegistrationApi.instance()).verifyActionIfExpired(callIfConnectionOk);
        }else{
            // Alarm calls skip the verification step entirely.
            CallUtils.callNumber(context, number);
        }
    }
}
