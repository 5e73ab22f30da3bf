/*
 * Posts the action through CTHandler after the given timeout, then terminates; an operation
 * already ended skips the action but still calls terminate.
 */
package com.welrotec.mdtlib.operation;

import com.welrotec.mdtlib.concurrency.CTHandler;

/**
 * Delayed action operation. Terminates right after action fulfillment.
 *
 */
public class TimerOperation extends SimpleOperation {

    public TimerOperation(final long timeout, final Runnable action) {
        CTHandler.get().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isEnded()) {
                    action.run();
                }
                terminate();
            }
        }, timeout);
    }
}
