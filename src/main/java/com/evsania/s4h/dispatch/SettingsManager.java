/*
 * Keeps the app's user, alarm, server, Bluetooth, permission and feature settings on the device.
 * Each setting is held by a persistent wrapper bound to a fixed key, and all of them live in one
 * shared instance. Identifiers, tokens, phone numbers, PINs and the verification code are stored
 * encrypted through Encryption and decrypted on read, and most of the decrypted values are cached
 * in static fields so later reads skip decryption. encryptSensitiveInformation moves older plain
 * values into their encrypted keys once, guarded by a stored flag. setVerificationData and
 * setConfigurationData each apply one server response across many settings and nested settings
 * objects. Check-in status and fingerprint also publish their values to Flows for observers.
 */
package com.evsania.s4h.dispatch;

import android.content.Context;
import android.provider.Settings;

import com.annimon.stream.Optional;
import com.welrotec.mdtlib.persistence.PersistentBoolean;
import com.welrotec.mdtlib.persistence.PersistentInt;
import com.welrotec.mdtlib.persistence.PersistentLong;
import com.welrotec.mdtlib.persistence.PersistentString;
import com.evsania.s4h.configuration.SettingsDefaults;
import com.evsania.s4h.data.FallDetectionSensitivityConfiguration;
import com.evsania.s4h.mandown.MandownConfig;
import com.evsania.s4h.utils.Encryption;
import com.evsania.s4h.utils.StateFlowWrapper;
import com.evsania.s4h.views.PttButtonScreen;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import kotlinx.coroutines.flow.Flow;

/**
 * Accessors read and write through their persistent wrapper on every call unless a static cache is
 * noted. The nested settings objects are created once in the constructor and handed out as the
 * same instances, so changes made through them are seen by every caller.
 */
public class SettingsManager {

    /**
     * Lazily creates the single instance on the first call. Later calls ignore their context
     * argument and return that same object, so the first caller's context decides which
     * application context is stored.
     */
    public static SettingsManager instance(Context context) {
        if (_sharedInstance == null) _sharedInstance = new SettingsManager(context);
        return _sharedInstance;
    }

    /**
     * Runs the plain-to-encrypted migration for six keys and then sets the stored flag, so later
     * calls return at once. The default passed for each key is the same default the constructor
     * uses for that key's encoded twin. This makes the "nothing stored yet" test in
     * encryptStringParam compare against the value an unset key actually yields.
     */
    public void encryptSensitiveInformation() {
        if (!isInformationEncoded()) {
            encryptStringParam("SettingsManager.firebaseId", "SettingsManager.firebaseId.encoded", null);
            encryptStringParam("SettingsManager.phoneNumber", "SettingsManager.phoneNumber.encoded", null);
            encryptStringParam("SettingsManager.userId", "SettingsManager.userId.encoded", "");
            encryptStringParam("SettingsManager.userToken", "SettingsManager.userToken.encoded", "");
            encryptStringParam("SettingsManager.userPin", "SettingsManager.userPin.encoded", "*#99*");
            encryptStringParam("SettingsManager.phoneVerifiedWithCode", "SettingsManager.phoneVerifiedWithCode.encoded", null);
            // The flag is written only after all six keys are handled, so a process killed mid-way
            // repeats the migration next time. encryptStringParam skips any key whose encrypted
            // value is already set, so a repeat does not overwrite values that were already moved.
            setInformationEncoded();
        }
    }

    // Moves a plain stored value to its encrypted key when no encrypted value is stored yet.
    private void encryptStringParam(String key, String encodedKey, String defaultValue) {
        // The plain key is read with the same default as the encoded key. An unset plain key
        // therefore equals defaultValue and is treated as having nothing to move.
        PersistentString keyPersistentString = new PersistentString(_context, key, defaultValue);
        // The encoded key's default is the encrypted form of defaultValue, which matches how the
        // constructor declares these keys (for example the user PIN). When nothing is stored,
        // decrypting the result is expected to give back defaultValue.
        PersistentString encodePersistentString = new PersistentString(_context, encodedKey,
                Encryption.INSTANCE.encrypt(_context, defaultValue));
        // Decryption is skipped when the encoded key holds null, which leaves encryptedValue null
        // and counts as "nothing encrypted yet".
        String encryptedValue = encodePersistentString.get() == null ? null :
                Encryption.INSTANCE.decrypt(_context, encodePersistentString.get());
        // True when the encoded key carries nothing meaningful: decryption yielded null or just
        // the default. Example: userId with default "" and its encoded key never written decrypts
        // to "", so this is true.
        boolean addedEncrypted = encryptedValue == null || encryptedValue.equals(defaultValue);
        // A plain value only counts when it is non-null and differs from the default. A stored
        // plain user PIN equal to the default PIN is left where it is and is not re-encrypted.
        boolean existingNonEncrypted = keyPersistentString.get() != null && !keyPersistentString.get().equals(defaultValue);
        // A move happens only when the encrypted slot is empty and the plain slot holds real data.
        // An encrypted value that differs from the default is never overwritten by a plain one.
        if (addedEncrypted && existingNonEncrypted) {
            encodePersistentString.set(Encryption.INSTANCE.encrypt(_context, keyPersistentString.get()));
            // The plain key is cleared only after the newly written value decrypts to non-null. If
            // encryption or decryption fails, the original plain value stays stored instead of
            // being lost.
            if (Encryption.INSTANCE.decrypt(_context, encodePersistentString.get()) != null) {
                keyPersistentString.set(null);
            }
        }
    }

