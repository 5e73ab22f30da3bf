/*
 * Lets a handler report whether it fully consumed a back press or whether normal back handling
 * should continue.
 */
package com.welrotec.mdtlib.views;

public interface BackHandler {
    public enum BackResult {
        FullyHandled,
        ContinueHandling
    }

    public BackResult handleBack();
}
