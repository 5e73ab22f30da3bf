package com.evsania.s4h.contexts;

/**
 * For screens that can open a web address in the device's browser.
 */
public interface CanOpenExternalBrowser {
    void openExternalBrowser(String url);
}