    /**
     * Binds every wrapper to its storage key and default. The key strings are what ties the app to
     * data already saved on the device, so they must stay exactly as written even where they
     * differ from the field names. Examples are "SettingsManager.needLogin" for _licencePassed,
     * "bluetoothTurnedOn", "bluetoothNotificaionStatus", "userIdnetifier" and "pinAdvencedMenu".
     * Changing one would silently reset that setting to its default.
     */
    private SettingsManager(Context context) {
        // The application context is kept because this object is held in a static field for the
        // life of the process.
        _context = context.getApplicationContext();
        // Sensitive values are bound to their ".encoded" keys. The matching plain keys are read
        // only by encryptStringParam during migration.
        _firebaseId = new PersistentString(_context, "SettingsManager.firebaseId.encoded", null);
        _checkInTimerDuration = new PersistentInt(_context, "SettingsManager.check.in.timer.duration", 0);
        _welfareCheckDuration = new PersistentInt(_context, "SettingsManager.check.in.welfare.check.duration", 0);
        _phoneNumber = new PersistentString(_context, "SettingsManager.phoneNumber.encoded", null);
        _shortPhoneNumber = new PersistentString(_context, "SettingsManager.shortPhoneNumber.encoded", null);
        _userId = new PersistentString(_context, "SettingsManager.userId.encoded", "");
        _userEmail = new PersistentString(_context, "SettingsManager.userEmail", null);
        _userToken = new PersistentString(_context, "SettingsManager.userToken.encoded", "");
        _phoneVerifiedWithCode = new PersistentString(_context, "SettingsManager.phoneVerifiedWithCode.encoded", null);
        _verificationExpire = new PersistentLong(_context, "SettingsManager.verificationExpire", 0L);
        _licenseExpire = new PersistentLong(_context, "SettingsManager.licenseExpireDate", 0L);
        _userIdentifier = new PersistentString(_context, "SettingsManager.userIdnetifier", "");
        _notAcknowledgedNotificationsCount = new PersistentInt(_context, "SettingsManager.notAcknowledgedNotificationsCount", 0);
        _permissionsAsked = new PersistentBoolean(_context, "SettingsManager.permissionsAsked", false);
        _backgroundLocationAsked = new PersistentBoolean(_context, "SettingsManager.backgroundLocationAsked", false);
        _overlayPermissionDenied = new PersistentBoolean(_context, "SettingsManager.overlayPermissionDenied", false);
        _dndPermissionsAsked = new PersistentBoolean(_context, "SettingsManager.dndPermissionsAsked", false);
        _autostartEnabled = new PersistentBoolean(_context, "SettingsManager.autostartEnabled", true);
        _alarmCallNumber = new PersistentString(_context, "SettingsManager.alarmCallNumber", "+441632960001");
        _alarmSmsNumber = new PersistentString(_context, "SettingsManager.alarmSmsNumber", "+441632960002");
        // The server address, script and port defaults all come from one SettingsDefaults endpoint
        // object. The port is stored as text, converted with String.valueOf.
        _alarmServerAddress = new PersistentString(_context, "SettingsManager.alarmServerAddress", SettingsDefaults.Default_AlarmServerEndpoint.host());
        _alarmServerScript = new PersistentString(_context, "SettingsManager.alarmServerScript", SettingsDefaults.Default_AlarmServerEndpoint.script());
        _alarmServerPort = new PersistentString(_context, "SettingsManager.alarmServerPort", String.valueOf(SettingsDefaults.Default_AlarmServerEndpoint.port()));
        _bluetoothDefaultDevice = new PersistentString(_context, "SettingsManager.bluetoothDefaultDevice", "");
        _bluetoothDisconnectedDevice = new PersistentString(_context, "SettingsManager.bluetoothDisconnectedDevice", "");
        _bluetoothDefaultDeviceName = new PersistentString(_context, "SettingsManager.bluetoothDefaultDeviceName", "");
        _bluetoothFilterStatus = new PersistentBoolean(_context, "SettingsManager.bluetoothFilterStatus", true);
        _bluetoothEnabled = new PersistentBoolean(_context, "SettingsManager.bluetoothTurnedOn", true);
        _licenseServerAddress = new PersistentString(_context, "SettingsManager.licenseServerAddress", SettingsDefaults.Default_LicenseServerEndpoint.host());
        _licenseServerScript = new PersistentString(_context, "SettingsManager.licenseServerScript", SettingsDefaults.Default_LicenseServerEndpoint.script());
        _licenseServerPort = new PersistentString(_context, "SettingsManager.licenseServerPort", String.valueOf(SettingsDefaults.Default_LicenseServerEndpoint.port()));
        _voiceMemoNumber = new PersistentString(_context, "SettingsManager.voiceMemoNumber", "+441632960003");
        _licenseAccepted = new PersistentBoolean(_context, "SettingsManager.isLicenseAccepted", false);
        _isInformationEncoded = new PersistentBoolean(_context, "SettingsManager.isInformationEncoded", false);
        _isCatDevice = new PersistentBoolean(_context, "SettingsManager.isCatDevice", false);
        _pttMode = new PersistentString(_context, "SettingsManager.pttMode", PttButtonScreen.PttMode.DISABLED.toString());
        _discreetAlarmSettings = new DiscreetAlarmSettings(context);
        _loudspeakerDelay = new PersistentInt(_context, "SettingsManager.loudspeakerDelay", 15);
        _loudspeakerEnabled = new PersistentBoolean(_context, "SettingsManager.loudspeakerEnabled", true);
        _vibrationEnabled = new PersistentBoolean(_context, "SettingsManager.vibrationEnabled", true);
        _notificationsEnabled = new PersistentBoolean(_context, "SettingsManager.notificationsEnabled", true);
        _mapVisibility = new PersistentBoolean(_context, "SettingsManager.mapVisibility", false);
        _arc = new PersistentBoolean(_context, "SettingsManager.arc", false);
        _activityNumber = new PersistentString(_context, "SettingsManager.activityNumber", "+441632960004");
        _positionSenderSettings = new PositionSenderSettings(_context);
        _verificationPin = new PersistentString(_context, "SettingsManager.verificationPin", "");
        // These three ints start as BOOLEAN_UNDEFINED so that "never set" can be told apart from
        // an explicit false. isActivityPinEnabled relies on this for the activity PIN.
        _activityPinEnabled = new PersistentInt(_context, "SettingsManager.activityPinEnabled", BOOLEAN_UNDEFINED);
        _discreetAlarm = new PersistentInt(_context, "SettingsManager.discreetAlarm", BOOLEAN_UNDEFINED);
        _fallDetection = new PersistentInt(_context, "SettingsManager.fallDetection", BOOLEAN_UNDEFINED);
        _fallDetectionSensitivityBits = new PersistentInt(_context, "SettingsManager.fallDetectionSensitivityBits", 0);
        _pinAdvancedMenu = new PersistentString(_context, "SettingsManager.pinAdvencedMenu", "*#01*");
        // The default PIN is stored in encrypted form, so userPin() decrypts the same way whether
        // or not a PIN was ever saved.
        _userPin = new PersistentString(_context, "SettingsManager.userPin.encoded", Encryption.INSTANCE.encrypt(_context, "*#99*"));
        _messageSmsFallbackAllowed = new PersistentBoolean(_context, "SettingsManager.messageSmsFallbackAllowed", SettingsDefaults.Default_messageSmsFallbackAllowed);
        _positionSenderSettings = new PositionSenderSettings(_context);
        _mandownSettings = new MandownSettings(_context, MandownConfig.DEFAULT_CONFIG);
        _tileSettings = new TileSettings(_context);
        _checkInStatus = new PersistentBoolean(_context, "SettingsManager.checkInStatus", false);
        _bluetoothLedStatus = new PersistentBoolean(_context, "SettingsManager.bluetoothNotificaionStatus", true);
        _bluetoothSoundStatus = new PersistentBoolean(_context, "SettingsManager.bluetoothSoundStatus", true);
        _isBluetoothConnected = new PersistentBoolean(_context, "SettingsManager.isBluetoothConnected", false);
        _linkDevice = new PersistentString(_context, "SettingsManager.linkDevice", "");
        _lastLinkDuration = new PersistentInt(_context, "SettingsManager.lastLinkDuration", 0);
        _lastDeviceId = new PersistentString(_context, "SettingsManager.lastDeviceId", "");
        _phonePrefix = new PersistentInt(_context, "SettingsManager.phonePrefix", 44);
        _countryId = new PersistentString(_context, "SettingsManager.countryId", null);
        _versionName = new PersistentString(_context, "SettingsManager.versionName", null);
        _appIdentifier = new PersistentString(_context, "SettingsManager.appIdentifier", null);
        _fingerprint = new PersistentBoolean(_context, "SettingsManager.fingerprint", false);
        _ipanStatus = new PersistentBoolean(_context, "SettingsManager.ipanStatus", true);
        _isLiteVersion = new PersistentBoolean(_context, "SettingsManager.isLiteVersion", true);
        _dontAskDndPermission = new PersistentBoolean(_context, "SettingsManager.dontAskDndPermission", false);
        _dontCheckNotification = new PersistentBoolean(_context, "SettingsManager.dontCheckNotification", false);
        _dontCheckPermissionsAutoreset = new PersistentBoolean(_context, "SettingsManager.dontCheckPermissionsAutoreset", false);
        _backgroundLocationDenied = new PersistentBoolean(_context, "SettingsManager.backgroundLocationDenied", false);
        _useNewApi = new PersistentBoolean(_context, "SettingsManager.useNewApi", false);
        _licencePassed = new PersistentBoolean(_context, "SettingsManager.needLogin", false);
        _exitButtonSettings = new ExitButtonSettings(_context);
        // The same classes are built twice with different name strings, giving separate settings
        // for standard activities and for check-in timers. They are exposed through separate
        // accessors below.
        _activitySettings = new ActivitySettings(_context, "standard");
        _checkInTimerActivitySettings = new ActivitySettings(_context, "check_in");
        _remoteActionSettings = new RemoteActionSettings(_context, "activity");
        _checkInTimerRemoteActionSettings = new RemoteActionSettings(_context, "check_in_timer_activity");
        _shareLocationSettings = new ShareLocationSetting(_context);
        _wellbeingSettings = new WellbeingSettings(_context);
        _UserInfoSettings = new UserInfoSettings(_context);
        _dialogSettings = new DialogSettings(_context);
        // Both flows are seeded from the persisted values, so a subscriber sees the stored state
        // right away. After that, the flows only change through setCheckInStatus and
        // setFingerprint.
        _checkInOutStatus = new StateFlowWrapper<>(_checkInStatus.get());
        _fingerprintStatusFlow = new StateFlowWrapper<>(_fingerprint.get());
    }

