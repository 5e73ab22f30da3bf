/*
 * Wraps the system Vibrator service. The constructor checks both the context and the looked-up
 * service with Assertion.nonNull. vibrate then runs the motor for the given milliseconds, and
 * stopVibrate cancels it.
 */
package com.welrotec.mdtlib.utils;

import android.content.Context;
import android.os.Vibrator;

public class VibraControl {
    public VibraControl(Context context) {
        Assertion.nonNull(context);
        _vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        Assertion.nonNull(_vibrator);
    }

    public void vibrate(long milliseconds) {
        _vibrator.vibrate(milliseconds);
    }

    public void stopVibrate() {
        _vibrator.cancel();
    }

    private final Vibrator _vibrator;
}
