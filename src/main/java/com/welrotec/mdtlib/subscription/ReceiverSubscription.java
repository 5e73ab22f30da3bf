/*
 * Acts as a Receiver itself: each received event is forwarded through run to every subscribed
 * receiver in subscription order.
 */
package com.welrotec.mdtlib.subscription;

import com.welrotec.mdtlib.functional.Receiver;

@SuppressWarnings("WeakerAccess")
public final class ReceiverSubscription<T> extends BaseSubscription<Receiver<T>> implements Receiver<T> {

    @Override
    public final void receive(T event) {
        run(receiver -> receiver.receive(event));
    }
}