    public DiscreetAlarmSettings discreetAlarmSettings() {
        return _discreetAlarmSettings;
    }

    /**
     * The alarm call number starts from the constructor's fixed default. It can be replaced here
     * or by either server update method.
     */
    public String alarmCallNumber() {
        return _alarmCallNumber.get();
    }

    public void setAlarmCallNumber(final String number) {
        _alarmCallNumber.set(number);
    }

    public String alarmSmsNumber() {
        return _alarmSmsNumber.get();
    }

    public void setAlarmSmsNumber(final String number) {
        _alarmSmsNumber.set(number);
    }

    public String alarmServerAddress() {
        return _alarmServerAddress.get();
    }

    public void setAlarmServerAddress(final String serverAddress) {
        _alarmServerAddress.set(serverAddress);
    }

    public String alarmServerScript() {
        return _alarmServerScript.get();
    }

    public void setAlarmServerScript(final String serverScript) {
        _alarmServerScript.set(serverScript);
    }

    /**
     * The port comes back as a string; callers that need a number must parse it themselves.
     */
    public String alarmServerPort() {
        return _alarmServerPort.get();
    }

    public void setAlarmServerPort(final String serverPort) {
        _alarmServerPort.set(serverPort);
    }

    public String licenseServerAddress() {
        return _licenseServerAddress.get();
    }

    public void setLicenseServerAddress(final String serverAddress) {
        _licenseServerAddress.set(serverAddress);
    }

    public String licenseServerScript() {
        return _licenseServerScript.get();
    }

    public void setLicenseServerScript(final String serverScript) {
        _licenseServerScript.set(serverScript);
    }

    public String licenseServerPort() {
        return _licenseServerPort.get();
    }

    public void setLicenseServerPort(final String serverPort) {
        _licenseServerPort.set(serverPort);
    }

    public String voiceMemoNumber() {
        return _voiceMemoNumber.get();
    }

    public void setVoiceMemoNumber(final String number) {
        _voiceMemoNumber.set(number);
    }

    public String pinAdvancedMenu() {
        return _pinAdvancedMenu.get();
    }

    public void setPinAdvancedMenu(final String pinAdvancedMenu) {
        _pinAdvancedMenu.set(pinAdvancedMenu);
    }

    public boolean isAutostartEnabled() {
        return _autostartEnabled.get();
    }

    public void setAutostartEnabled(boolean enabled) {
        _autostartEnabled.set(enabled);
    }

    /**
     * Reads storage directly. fingerprintStatusFlow gives the same value as a stream.
     */
    public boolean fingerprintStatus() {
        return _fingerprint.get();
    }

    public Flow<Boolean> fingerprintStatusFlow() {
        return _fingerprintStatusFlow.getStream();
    }

    /**
     * Storage is written first and then the flow, so the stored value and the flow agree. Writing
     * _fingerprint any other way would leave subscribers with a stale value.
     */
    public void setFingerprint(boolean fingerprint) {
        _fingerprint.set(fingerprint);
        _fingerprintStatusFlow.setValue(fingerprint);
    }

    public void setIpanStatus(boolean status) {
        _ipanStatus.set(status);
    }

    public boolean getIpanStatus() {
        return _ipanStatus.get();
    }

    public void setLiteVersionStatus(boolean isLiteVersion) {
        _isLiteVersion.set(isLiteVersion);
    }

    public boolean isLiteVersion() {
        return _isLiteVersion.get();
    }

    public void setDontAskDndPermission(boolean status) {
        _dontAskDndPermission.set(status);
    }

    public boolean getDontAskDndPermission() {
        return _dontAskDndPermission.get();
    }

    public void setDontCheckNotification(boolean status) {
        _dontCheckNotification.set(status);
    }

