/*
 * Defines what OptionsRootView asks of its controller. The show* and is* queries decide which menu
 * entries exist when the view is built. positionSending, checkSending, isCheckInActivated and
 * showExitButton are polled again by update(). The on* methods receive clicks, dialog cancels and
 * confirmation results. The Android context comes from HaveAndroidContext, and the view uses it
 * for strings, dialogs and its fragment manager.
 */
package com.evsania.s4h.views.options.root;

import com.welrotec.mdtlib.views.interfaces.HaveAndroidContext;
import com.evsania.domain.CheckSending;
import com.evsania.s4h.views.IdleScreen;
import com.evsania.s4h.views.viewdata.MandownStatus;

public interface OptionsRootViewControllerInterface extends HaveAndroidContext {
    void onBackPressed();

    boolean showBluetooth();

    boolean showManualPosition();

    void onBluetooth();

    void onManualPosition();

    boolean showVoiceMemo();

    void onVoiceMemo();

    boolean showTravelsafe();

    void onTravelsafe();

    boolean showCheckInOut();

    void onCheckInOut();

    boolean showActivitySchedule();

    boolean isActivityScheduleEnabled();

    void onActivitySchedule();

    void onUserInfoClicked();

    void onAdvancedSettingsClicked();

    void onTileSelectionMenu();

    boolean showPttMenu();

    void onPttMenu();

    boolean showSureCamMenu();

    void onSureCamMenu();

    boolean showMandownMenu();

    /**
     * The view hides the fall detection entry when this returns Disabled, even if
     * showMandownMenu() is true.
     */
    MandownStatus mandownStatus();

    void onMandownMenu();

    void onSupport();

    void onAbout();

    boolean showLogActivity();

    void onLogActivity();

    void onExit();

    boolean showExitButton();

    boolean positionSending();

    /**
     * May return null. The view then leaves the check-in and check-out progress dialogs unchanged.
     */
    CheckSending checkSending();

    boolean isCheckInActivated();

    void onManualPositionCancel();
    void onCheckInCancel();
    void onCheckOutCancel();

    void turnOnFingerprint();
    void successConfirmation(IdleScreen.DialogType dialogType);
    void alarmConfirmation(IdleScreen.DialogType dialogType);
    /**
     * Read once when the fingerprint switch is created, to set its starting position.
     */
    boolean fingerprintStatus();
    boolean isFingerprintAvailable();
    void toggleFingerprint();
    /**
     * Called when the check-in/out success dialog is closed by its button or cancelled.
     */
    void continueCheckInOut();

    boolean showTextActivity();
    void onTextActivity();
    void onUserPinDialogCancel();


    void onCheckCancelActivity();
    void onCheckUpdateActivity();
    void onCheckTextActivity();
    void onCheckButtonCancel();
    void onRequestActivityStatus(String activityStatus);

    boolean showBroadcastMessages();

    boolean hasBroadcastMessages();

    void onBroadcastMessagesScreen();

}
