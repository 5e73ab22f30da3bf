/*
 * Lets a host switch its visibility over the lock screen on and off.
 */
package com.evsania.s4h.contexts;

public interface LockScreenVisibility {
    void enableLockScreenVisibility();
    void disableLockScreenVisibility();
}