    public boolean getDontCheckPermissionsAutoreset() {
        return _dontCheckPermissionsAutoreset.get();
    }

    public void setDontCheckPermissionsAutoreset(boolean status) {
        _dontCheckPermissionsAutoreset.set(status);
    }

    public boolean getDontCheckNotification() {
        return _dontCheckNotification.get();
    }

    public void setBackgroundLocationDenied(boolean status) {
        _backgroundLocationDenied.set(status);
    }

    public boolean getBackgroundLocationDenied() {
        return _backgroundLocationDenied.get();
    }

    public void setUseNewApi(boolean status) {
        _useNewApi.set(status);
    }

    public boolean useNewApi() {
        return _useNewApi.get();
    }

    /**
     * The value is kept under the "SettingsManager.needLogin" key.
     */
    public void setLicencePassed(boolean accepted) {
        _licencePassed.set(accepted);
    }

    public boolean licencePassed() {
        return _licencePassed.get();
    }

    /**
     * Decrypts once and caches the result in a static field. After that the stored value is not
     * read again, so only setCredentials, which updates the cache too, changes what this returns.
     * If decryption returns null the cache stays null and the next call tries again.
     */
    public synchronized String userId() {
        if (userId == null)
            userId = Encryption.INSTANCE.decrypt(_context, _userId.get());
        return userId;
    }

    /**
     * Unlike the other sensitive values, email is not cached: every call decrypts the stored
     * string, and every set encrypts before storing.
     */
    public String getUserEmail() {
        return Encryption.INSTANCE.decrypt(_context, _userEmail.get());
    }

    public void setUserEmail(String userEmail) {
        _userEmail.set(Encryption.INSTANCE.encrypt(_context, userEmail));
    }

    public synchronized String userToken() {
        if (userToken == null)
            userToken = Encryption.INSTANCE.decrypt(_context, _userToken.get());
        return userToken;
    }

    /**
     * Returns an empty Optional when no id has been saved or when decryption yields null.
     * Otherwise it returns the cached plain id.
     */
    public synchronized Optional<String> firebaseIdSentToServer() {
        if (firebaseId == null)
            firebaseId = Encryption.INSTANCE.decrypt(_context, _firebaseId.get());
        return Optional.ofNullable(firebaseId);
    }

    /**
     * The cache is updated before storage, and both happen under the same lock used by
     * firebaseIdSentToServer. A reader therefore never sees the cache and storage disagree
     * mid-update.
     */
    public synchronized void saveFirebaseIdSentToServer(final String firebaseId) {
        SettingsManager.firebaseId = firebaseId;
        _firebaseId.set(Encryption.INSTANCE.encrypt(_context, firebaseId));
    }

    /**
     * Same cache-on-first-read pattern as userId, with the result wrapped in an Optional so that a
     * missing number is empty.
     */
    public synchronized Optional<String> phoneNumber() {
        if (phoneNumber == null)
            phoneNumber = Encryption.INSTANCE.decrypt(_context, _phoneNumber.get());
        return Optional.ofNullable(phoneNumber);
    }

    public synchronized void setPhoneNumber(final String phoneNumber) {
        SettingsManager.phoneNumber = phoneNumber;
        _phoneNumber.set(Encryption.INSTANCE.encrypt(_context, phoneNumber));
    }

    /**
     * Writes through to the static cache and then to encrypted storage, like setPhoneNumber, but
     * for its own key and cache field.
     */
    public void setShortPhoneNumber(final String shortPhoneNumber) {
        SettingsManager.shortPhoneNumber = shortPhoneNumber;
        _shortPhoneNumber.set(Encryption.INSTANCE.encrypt(_context, shortPhoneNumber));
    }

    /**
     * Decrypts once on first use; a null result is not cached, so a later call tries decryption
     * again.
     */
    public String shortPhoneNumber() {
        if (shortPhoneNumber == null)
            shortPhoneNumber = Encryption.INSTANCE.decrypt(_context, _shortPhoneNumber.get());
        return shortPhoneNumber;
    }

    /**
     * Returns the cached verification code if present. Otherwise it decrypts the stored code, and
     * the result is empty when none was saved.
     */
    public synchronized Optional<String> codePhoneVerifiedWith() {
        if (phoneVerifiedWithCode == null)
            phoneVerifiedWithCode = Encryption.INSTANCE.decrypt(_context,
                    _phoneVerifiedWithCode.get());
        return Optional.ofNullable(phoneVerifiedWithCode);
    }

    public synchronized void saveCodePhoneVerifiedWith(final String code) {
        SettingsManager.phoneVerifiedWithCode = code;
        _phoneVerifiedWithCode.set(Encryption.INSTANCE.encrypt(_context, code));
    }

    /**
     * Dates are stored as epoch milliseconds. A null date throws a NullPointerException at
     * getTime().
     */
    public void setVerificationExpire(final Date date) {
        _verificationExpire.set(date.getTime());
    }

    /**
     * The default of 0 means that, when no date was ever saved, this returns the epoch start
     * rather than null.
     */
    public Date verificationExpireDate() {
        return new Date(_verificationExpire.get());
    }

    public void setCheckInTimerDuration(Integer checkInTimerDuration){_checkInTimerDuration.set(checkInTimerDuration);}

    public Integer getCheckInTimerDuration(){return _checkInTimerDuration.get();}

    /**
     * A null duration is stored as 0, so the getter always has a number to return.
     */
    public void setWelfareCheckDuration(Integer welfareCheckDuration){  _welfareCheckDuration.set(welfareCheckDuration == null ? 0 : welfareCheckDuration);}

    public Integer getWelfareCheckDuration(){ return _welfareCheckDuration.get();}

    /**
     * Stored as epoch milliseconds like the verification expiry, with the same null rule.
     */
    public void setLicenseExpireDate(final Date date) {
        _licenseExpire.set(date.getTime());
    }

    /**
     * Returns the epoch start when no license expiry has been stored, because the default is 0.
     */
    public Date licenseExpireDate() {
        return new Date(_licenseExpire.get());
    }

    public boolean isPermissionAsked() {
        return _permissionsAsked.get();
    }

    /**
     * Permission flags like this one are only ever set to true here. No method in this class
     * resets them.
     */
    public void setPermissionAsked() {
        _permissionsAsked.set(true);
    }

    public boolean isBackgroundLocationAsked() {
        return _backgroundLocationAsked.get();
    }

    public void setBackgroundLocationAsked() {
        _backgroundLocationAsked.set(true);
    }

    public boolean isOverlayPermissionDenied() {
        return _overlayPermissionDenied.get();
    }

    public void setOverlayPermissionDenied() {
        _overlayPermissionDenied.set(true);
    }

    public boolean isDndPermissionAsked() {
        return _dndPermissionsAsked.get();
    }

