package com.welrotec.mdtlib.operation;

import com.welrotec.mdtlib.subscription.interfaces.Subscription;

/**
 * Operation like entity which can be terminated.
 *
 */
public interface Operation {
    /**
     * Fires when the operation ends.
     */
    Subscription<Runnable> endedEvent();
    void terminate();
}
