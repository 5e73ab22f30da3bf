/*
 * Drives the options menu: it decides which entries appear, sends taps to context navigation or
 * the bound EvsaniaService, and runs the activity and check-in/out flows. Each activation
 * subscribes to settings changes and binds the service; once bound, service events for position
 * and check results update settings or notify the view. Server requests through context().api()
 * need a stored Firebase id, verification code and phone number. In check-in/out, a status lookup
 * may show a choice dialog kept in _dialog; its callbacks set _activityMode and call the service,
 * and continueCheckInOut then acts on that mode, behind a PIN confirmation unless the verification
 * PIN is N.
 */
package com.evsania.s4h.views.options.root;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import com.annimon.stream.Optional;
import com.welrotec.mdtlib.service.ConnectServiceOperation;
import com.welrotec.mdtlib.views.BasicViewController;
import com.welrotec.mdtlib.views.interfaces.HaveAndroidContext;
import com.evsania.api.ApiServer;
import com.evsania.domain.CheckSending;
import com.evsania.s4h.R;
import com.evsania.s4h.contexts.AppGlobalState;
import com.evsania.s4h.contexts.CloseApp;
import com.evsania.s4h.contexts.CloseThis;
import com.evsania.s4h.contexts.HaveSettings;
import com.evsania.s4h.contexts.OptionsNavigation;
import com.evsania.s4h.di.module.BroadcastMessagesModule;
import com.evsania.s4h.dispatch.ActivitySettings;
import com.evsania.s4h.dispatch.SettingsManager;
import com.evsania.s4h.dispatch.TileSettings;
import com.evsania.s4h.domain.broadcastMessages.HasNotReadBroadcastMessagesUseCase;
import com.evsania.s4h.service.EvsaniaService;
import com.evsania.s4h.service.EvsaniaServiceInterface;
import com.evsania.s4h.service.verification.CallProxy;
import com.evsania.s4h.views.IdleScreen;
import com.evsania.s4h.views.dialogs.Dialogs;
import com.evsania.s4h.views.viewdata.MandownStatus;

import javax.inject.Inject;

import toothpick.Toothpick;