    public void setDndPermissionAsked() {
        _dndPermissionsAsked.set(true);
    }

    public boolean isLicenseAccepted() {
        return _licenseAccepted.get();
    }

    /**
     * One-way: nothing in this class clears acceptance once it is set.
     */
    public void acceptLicence() {
        _licenseAccepted.set(true);
    }

    /**
     * Read by encryptSensitiveInformation to decide whether the migration still has to run.
     */
    public boolean isInformationEncoded() {
        return _isInformationEncoded.get();
    }

    public void setInformationEncoded() {
        _isInformationEncoded.set(true);
    }

    public boolean isCatDevice() {
        return _isCatDevice.get();
    }

    public void setCatDevice(final boolean catDevice) {
        _isCatDevice.set(catDevice);
    }

    /**
     * The mode is stored as the enum's string form, defaulting to DISABLED. Callers convert it
     * back to PttButtonScreen.PttMode themselves.
     */
    public String pttMode() {
        return _pttMode.get();
    }

    public void setPttMode(String pttMode) {
        _pttMode.set(pttMode);
    }

    /**
     * Stores the server's link device list as a single string. setConfigurationData clears it to
     * "".
     */
    public void setAvailableLinkDevices(final String availableDevices) {
        _linkDevice.set(availableDevices);
    }

    public String getLinkDevice() {
        return _linkDevice.get();
    }

    public void setLastDeviceId(final String deviceId) {
        _lastDeviceId.set(deviceId);
    }

    public String getLastDeviceId() {
        return _lastDeviceId.get();
    }

    public int loudspeakerDelay() {
        return _loudspeakerDelay.get();
    }

    public void setLoudspeakerDelay(final int loudspeakerDelay) {
        _loudspeakerDelay.set(loudspeakerDelay);
    }

    public boolean loudspeakerEnabled() {
        return _loudspeakerEnabled.get();
    }

    public void setLoudspeakerEnabled(boolean enabled) {
        _loudspeakerEnabled.set(enabled);
    }

    public boolean vibrationEnabled() {
        return _vibrationEnabled.get();
    }

    public void setVibrationEnabled(boolean enabled) {
        _vibrationEnabled.set(enabled);
    }

    public boolean notificationsEnabled() {
        return _notificationsEnabled.get();
    }

    public void setNotificationsEnabled(boolean enabled) {
        _notificationsEnabled.set(enabled);
    }

    public String verificationPin() {
        return _verificationPin.get();
    }

    public void setVerificationPin(String pin) {
        _verificationPin.set(pin);
    }

    /**
     * Writes storage and then pushes the same value to the flow, so isCheckInActivated and flow
     * subscribers agree.
     */
    public void setCheckInStatus(boolean checkInStatus) {
        _checkInStatus.set(checkInStatus);
        _checkInOutStatus.setValue(checkInStatus);
    }

    public boolean isCheckInActivated() {
        return _checkInStatus.get();
    }

    /**
     * Exposes the stream seeded in the constructor. It only changes through setCheckInStatus,
     * including the calls made by setVerificationData.
     */
    public Flow<Boolean> getCheckInOutStatusFlow() {
        return _checkInOutStatus.getStream();
    }

    public void setPhonePrefix(final int prefix) {
        _phonePrefix.set(prefix);
    }

    public int getPhonePrefix() {
        return _phonePrefix.get();
    }

    public void setVersionName(final String version) {
        _versionName.set(version);
    }

    public String getVersionName() {
        return _versionName.get();
    }

    public void setCountryId(final String code) {
        _countryId.set(code);
    }

    public String getCountryId() {
        return _countryId.get();
    }

    /**
     * Sets the cached phone number, user id and token first, then persists the prefix and the
     * encrypted values. Because it holds the same lock as the synchronized readers, none of them
     * can observe only part of the new credentials.
     */
    public synchronized void setCredentials(
            final int prefix,
            final String phoneNumber,
            final String userId,
            final String userToken) {
        SettingsManager.phoneNumber = phoneNumber;
        SettingsManager.userId = userId;
        SettingsManager.userToken = userToken;
        _phonePrefix.set(prefix);
        _phoneNumber.set(Encryption.INSTANCE.encrypt(_context, phoneNumber));
        _userId.set(Encryption.INSTANCE.encrypt(_context, userId));
        _userToken.set(Encryption.INSTANCE.encrypt(_context, userToken));
    }

    /**
     * Applies a verification response: expiry dates, numbers, PIN, check-in status, link devices,
     * forced tracking, tiles, exit button, lite status and wellbeing. The PIN must be non-null,
     * because its "N" test dereferences it.
     */
    public void setVerificationData(
            final Date verificationExpires,
            final Date licenseExpires,
            final String activityNumber,
            final String voiceMemoNumber,
            final String alarmCallNumber,
            final boolean arc,
            final boolean welfareCheckPaymentStatus,
            final boolean isMandownEnabled,
            final boolean checkInEnabled,
            final boolean forceTrackingEnabled,
            final int forceTrackingInterval,
            final String pin,
            final String availableLinkDevices,
            final boolean scheduleActivity,
            final boolean lockTilesStatus,
            final HashMap<Integer, Integer> positions,
            final boolean exitButtonVisibility,
            final boolean isLiteVersion,
            final boolean wellbeingEnabled) {
        setVerificationExpire(verificationExpires);
        setLicenseExpireDate(licenseExpires);
        setVoiceMemoNumber(voiceMemoNumber);
        setActivityNumber(activityNumber);
        setArc(arc);
        activitySettings().setWelfareCheckPaymentStatus(welfareCheckPaymentStatus);
        setVerificationPin(pin);
        // Any PIN equal to "N" in either case turns the activity PIN off; every other value turns
        // it on. Example: "n" gives false, and "1234" gives true.
        setActivityPinEnabled(!pin.equalsIgnoreCase("N"));
        setCheckInStatus(checkInEnabled);
        setAlarmCallNumber(alarmCallNumber);
        setAvailableLinkDevices(availableLinkDevices);

        // The forced flag is stored first. The branch below then sets the intervals and both send
        // and enabled to match it.
        positionSenderSettings().setForcedTrackingEnabled(forceTrackingEnabled);
        // With forced tracking on, an interval of 0 falls back to 30. Otherwise the given value is
        // used for both the local minimum and the remote configuration minimum. Example: an
        // interval of 0 stores 30 in both, and 60 stores 60 in both.
        if (forceTrackingEnabled) {
            if (forceTrackingInterval == 0) {
                positionSenderSettings().setTrackingMinInterval(30);
                positionSenderSettings().setRemoteConfigurationMinTrackingInterval(30);
            } else {
                positionSenderSettings().setTrackingMinInterval(forceTrackingInterval);
                positionSenderSettings().setRemoteConfigurationMinTrackingInterval(forceTrackingInterval);
            }
            positionSenderSettings().setSend(true);
            positionSenderSettings().setEnabled(true);
        } else {
            // With forced tracking off, sending and the sender are both switched off; the stored
            // intervals keep their previous values.
            positionSenderSettings().setSend(false);
            positionSenderSettings().setEnabled(false);
        }

        // Lock status is stored before trySetTiles is handed the server's tile positions.
        tileSettings().setLockTilesStatus(lockTilesStatus);
        tileSettings().trySetTiles(positions);

        activitySettings().setScheduleActivity(scheduleActivity);

        exitButtonSettings().setVisibility(exitButtonVisibility);
        setLiteVersionStatus(isLiteVersion);

        wellbeingSettings().setWellbeingEnabled(wellbeingEnabled);
    }

