/*
 * Startup-flow actions a host implements, none returning a value: five goTo methods, four
 * on-prefixed callbacks and abortStartup.
 */
package com.evsania.s4h.contexts;

public interface StartupNavigation {
    void goToExistingCustomer();
    void goTo2FactorCode();
    void goToNewCustomer();
    void goToEnterDevice();
    void goToNeedHelp();
    void onNumberEntered();
    void onCodeConfirmed();
    void onSplashCompletedVerification();
    void onTermsAndConditionsConfirmed();
    void abortStartup();
}