// Options screen controller
public class OptionsRootScreen<ContextType extends HaveAndroidContext & OptionsNavigation & CloseApp & HaveSettings & AppGlobalState & CloseThis>
        extends BasicViewController<ContextType, OptionsRootView> implements OptionsRootViewControllerInterface {

    /**
     * Records which activity action the user chose in the check-in/out flow; set by checkInOut and
     * the onCheck* callbacks, read by continueCheckInOut, and starts as NONE so continueCheckInOut
     * does nothing until a choice is made.
     */
    private ActivityMode _activityMode = ActivityMode.NONE;
    /**
     * Holds the choice dialog most recently shown by checkInOut so the onCheck* callbacks and
     * onUserPinDialogCancel can close it; it stays null until checkInOut shows one.
     */
    private AlertDialog _dialog = null;

    /**
     * Filled by Toothpick in spawnView from the broadcast-messages scope; hasBroadcastMessages
     * reads it.
     */
    @Inject
    public HasNotReadBroadcastMessagesUseCase hasNotReadBroadcastMessagesUseCase;

    /**
     * Pending activity action: SET leads to creating an activity, UPDATE to extending one, CANCEL
     * to cancelling one, and NONE means only a plain check-in or check-out follows.
     */
    private enum ActivityMode {
        SET,
        UPDATE,
        CANCEL,
        NONE
    }

    /**
     * Created anew in each onActivate and terminated on deactivation; service() and the
     * isConnected checks read it, so those methods depend on an activation having happened first.
     */
    private transient ConnectServiceOperation<EvsaniaServiceInterface> _serviceConnection;

    @Override
    protected OptionsRootView spawnView() {
        // Injection runs before the view is built, so the injected use case is already set once
        // the view exists.
        Toothpick.inject(this, BroadcastMessagesModule.Companion.getScopeInstance());
        return new OptionsRootView(this);
    }

    @Override
    public Context androidContext() {
        return context().androidContext();
    }

    @Override
    public void onActivate(ContextType context) {
        super.onActivate(context);
        // Both subscriptions redraw whenever mandown or exit-button settings change, since
        // mandownStatus and showExitButton read those settings; keepSubscribedWhileActive ties
        // them to this activation.
        keepSubscribedWhileActive(context.settings().mandownSettings().onChanged(), this::updateView);
        keepSubscribedWhileActive(context.settings().exitButtonSettings().onChanged(), this::updateView);

        // onConnectedToService runs once the service binds; terminating the operation on
        // deactivation lets the next activation open a fresh connection.
        _serviceConnection = new ConnectServiceOperation<>(androidContext(), EvsaniaService.class, this::onConnectedToService);
        terminateOnDeactivate(_serviceConnection);

        // Draws once right away; service-dependent queries such as checkSending and
        // positionSending fall back to null and false while the connection is not yet up.
        updateView();
    }

    private void manualPositionFailed() {
        // Service events can arrive when no view exists, so each notice is shown only if one does.
        if (view() != null) {
            view().showManualPositionFailed();
        }
    }

    private void manualPositionSucceed() {
        if (view() != null) {
            view().showManualPositionSucceed();
        }
    }

    private void onConnectedToService(EvsaniaServiceInterface api) {
        // These subscriptions are made only after binding because service() needs the bound API;
        // each maps a service event to a view notice, a settings change or a redraw.
        keepSubscribedWhileActive(service().manualPositionSucceed(), this::manualPositionSucceed);
        keepSubscribedWhileActive(service().manualPositionFailed(), this::manualPositionFailed);
        keepSubscribedWhileActive(service().checkSendingChanged(), this::updateView);
        keepSubscribedWhileActive(service().checkInSucceed(), this::checkInSucceed);
        keepSubscribedWhileActive(service().checkInFailed(), this::checkInFailed);
        keepSubscribedWhileActive(service().checkOutSucceed(), this::checkOutSucceed);
        keepSubscribedWhileActive(service().checkOutFailed(), this::checkOutFailed);
        // Redraws so entries that depend on the service, such as the check-sending state, appear
        // as soon as it connects.
        updateView();
    }

    private EvsaniaServiceInterface service() {
        // Takes the bound API out of the connection's Optional; callers such as checkSending and
        // onManualPosition check isConnected before reaching it.
        return _serviceConnection.api().get();
    }

    @Override
    public void onBluetooth() {
        context().goToBluetoothScreen();
    }

    @Override
    public boolean showBluetooth() {
        // Every show* tile query goes through checkTiles, so an entry appears in this menu only
        // when its mode is not already placed on one of the tiles.
        return checkTiles(TileSettings.Modes.Bluetooth);
    }

    @Override
    public boolean showVoiceMemo() {
        // Voice memo also needs telephony, since tapping it places a call.
        return checkTiles(TileSettings.Modes.VoiceMemo) && context().isTelephonyAvailable();
    }

    @Override
    public boolean showTravelsafe() {
        // Travelsafe also needs the feature enabled in activity settings.
        return checkTiles(TileSettings.Modes.Travelsafe) && context().settings().activitySettings().isTravelSafeEnabled();
    }

    @Override
    public boolean showLogActivity() {
        return checkTiles(TileSettings.Modes.LogActivity);
    }

    @Override
    public boolean showManualPosition() {
        return checkTiles(TileSettings.Modes.ManualPosition);
    }


    @Override
    public boolean showTextActivity() {
        return checkTiles(TileSettings.Modes.TextActivity);
    }

    @Override
    public boolean showActivitySchedule() { return checkTiles(TileSettings.Modes.ActivitySchedule); }

    @Override
    public boolean showMandownMenu() {
        return checkTiles(TileSettings.Modes.FallDetection);
    }

    @Override
    public boolean showPttMenu() {
        // PTT appears only when settings report isCatDevice and no tile already holds it.
        return context().settings().isCatDevice() && checkTiles(TileSettings.Modes.Ptt);
    }


    @Override
    public boolean showSureCamMenu() {
        return context().settings().activitySettings().isSureCamEnabled() && checkTiles(TileSettings.Modes.SureCam);
    }

    @Override
    public boolean showCheckInOut() { return checkTiles(TileSettings.Modes.CheckIn); }

    @Override
    public boolean isCheckInActivated() { return context().settings().isCheckInActivated(); }

    /**
     * Always false, so the broadcast messages entry stays hidden whatever the tiles are;
     * hasBroadcastMessages and onBroadcastMessagesScreen still answer.
     */
    @Override
    public boolean showBroadcastMessages() { return false; }

    @Override
    public void onCheckInCancel() {
        // Both the check-in and check-out cancel paths call the same cancelCheck; the service is
        // not told which kind of check is pending.
        service().cancelCheck();
    }

    @Override
    public void onCheckOutCancel() {
        service().cancelCheck();
    }

    @Override
    public CheckSending checkSending() {
        // Returns null while the service is not connected, so the view must accept a null
        // CheckSending.
        if (_serviceConnection.isConnected())
            return service().checkSending();
        else
            return null;
    }

    /**
     * Scans tile positions 0 to 3 and returns false on the first match; e.g. with tiles
     * [Bluetooth, Ptt, SureCam, VoiceMemo], checkTiles(Bluetooth) is false and
     * checkTiles(LogActivity) is true. The bound of four is fixed here, so no position past index
     * 3 is looked at.
     */
    private boolean checkTiles(TileSettings.Modes mode) {
        for(int i = 0; i < 4; ++i) {
            if(tile(i).equals(mode)) {
                return false;
            }
        }
        return true;
    }

    private TileSettings.Modes tile(int position) {
        // Reads the stored mode for one tile position on every call, so tile changes show on the
        // next view update.
        return context().settings().tileSettings().getTileMode(position);
    }

    // make voice call
    @Override
    public void onVoiceMemo() {
        // The call is placed only with CALL_PHONE granted; otherwise the context shows the
        // permission request and nothing is dialled, so the user has to tap again after granting.
        if(ContextCompat.checkSelfPermission(context().androidContext(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED)
            CallProxy.callNumber(androidContext(), context().settings().voiceMemoNumber(), false);
        else
            context().showPermissions();
    }

    @Override
    public void onTravelsafe() {
        // With an activity PIN the user first confirms in a dialog, and
        // successConfirmation(TRAVELSAFE) then opens the same screen as the direct branch.
        if (isActivityPinEnabled()) {
            view().showConfirmationDialog(IdleScreen.DialogType.TRAVELSAFE);
        } else {
            context().goToTravelsafe(false);
        }
    }

    // call activity number and reset activity
    @Override
    public void onLogActivity() {
        // The activity is reset before the permission check, so it is reset even when the call
        // cannot be placed and the permission screen is shown instead.
        context().settings().activitySettings().resetActivity();
        if(ContextCompat.checkSelfPermission(context().androidContext(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED)
            CallProxy.callNumber(androidContext(), context().settings().activityNumber(), false);
        else
            context().showPermissions();
    }

    // Send manual position
    @Override
    public void onManualPosition() {
        // Nothing happens while the service is disconnected; otherwise the position is sent only
        // with fine location granted, and the view is redrawn in both branches so positionSending
        // is reflected.
        if (_serviceConnection.isConnected()) {
            if(ContextCompat.checkSelfPermission(context().androidContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                service().sendPosition();
            else
                context().showPermissions();
            updateView();
        }
    }

    // Cancel sending position
    @Override
    public void onManualPositionCancel() {
        if (_serviceConnection.isConnected()) {
            service().cancelSendPosition();
        }
    }

    @Override
    public boolean positionSending() {
        // Reports whether a manual send is in progress, and false while disconnected.
        if (_serviceConnection.isConnected())
            return service().positionSending().isManualSendInProgress();
        else
            return false;
    }

    @Override
    public void onTextActivity() {
        // Without a PIN the activity status is requested at once with an empty notification id,
        // the same call successConfirmation(TEXT_ACTIVITY) makes after the PIN dialog.
        if (isActivityPinEnabled()) {
            view().showConfirmationDialog(IdleScreen.DialogType.TEXT_ACTIVITY);
        } else {
            onRequestActivityStatus("");
        }
    }

    @Override
    public void onActivitySchedule() { context().goToActivityScheduleScreen(); }

    @Override
    public void onBroadcastMessagesScreen() { context().goToBroadcastMessagesScreen(); }

    @Override
    public void onCheckInOut() {
        // Same gating as onManualPosition: disconnected does nothing, a missing fine-location
        // permission shows the permission screen, and the view is redrawn either way.
        if (_serviceConnection.isConnected()) {
            if(ContextCompat.checkSelfPermission(context().androidContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                checkInOut();
            else
                context().showPermissions();
            updateView();
        }
    }


    private void checkInFailed() {
        if (view() != null) {
            view().showCheckInFailed();
        }
    }

    private void checkInSucceed() {
        // Check-in success stores status true before notifying, and checkOutSucceed stores false,
        // so settings follow the last confirmed check.
        context().settings().setCheckInStatus(true);
        if (view() != null) {
            view().showCheckInSucceed();
        }
    }

    private void checkOutFailed() {
        if (view() != null) {
            view().showCheckOutFailed();
        }
    }

    private void checkOutSucceed() {
        context().settings().setCheckInStatus(false);
        if (view() != null) {
            view().showCheckOutSucceed();
        }
    }



    /**
     * Sends duress through the bound service first, unconditionally; the server calls after it run
     * only when a Firebase id sent to the server and a verification code are both stored, and each
     * also needs a stored phone number.
     */
    private void alarmWithCancelActivity() {
        // alarm will be raised and then activity will be canceled
        service().duress();

        SettingsManager settings = context().settings();
        Optional<String> firebaseId = settings.firebaseIdSentToServer();
        Optional<String> usedCode = settings.codePhoneVerifiedWith();
        if (firebaseId.isPresent() && usedCode.isPresent()) {
            // When settings.isArc() is false the alarm is also raised through the API; its answer
            // is applied with empty handlers, so neither an error nor a result changes anything
            // here.
            if (!settings.isArc()) {
                settings.phoneNumber().ifPresent((phone) -> {
                    terminateOnDeactivate(
                            context()
                                    .api()
                                    .raiseAlarm(phone, usedCode.get(), firebaseId.get(), answer -> {
                                        answer.apply(error -> {
                                        }, result -> {
                                        });
                                    }))
                                    .endedEvent();
                });
            }

            // The cancel request runs whether isArc is true or false, and resetActivity runs on
            // error and on result alike, so the local activity is cleared and the cancelled
            // message shown whatever the server answers.
            settings.phoneNumber().ifPresent((phone) -> {
                terminateOnDeactivate(
                        context()
                                .api()
                                .requestActivityCancel(phone, usedCode.get(), firebaseId.get(), answer -> {
                                    answer.apply(error -> {
                                        resetActivity();
                                    }, result -> {
                                        resetActivity();
                                    });
                                }))
                                .endedEvent();
            });
        }
    }

    /**
     * Resets activity settings and posts the localized cancelled message to the view.
     */
    private void resetActivity() {
        context().settings().activitySettings().resetActivity();
        addEvent(androidContext().getString(R.string.activity_cancelled));
    }

    /**
     * Writes the message straight to the view, without the null check that updateView and the
     * notice methods make.
     */
    private void addEvent(final String message) {
        view().showEvent(message);
    }

    @Override
    public void onRequestActivityStatus(String notificationID) {
        // Needs a stored Firebase id, verification code and phone number; if any is absent the
        // method returns without a request or a message.
        SettingsManager settings = context().settings();
        Optional<String> firebaseId = settings.firebaseIdSentToServer();
        Optional<String> usedCode = settings.codePhoneVerifiedWith();
        if (firebaseId.isPresent() && usedCode.isPresent()) {
            settings.phoneNumber().ifPresent((phone) -> {
                // The request's ended event is subscribed to view().showLoading(), evaluated when
                // the request is made, and the whole operation is terminated on deactivation.
                terminateOnDeactivate (
                        context()
                                .api()
                                .requestActivityStatus(phone, usedCode.get(), firebaseId.get(), answer -> {
                                    answer.apply(error -> {
                                        addEvent(androidContext().getString(R.string.activity_connection_error));
                                    }, result -> {
                                        // The server result is compared upper-cased, so "ok" or
                                        // "NotFound" match too. OK saves the returned activity and
                                        // opens the extension screen; NOTFOUND resets activity
                                        // fields to defaults and opens creation with the given
                                        // notificationID; any other text shows the
                                        // connection-error event.
                                        String res = result.result().toUpperCase();
                                        switch (res) {
                                            case "OK":
                                                saveActivitySettings(result);
                                                context().goToExtensionActivity();
                                                break;
                                            case "NOTFOUND":
                                                saveActivitySettings(null);
                                                context().goToCreationActivity(notificationID);
                                                break;
                                            default:
                                                addEvent(androidContext().getString(R.string.activity_connection_error));
                                                break;
                                        }
                                    });
                                }))
                                .endedEvent()
                                .subscribe(view().showLoading());
            });
        }
    }

    @Override
    public boolean isFingerprintAvailable() {
        // Fingerprint counts as available only when hardware is detected and at least one
        // fingerprint is enrolled.
        return FingerprintManagerCompat.from(androidContext()).isHardwareDetected() &&
                FingerprintManagerCompat.from(androidContext()).hasEnrolledFingerprints();
    }

    @Override
    public void toggleFingerprint() {
        // Stores the inverse of the current setting, then reads the setting back for the switch,
        // so the switch shows what was stored.
        context().settings().setFingerprint(!fingerprintStatus());
        view().setFingerprintSwitch(fingerprintStatus());
    }

    @Override
    public void alarmConfirmation(IdleScreen.DialogType type) {
        // Only TEXT_ACTIVITY has an alarm action; any other dialog type throws
        // IllegalStateException.
        switch (type) {
            case TEXT_ACTIVITY:
                alarmWithCancelActivity();
                break;
            default:
                throw new IllegalStateException("Unexpected value: " + type);
        }
    }

    @Override
    public void turnOnFingerprint() {
        // Unlike toggleFingerprint, this always stores true, then reads it back for the switch.
        context().settings().setFingerprint(true);
        view().setFingerprintSwitch(fingerprintStatus());
    }

    @Override
    public boolean hasBroadcastMessages() {
        return hasNotReadBroadcastMessagesUseCase.invoke();
    }

    @Override
    public void successConfirmation(IdleScreen.DialogType type) {
        // Maps each confirmed dialog to its action; ACTIVITY_SET opens creation with an empty
        // notification id, and any type without a case throws IllegalStateException.
        switch (type) {
            case TRAVELSAFE:
                context().goToTravelsafe(false);
                break;
            case TEXT_ACTIVITY:
                onRequestActivityStatus("");
                break;
            case ACTIVITY_SET:
                context().goToCreationActivity("");
                break;
            case ACTIVITY_UPDATE:
                context().goToExtensionActivity();
                break;
            case ACTIVITY_CANCEL:
                requestActivityCancel();
                break;
            case USER_INFO:
                context().goToUserInfo();
                break;
            case ADVANCED_SETTINGS:
                context().goToAdvancedSettings();
                break;
            default:
                throw new IllegalStateException("Unexpected value: " + type);
        }
    }

    /**
     * Unlike the cancel in alarmWithCancelActivity, the reply matters here: only an upper-cased OK
     * resets the activity and posts the cancelled message, while any other result or an error
     * posts the connection-error message. Nothing happens without a stored Firebase id, code and
     * phone number.
     */
    private void requestActivityCancel() {
        SettingsManager settings = context().settings();
        Optional<String> firebaseId = settings.firebaseIdSentToServer();
        Optional<String> usedCode = settings.codePhoneVerifiedWith();
        if (firebaseId.isPresent() && usedCode.isPresent()) {
            settings.phoneNumber().ifPresent((phone) -> {
                terminateOnDeactivate(
                        context()
                                .api()
                                .requestActivityCancel(phone, usedCode.get(), firebaseId.get(), answer -> {
                                    answer.apply(error -> {
                                        addEvent(androidContext().getString(R.string.activity_connection_error));
                                    }, result -> {
                                        if ("OK".equals(result.result().toUpperCase())) {
                                            context().settings().activitySettings().resetActivity();
                                            addEvent(androidContext().getString(R.string.activity_cancelled));
                                        } else {
                                            addEvent(androidContext().getString(R.string.activity_connection_error));
                                        }
                                    });
                                }))
                                .endedEvent()
                                .subscribe(view().showLoading());
            });
        }
    }

    /**
     * Starts check-in/out by asking the server for the current activity status, then branches on
     * the reply and on the stored check-in state from isCheckInActivated.
     */
    private void checkInOut() {
        SettingsManager settings = context().settings();
        Optional<String> firebaseId = settings.firebaseIdSentToServer();
        Optional<String> usedCode = settings.codePhoneVerifiedWith();
        if (firebaseId.isPresent() && usedCode.isPresent()) {
            settings.phoneNumber().ifPresent((phone) -> {
                terminateOnDeactivate(
                        context()
                                .api()
                                .requestActivityStatus(phone, usedCode.get(), firebaseId.get(), answer -> {
                                    answer.apply(error -> {
                                        addEvent(androidContext().getString(R.string.activity_connection_error));
                                    }, result -> {
                                        String res = result.result().toUpperCase();
                                        switch (res) {
                                            // An activity exists: its details are saved, then a
                                            // checked-in user is offered to cancel it and a
                                            // checked-out user to update it; the dialog's buttons
                                            // lead to the onCheck* callbacks.
                                            case "OK":
                                                saveActivitySettings(result);
                                                if (isCheckInActivated()) {
                                                    _dialog = Dialogs.showCheckChoiceDialog(androidContext(), R.string.check_message_cancel,
                                                            view().onCheckCancelActivity,
                                                            view().onCheckButtonCancel);
                                                } else {
                                                    _dialog = Dialogs.showCheckChoiceDialog(androidContext(), R.string.check_message_update,
                                                            view().onCheckUpdateActivity,
                                                            view().onCheckButtonCancel);
                                                }
                                                break;
                                            // No activity: a checked-in user is checked out at
                                            // once with mode NONE, while a checked-out user gets a
                                            // dialog offering to set one.
                                            case "NOTFOUND":
                                                saveActivitySettings(null);
                                                if (isCheckInActivated()) {
                                                    _activityMode = ActivityMode.NONE;
                                                    service().checkOut();
                                                } else {
                                                    _dialog = Dialogs.showCheckChoiceDialog(androidContext(), R.string.check_message_set,
                                                            view().onCheckTextActivity,
                                                            view().onCheckButtonCancel);
                                                }
                                                break;
                                            // Any other reply skips the dialog and flips the check
                                            // state with mode NONE: checked in leads to checkOut,
                                            // checked out to checkIn. An error reply, by contrast,
                                            // only posts the connection-error event.
                                            default:
                                                _activityMode = ActivityMode.NONE;
                                                if (isCheckInActivated()) {
                                                    service().checkOut();
                                                } else {
                                                    service().checkIn();
                                                }
                                        }
                                    });
                                }))
                                .endedEvent()
                                .subscribe(view().showLoading());
            });
        }
    }

    private void saveActivitySettings(ApiServer.ActivityStatusResponse result) {
        ActivitySettings activitySettings = context().settings().activitySettings();
        if (result != null) {
            // Copies expiry, welfare-check flag, interval in minutes and description from the
            // server reply; the second setExpires argument is null.
            activitySettings.setExpires(result.expires(), null);
            activitySettings.setWelfareCheckStatus(result.wc());
            activitySettings.setCheckingMinutesInterval(result.wcdur());
            activitySettings.setDescription(result.info());
        } else {
            // Without a reply the interval returns to its default, welfare check turns off and the
            // description empties; the stored expiry is left as it was.
            activitySettings.setDefaultWelfareCheckMinutesInterval();
            activitySettings.setWelfareCheckStatus(false);
            activitySettings.setDescription("");
        }
    }

    @Override
    public void onUserInfoClicked() {
        // User info and advanced settings always ask for confirmation, whatever
        // isActivityPinEnabled says, and open their screens through successConfirmation.
        view().showConfirmationDialog(IdleScreen.DialogType.USER_INFO);
    }

    @Override
    public void onAdvancedSettingsClicked() {
        view().showConfirmationDialog(IdleScreen.DialogType.ADVANCED_SETTINGS);
    }

    @Override
    public void onTileSelectionMenu() {
        // Locked tiles block the tile editor and show a tiles-not-available event instead.
        if (context().settings().tileSettings().isTilesLocked()) {
            view().showEvent(androidContext().getString(R.string.tiles_not_available));
        } else {
            context().goToTileSelection();
        }
    }

    @Override
    public void onMandownMenu() {
        context().goToMandownScreen();
    }

    @Override
    public void onPttMenu() { context().goToPttScreen(); }

    @Override
    public void onSureCamMenu() { context().goToSurecamScreen();     }

    @Override
    public void onAbout() {
        context().goToAboutScreen();
    }

    @Override
    public void onSupport() { context().goToSupportScreen(); }

    @Override
    public boolean showExitButton(){
        return context().settings().exitButtonSettings().isVisible();
    }

    @Override
    public void onDeactivate() {
        // The view is cleaned up before the base class's deactivation runs.
        view().cleanUpView();
        super.onDeactivate();
    }

    @Override
    public void onBackPressed() {
        // Back closes only this screen, while onExit closes the whole app.
        context().closeThis();
    }

    @Override
    public void onExit(){
        context().closeApp();
    }

    @Override
    public MandownStatus mandownStatus() {
        return MandownStatus.fromSettings(context().settings().mandownSettings());
    }

    @Override
    public boolean isActivityScheduleEnabled() { return  context().settings().activitySettings().isScheduleActivityEnabled(); }

    @Override
    public void continueCheckInOut() {
        // Runs the action chosen in the check dialog, as stored in _activityMode; with a PIN each
        // mode first shows its confirmation dialog, which reaches the same action through
        // successConfirmation. NONE does nothing in either branch.
        if (isActivityPinEnabled()) {
            if (_activityMode == ActivityMode.SET) {
                view().showConfirmationDialog(IdleScreen.DialogType.ACTIVITY_SET);
            } else if (_activityMode == ActivityMode.UPDATE) {
                view().showConfirmationDialog(IdleScreen.DialogType.ACTIVITY_UPDATE);
            } else if (_activityMode == ActivityMode.CANCEL) {
                view().showConfirmationDialog(IdleScreen.DialogType.ACTIVITY_CANCEL);
            }
        } else {
            if (_activityMode == ActivityMode.SET) {
                context().goToCreationActivity("");
            } else if (_activityMode == ActivityMode.UPDATE) {
                context().goToExtensionActivity();
            } else if (_activityMode == ActivityMode.CANCEL) {
                requestActivityCancel();
            }
        }
    }

    private boolean isActivityPinEnabled() {
        // The PIN is off only when the setting is N in either case; e.g. "n" gives false and
        // "1234" gives true.
        return !context().settings().verificationPin().toUpperCase().equals("N");
    }


    @Override
    public void onCheckCancelActivity() {
        // Closes the dialog, records CANCEL and checks out; any exception from these steps is
        // caught and dropped, so if dismiss throws, the mode stays unchanged and no check-out is
        // sent.
        try {
            _dialog.dismiss();
            _activityMode = ActivityMode.CANCEL;
            service().checkOut();
        } catch (Exception e) {
        }
    }

    @Override
    public void onCheckUpdateActivity() {
        // Records UPDATE and checks in, so a later continueCheckInOut opens the extension screen.
        try {
            _dialog.dismiss();
            _activityMode = ActivityMode.UPDATE;
            service().checkIn();

        } catch (Exception e) {
        }
    }

    @Override
    public void onCheckTextActivity() {
        // Records SET and checks in, so a later continueCheckInOut opens activity creation.
        try {
            _dialog.dismiss();
            _activityMode = ActivityMode.SET;
            service().checkIn();
        } catch (Exception e) {
        }
    }

    @Override
    public void onCheckButtonCancel() {
        // Declining still flips the check state: the dialog is cancelled rather than dismissed,
        // the mode becomes NONE, and a checked-in user is checked out, otherwise checked in.
        try {
            _dialog.cancel();
            _activityMode = ActivityMode.NONE;
            if (isCheckInActivated()) {
                service().checkOut();
            } else {
                service().checkIn();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public boolean fingerprintStatus() {
        return context().settings().fingerprintStatus();
    }


    @Override
    public void onUserPinDialogCancel() {
        try {
            // Only closes the stored dialog; the mode and the check state are left unchanged.
            _dialog.dismiss();
        } catch (Exception e) {
        }
    }

    private void updateView() {
        // Guards against events that arrive while no view exists, such as service callbacks.
        if(view() != null) {
            view().update();
        }
    }
}