    /**
     * Applies a configuration response. Unlike setVerificationData, it leaves the expiry dates,
     * check-in status and lite status alone. It takes an explicit PIN-enabled flag and also
     * handles discreet alarm, fall detection and the sensitivity mask. It always ends by clearing
     * the link devices and disabling wellbeing.
     */
    public void setConfigurationData(
            final String activityNumber,
            final String voiceMemoNumber,
            final String alarmCallNumber,
            final boolean arc,
            final boolean welfareCheckPaymentStatus,
            final boolean isMandownEnabled,
            final boolean forceTrackingEnabled,
            final int forceTrackingInterval,
            final String pin,
            final boolean isPinEnabled,
            final boolean scheduleActivity,
            final boolean isTravelSafeEnabled,
            final boolean isSureCamEnabled,
            final boolean isCheckInTimersEnabled,
            final boolean isSosDisabled,
            final boolean lockTilesStatus,
            final Map<Integer, Integer> positions,
            final boolean exitButtonVisibility,
            final int discreetAlarm,
            final int fallDetection,
            final int fallDetectionSensitivityBits) {
        // The raw codes are stored first, so getDiscreetAlarm and getFallDetection return exactly
        // what the server sent.
        setDiscreetAlarm(discreetAlarm);
        setFallDetection(fallDetection);

        // A discreet alarm code of 2 forces the hotkey off. Any other code writes the current
        // hotkey value back, leaving it as it was.
        if (discreetAlarm == 2) {
            discreetAlarmSettings().setHotkeyEnabled(false);
        } else {
            discreetAlarmSettings().setHotkeyEnabled(discreetAlarmSettings().hotkeyEnabled());
        }

        // The enabled state starts from isMandownEnabled. A fall detection code of 2 then forces
        // it enabled but off, and 1 forces it enabled and on. Any other code keeps the
        // isMandownEnabled result and leaves the on state untouched.
        mandownSettings().setEnabled(isMandownEnabled);
        if (fallDetection == 2) {
            mandownSettings().setEnabled(true);
            mandownSettings().setOn(false);
        }
        if (fallDetection == 1) {
            mandownSettings().setEnabled(true);
            mandownSettings().setOn(true);
        }
        // The mask is stored. Then the current sensitivity is looked up in SENSITIVITY_ARRAY, and
        // its index picks the High, Medium, Low, Lower or WorkingAtHeight bit in that order.
        setFallDetectionSensitivityBits(fallDetectionSensitivityBits);
        final long sensitivityInCms = mandownSettings().getSensitivity();
        final int sensitivityIndex = MandownSettings.SENSITIVITY_ARRAY.indexOf(sensitivityInCms);
        // Nothing changes when the current sensitivity is not in the array or the mask is 0.
        if (sensitivityIndex != -1 && fallDetectionSensitivityBits != 0) {
            // Whether the bit of the current sensitivity level is set
            boolean sensitivityBitSet;
            switch (sensitivityIndex) {
                case 0:
                    sensitivityBitSet = (FallDetectionSensitivityConfiguration.High.getBit() & fallDetectionSensitivityBits) != 0;
                    break;
                case 1:
                    sensitivityBitSet = (FallDetectionSensitivityConfiguration.Medium.getBit() & fallDetectionSensitivityBits) != 0;
                    break;
                case 2:
                    sensitivityBitSet = (FallDetectionSensitivityConfiguration.Low.getBit() & fallDetectionSensitivityBits) != 0;
                    break;
                case 3:
                    sensitivityBitSet = (FallDetectionSensitivityConfiguration.Lower.getBit() & fallDetectionSensitivityBits) != 0;
                    break;
                case 4:
                    sensitivityBitSet = (FallDetectionSensitivityConfiguration.WorkingAtHeight.getBit() & fallDetectionSensitivityBits) != 0;
                    break;
                default:
                    sensitivityBitSet = false;
            }
            // If the mask has the bit of the current level set, the sensitivity is replaced with
            // 300. Example: the current value sits at index 1 and the mask includes Medium's bit,
            // so the sensitivity becomes 300. An index past 4 matches no bit, so nothing changes.
            if (sensitivityBitSet) mandownSettings().setSensitivity(300L);
        }

        setVoiceMemoNumber(voiceMemoNumber);
        setActivityNumber(activityNumber);
        setArc(arc);
        activitySettings().setWelfareCheckPaymentStatus(welfareCheckPaymentStatus);
        setVerificationPin(pin);
        setActivityPinEnabled(isPinEnabled);
        setAlarmCallNumber(alarmCallNumber);

        // Same forced-tracking rules as setVerificationData, including the fallback to 30 for an
        // interval of 0.
        positionSenderSettings().setForcedTrackingEnabled(forceTrackingEnabled);
        if (forceTrackingEnabled) {
            if (forceTrackingInterval == 0) {
                positionSenderSettings().setTrackingMinInterval(30);
                positionSenderSettings().setRemoteConfigurationMinTrackingInterval(30);
            } else {
                positionSenderSettings().setTrackingMinInterval(forceTrackingInterval);
                positionSenderSettings().setRemoteConfigurationMinTrackingInterval(forceTrackingInterval);
            }
            // isLiteVersion reads the stored flag, which this method does not change. In the lite
            // version the intervals and forced flag are still stored, but send and enabled keep
            // their previous values instead of being turned on.
            if (!isLiteVersion()) {
                positionSenderSettings().setSend(true);
                positionSenderSettings().setEnabled(true);
            }
        } else {
            positionSenderSettings().setSend(false);
            positionSenderSettings().setEnabled(false);
        }

        tileSettings().setLockTilesStatus(lockTilesStatus);
        tileSettings().trySetTiles(positions);

        activitySettings().setScheduleActivity(scheduleActivity);
        activitySettings().setIsTravelSafeEnabled(isTravelSafeEnabled);
        activitySettings().setIsSureCamEnabled(isSureCamEnabled);
        activitySettings().setIsSosDisabled(isSosDisabled);
        activitySettings().setIsCheckInTimersEnabled(isCheckInTimersEnabled);
        exitButtonSettings().setVisibility(exitButtonVisibility);

        // Runs on every configuration update whatever the parameters, so link devices always end
        // up empty and wellbeing always ends up disabled.
        setAvailableLinkDevices("");
        wellbeingSettings().setWellbeingEnabled(false);
    }

