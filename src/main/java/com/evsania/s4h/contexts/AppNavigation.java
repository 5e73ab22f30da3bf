/*
 * Screen and permission navigation that an app host offers on top of CloseThis.
 * getPermissionsCheckedChannel exposes a Kotlin coroutine Channel that carries Unit signals.
 */
package com.evsania.s4h.contexts;

import kotlin.Unit;

import kotlinx.coroutines.channels.Channel;

public interface AppNavigation extends CloseThis {
    void goToCreationActivity(String schedule);
    void goToExtensionActivity();
    void goToNotifications();
    void goToUserInfo();
    void goToOptionsRoot();
    void checkPermissions();
    void goToAdvancedSettings();
    void showPermission(String permission);
    void showPermissions();
    Channel<Unit> getPermissionsCheckedChannel();
}
