/*
 * A single capability: close the current screen.
 */
package com.evsania.s4h.contexts;

public interface ControlNavigation {
    void closeThis();
}