    public void setActivityNumber(final String activityNumber) {
        _activityNumber.set(activityNumber);
    }

    public String activityNumber() {
        return _activityNumber.get();
    }

    public void setArc(boolean value) {
        _arc.set(value);
    }

    public boolean isArc() {
        return _arc.get();
    }

    public int getDiscreetAlarm() {
        return _discreetAlarm.get();
    }

    public void setDiscreetAlarm(int discreetAlarm) {
        _discreetAlarm.set(discreetAlarm);
    }

    public int getFallDetection() {
        return _fallDetection.get();
    }

    public void setFallDetection(int fallDetection) {
        _fallDetection.set(fallDetection);
    }

    public int getFallDetectionSensitivityBits() {
        return _fallDetectionSensitivityBits.get();
    }

    public void setFallDetectionSensitivityBits(int fallDetectionSensitivityBits) {
        _fallDetectionSensitivityBits.set(fallDetectionSensitivityBits);
    }

    /**
     * Tri-state lookup. While the stored value is BOOLEAN_UNDEFINED, the result follows the
     * verification PIN: anything other than "N" in either case means enabled, and this includes
     * the default "". Once setActivityPinEnabled has stored a value, only BOOLEAN_TRUE means
     * enabled.
     */
    public boolean isActivityPinEnabled() {
        return _activityPinEnabled.get() == BOOLEAN_UNDEFINED ?
                !verificationPin().equalsIgnoreCase("N") :
                _activityPinEnabled.get() == BOOLEAN_TRUE;
    }

    /**
     * Always stores an explicit BOOLEAN_TRUE or BOOLEAN_FALSE, so after any call the PIN-based
     * fallback in isActivityPinEnabled no longer applies.
     */
    public void setActivityPinEnabled(boolean isEnabled) {
        _activityPinEnabled.set(isEnabled ? BOOLEAN_TRUE : BOOLEAN_FALSE);
    }

    /**
     * Decrypts once and caches the result. When no PIN was saved, the constructor's encrypted
     * default decrypts to the default PIN.
     */
    public synchronized String userPin() {
        if (userPin == null)
            userPin = Encryption.INSTANCE.decrypt(_context, _userPin.get());
        return userPin;
    }

    public void setUserIdentifier(String userIdentifier) {
        _userIdentifier.set(userIdentifier);
    }

    public String getUserIdentifier() {
        return _userIdentifier.get();
    }

    public void setNotAcknowledgedCount(int value) {
        _notAcknowledgedNotificationsCount.set(value);
    }

    public int getNotAcknowledgedCount() {
        return _notAcknowledgedNotificationsCount.get();
    }

    /**
     * Updates the cache and then encrypted storage under the lock that userPin() uses.
     */
    public synchronized void setUserPin(final String userPin) {
        SettingsManager.userPin = userPin;
        _userPin.set(Encryption.INSTANCE.encrypt(_context, userPin));
    }

    public boolean mapVisibility() {
        return _mapVisibility.get();
    }

    public void setMapVisibility(final boolean mapVisibility) {
        _mapVisibility.set(mapVisibility);
    }

    public String bluetoothDefaultDevice() {
        return _bluetoothDefaultDevice.get();
    }

    public void setBluetoothDefaultDevice(final String bluetoothDefaultDevice) {
        _bluetoothDefaultDevice.set(bluetoothDefaultDevice);
    }

    public String bluetoothDefaultDeviceName() {
        return _bluetoothDefaultDeviceName.get();
    }

    public void setBluetoothDefaultDeviceName(final String bluetoothDefaultDeviceName) {
        _bluetoothDefaultDeviceName.set(bluetoothDefaultDeviceName);
    }

    public String bluetoothDisconnectedDevice() {
        return _bluetoothDisconnectedDevice.get();
    }

    public void setBluetoothDisconnectedDevice(final String disconnectedDeviceName) {
        _bluetoothDisconnectedDevice.set(disconnectedDeviceName);
    }

