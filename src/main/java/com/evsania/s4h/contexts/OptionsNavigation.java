/*
 * Navigation for the options area, one method per destination, plus an enum of PIN-guarded
 * screens. Each PinProtectedScreen pairs a way to read its expected code from a SettingsManager
 * with the OptionsNavigation method that opens it. A caller therefore compares entered text with
 * code(sm) and then applies target() to its OptionsNavigation.
 */
package com.evsania.s4h.contexts;

import com.annimon.stream.function.Function;
import com.welrotec.mdtlib.functional.Receiver;
import com.evsania.s4h.dispatch.SettingsManager;
import com.evsania.s4h.views.travelsafe.LocationDescription;

public interface OptionsNavigation {
    void goToCreationActivity(String schedule);
    void goToExtensionActivity();
    void goToNotifications();
    void goToDestinationPoint(boolean isDestinationPoint, boolean isEditMode, LocationDescription locationDescription);
    void goToStartPoint(boolean isStartPoint, boolean isEditMode, LocationDescription locationDescription);
    void goToUserInfo();
    void goToActivityScheduleScreen();
    void goToTermsAndConditions();
    void goToBluetoothScreen();
    void goToMandownScreen();
    void goToSurecamScreen();
    void goToLoginIssue();
    void goToSupportScreen();
    void goToAboutScreen();
    void goToChangeUserPin();
    void goToAdvancedSettings();
    void goToPttScreen();
    void goToTileSelection();
    void goToBroadcastMessagesScreen();
    void goToAddressesPicker();
    void goToHotkey();
    void showPermission(String permission);
    void showPermissions();
    void goToGps();
    void goToTravelsafe(Boolean value);
    /**
     * The parameters are boxed types, so callers may pass null for any of the duration, repeat or
     * reminder values.
     */
    void goToTravelsafeConfirmation(LocationDescription startPoint, LocationDescription endPoint,Integer days, Integer hours, Integer minutes, String note, Boolean repeat, Integer reminderMinutes);
    void goToShareLocationScreen();
    void goToActivityDecline(String info);
    void closeThis();
    void goToWellbeingScreen();

    /**
     * Adding a protected screen needs both a SettingsManager getter for its code and an
     * OptionsNavigation method to open it.
     */
    public enum PinProtectedScreen {

        AdvancedSettings(SettingsManager::pinAdvancedMenu, OptionsNavigation::goToAdvancedSettings),
        /**
         * UserPin checks against userPin and opens goToUserInfo, not goToChangeUserPin.
         */
        UserPin(SettingsManager::userPin, OptionsNavigation::goToUserInfo);

        private final Function<SettingsManager, String> _code;
        private final Receiver<OptionsNavigation> _target;

        /**
         * Both references are checked here, so a bad constant fails when the enum class loads.
         */
        PinProtectedScreen(Function<SettingsManager, String> code, Receiver<OptionsNavigation> target) {
            if (code == null) throw new NullPointerException("code can't be null");
            if (target == null) throw new NullPointerException("target can't be null");
            _code = code;
            _target = target;
        }

        public Receiver<OptionsNavigation> target() {
            return _target;
        }

        /**
         * Reads the code from the given SettingsManager on each call, so a changed setting takes
         * effect without rebuilding anything.
         */
        public String code(SettingsManager sm) {
            return _code.apply(sm);
        }
    }
}
