/*
 * A Runnable that, when run, runs every subscribed Runnable in subscription order.
 */
package com.welrotec.mdtlib.subscription;

public final class RunnableSubscription extends BaseSubscription<Runnable> implements Runnable {

    public void run() {
        run(Runnable::run);
    }
}