    /**
     * Any Throwable from the settings lookup is swallowed and null is returned. getAppIdentifier
     * treats null as "no id available".
     */
    private String getAndroidId() {
        String androidId = null;
        try {
            androidId = Settings.Secure.getString(_context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Throwable ignore) {
        }
        return androidId;
    }

    /**
     * Creates the identifier once and persists it, so every later call returns the same value.
     * ANDROID_ID is preferred, and a random UUID is used when that lookup returns null.
     */
    public String getAppIdentifier() {
        if (_appIdentifier.get() == null) {
            String androidId = getAndroidId();
            String id = androidId == null ? UUID.randomUUID().toString() : androidId;
            _appIdentifier.set(id);
        }
        return _appIdentifier.get();
    }

    public boolean bluetoothFilterStatus() {
        return _bluetoothFilterStatus.get();
    }

    public void setBluetoothFilterStatus(boolean bluetoothFilterStatus) {
        _bluetoothFilterStatus.set(bluetoothFilterStatus);
    }

    public boolean bluetoothEnabled() {
        return _bluetoothEnabled.get();
    }

    public void setBluetoothEnabled(boolean bluetoothEnabled) {
        _bluetoothEnabled.set(bluetoothEnabled);
    }

    /**
     * Returns the one PositionSenderSettings created in the constructor; both server update
     * methods change it through this accessor.
     */
    public PositionSenderSettings positionSenderSettings() {
        return _positionSenderSettings;
    }

    /**
     * Returns the one MandownSettings built with MandownConfig.DEFAULT_CONFIG;
     * setConfigurationData changes its enabled, on and sensitivity values.
     */
    public MandownSettings mandownSettings() {
        return _mandownSettings;
    }

    public TileSettings tileSettings() {
        return _tileSettings;
    }

    public boolean isSmsFallbackEnabled() {
        return _messageSmsFallbackAllowed.get();
    }

    public void setSmsFallbackEnabled(final boolean enable) {
        _messageSmsFallbackAllowed.set(enable);
    }

    public void setBluetoothLedStatus(boolean value) {
        _bluetoothLedStatus.set(value);
    }

    public boolean bluetoothLedStatus() {
        return _bluetoothLedStatus.get();
    }

    public void setBluetoothSoundStatus(boolean value) {
        _bluetoothSoundStatus.set(value);
    }

    /**
     * Keep this exact method name when calling it; it returns the stored Bluetooth sound flag.
     */
    public boolean bluetootSoundStatus() {
        return _bluetoothSoundStatus.get();
    }

    public void setBluetoothConnected(boolean value) {
        _isBluetoothConnected.set(value);
    }

    public boolean isBluetoothConnected() {
        return _isBluetoothConnected.get();
    }

    public ExitButtonSettings exitButtonSettings() {
        return _exitButtonSettings;
    }

    public ShareLocationSetting shareLocationSetting() {
        return _shareLocationSettings;
    }

    /**
     * Settings for standard activities. checkInTimerActivitySettings is a separate instance built
     * with a different name.
     */
    public ActivitySettings activitySettings() {
        return _activitySettings;
    }

    public ActivitySettings checkInTimerActivitySettings() {
        return _checkInTimerActivitySettings;
    }

    public RemoteActionSettings remoteActionSettings() {
        return _remoteActionSettings;
    }

    public RemoteActionSettings checkInTimerRemoteActionSettings() {
        return _checkInTimerRemoteActionSettings;
    }

    public DialogSettings dialogSettings() {
        return _dialogSettings;
    }

    public WellbeingSettings wellbeingSettings() {
        return _wellbeingSettings;
    }

    public UserInfoSettings userInfoSettings() {
        return _UserInfoSettings;
    }

    /**
     * Holds the application context, never an activity, because the instance is static.
     */
    private Context _context;
    /**
     * Set on the first call to instance and never cleared.
     */
    private static SettingsManager _sharedInstance;
    private PersistentString _firebaseId;
    private PersistentInt _checkInTimerDuration;
    private PersistentInt _welfareCheckDuration;
    private PersistentString _phoneNumber;
    private PersistentString _shortPhoneNumber;
    private PersistentString _userId;
    private PersistentString _userEmail;
    private PersistentString _userToken;
    private PersistentString _phoneVerifiedWithCode;
    private PersistentLong _verificationExpire;
    private PersistentLong _licenseExpire;
    private PersistentString _userIdentifier;
    private PersistentInt _notAcknowledgedNotificationsCount;
    private PersistentBoolean _permissionsAsked;
    private PersistentBoolean _backgroundLocationAsked;
    private PersistentBoolean _overlayPermissionDenied;
    private PersistentBoolean _dndPermissionsAsked;
    private PersistentBoolean _autostartEnabled;
    private PersistentString _alarmCallNumber;
    private PersistentString _alarmSmsNumber;
    private PersistentString _alarmServerAddress;
    private PersistentString _alarmServerScript;
    private PersistentString _alarmServerPort;
    private PersistentString _bluetoothDefaultDevice;
    private PersistentString _bluetoothDisconnectedDevice;
    private PersistentString _bluetoothDefaultDeviceName;
    private PersistentBoolean _bluetoothFilterStatus;
    private PersistentBoolean _bluetoothEnabled;
    private PersistentString _licenseServerAddress;
    private PersistentString _licenseServerScript;
    private PersistentString _licenseServerPort;
    private PersistentString _voiceMemoNumber;
    private PersistentBoolean _licenseAccepted;
    private PersistentBoolean _isInformationEncoded;
    private PersistentBoolean _isCatDevice;
    private PersistentString _pttMode;
    private DiscreetAlarmSettings _discreetAlarmSettings;
    private PersistentInt _loudspeakerDelay;
    private PersistentBoolean _loudspeakerEnabled;
    private PersistentBoolean _vibrationEnabled;
    private PersistentBoolean _notificationsEnabled;
    private PersistentBoolean _mapVisibility;
    private PersistentBoolean _arc;
    private PersistentString _activityNumber;
    private PositionSenderSettings _positionSenderSettings;
    private PersistentString _verificationPin;
    private PersistentInt _activityPinEnabled;
    private PersistentInt _discreetAlarm;
    private PersistentInt _fallDetection;
    private PersistentInt _fallDetectionSensitivityBits;
    private PersistentString _pinAdvancedMenu;
    private PersistentString _userPin;
    private PersistentBoolean _messageSmsFallbackAllowed;
    private MandownSettings _mandownSettings;
    private TileSettings _tileSettings;
    private PersistentBoolean _checkInStatus;
    private PersistentBoolean _bluetoothLedStatus;
    private PersistentBoolean _bluetoothSoundStatus;
    private PersistentBoolean _isBluetoothConnected;
    private PersistentString _linkDevice;
    private PersistentInt _lastLinkDuration;
    private PersistentString _lastDeviceId;
    private PersistentInt _phonePrefix;
    private PersistentString _countryId;
    private PersistentString _versionName;
    private PersistentString _appIdentifier;
    private PersistentBoolean _fingerprint;
    private PersistentBoolean _ipanStatus;
    private PersistentBoolean _isLiteVersion;
    private PersistentBoolean _dontAskDndPermission;
    private PersistentBoolean _dontCheckNotification;
    private PersistentBoolean _dontCheckPermissionsAutoreset;
    private PersistentBoolean _backgroundLocationDenied;
    private PersistentBoolean _useNewApi;
    private PersistentBoolean _licencePassed;
    private ExitButtonSettings _exitButtonSettings;
    private ActivitySettings _activitySettings;
    private ActivitySettings _checkInTimerActivitySettings;
    private RemoteActionSettings _remoteActionSettings;
    private RemoteActionSettings _checkInTimerRemoteActionSettings;
    private ShareLocationSetting _shareLocationSettings;
    private WellbeingSettings _wellbeingSettings;
    private UserInfoSettings _UserInfoSettings;

    private DialogSettings _dialogSettings;
    private StateFlowWrapper<Boolean> _checkInOutStatus;
    private StateFlowWrapper<Boolean> _fingerprintStatusFlow;

    private static final int HOTKEY_MIN_COUNT = 4;
    private static final int HOTKEY_MAX_COUNT = 10;
    /**
     * Static caches of decrypted values shared through the single instance. null means "not loaded
     * yet", so each getter decrypts from storage until it gets a non-null value.
     */
    private static String userId;
    private static String userToken;
    private static String phoneNumber;
    private static String shortPhoneNumber;
    private static String firebaseId;
    private static String phoneVerifiedWithCode;
    private static String userPin;
    /**
     * Tri-state encoding for settings stored as ints. 0 means never set, and 1 and 2 are explicit
     * false and true; isActivityPinEnabled and setActivityPinEnabled use them.
     */
    private final static int BOOLEAN_UNDEFINED = 0;
    private final static int BOOLEAN_FALSE = 1;
    private final static int BOOLEAN_TRUE = 2;
}
