/*
 * Runs the action once after delay milliseconds on the constructing thread's Looper, then
 * terminates; if the operation already ended, the action is skipped.
 */
package com.welrotec.mdtlib.operation;

import android.os.Handler;

public final class FakeOperation extends SimpleOperation {

    public FakeOperation(long delay, final Runnable action) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isEnded()) {
                    return;
                }
                action.run();
                terminate();
            }
        }, delay);
    }
}
