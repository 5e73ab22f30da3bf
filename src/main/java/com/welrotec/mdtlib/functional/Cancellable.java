package com.welrotec.mdtlib.functional;

/**
 * A pending request that can be called off.
 */
public interface Cancellable {
    void cancel();
}
