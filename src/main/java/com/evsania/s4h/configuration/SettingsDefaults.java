/*
 * Holds the compile-time default for each stored setting as a public constant, grouped loosely by
 * feature: Bluetooth, PINs, alarm and call numbers, server endpoints, and device and behaviour
 * flags. It has no methods and no state beyond these constants. The one value not fixed in source
 * comes from BuildConfig, which is generated per build.
 */
package com.evsania.s4h.configuration;

import com.evsania.api.Endpoint;
import com.evsania.s4h.BuildConfig;
import com.evsania.s4h.dispatch.DiscreetAlarmSettings;

public class SettingsDefaults {
    /**
     * Bluetooth defaults. Bluetooth itself, filtering, sound and LED all start switched on.
     */
    public static final String Default_BluetoothDevice = "";
    public static final boolean Default_BluetoothEnabled = true;
    public static final String Default_BluetoothDisconnectedDevice = "";
    public static final boolean Default_BluetoothFilterStatus = true;
    public static final boolean Default_bluetoothSoundStatus = true;
    public static final boolean Default_bluetoothLedStatus = true;


    public static final String Default_BluetoothDeviceName = "";

    public static final String Default_linkDevice = "";
    
    /**
     * PIN-style codes are kept as strings, including their symbol characters, not as numbers.
     */
    public static final String Default_userPin = "*#99*";

    public static final String Default_verificationPin = "";

    public static final boolean Default_loudspeakerEnabled = true;

    public static final int Default_LoudspeakerDelay = 15;

    public static final boolean Default_vibrationEnabled = true;

    public static final boolean Default_mapVisibility = false;

    public static final boolean Default_exitButtonVisibility = false;

    /**
     * Alarm SMS and call numbers are stored as strings in international form with a leading plus.
     * They differ only in their last digit.
     */
    public static final String Default_AlarmSmsNumber = "+447700900001";
    public static final String Default_AlarmCallNumber = "+447700900002";

    public static final boolean Default_checkInStatus = false;
    public static final boolean Default_notificationsEnabled = true;
    public static final boolean Default_fingerprint = false;

    /**
     * Every endpoint shares the same base address and port 443 and differs only in path. Alarm
     * server and RawMessage both use "rawmsg.ashx". License server and verification SMS request
     * both use "requestcode.ashx". Each constant is still a separate Endpoint instance.
     */
    public static final Endpoint Default_AlarmServerEndpoint = new Endpoint("https://api.provider.example", 443, "rawmsg.ashx");
    public static final Endpoint Default_LicenseServerEndpoint = new Endpoint("https://api.provider.example", 443, "requestcode.ashx");
    public static final Endpoint Default_RequestVerificationSMSEndpoint = new Endpoint("https://api.provider.example", 443, "requestcode.ashx");
    public static final Endpoint Default_VerifyPhoneEndpoint = new Endpoint("https://api.provider.example", 443, "verify.ashx");
    public static final Endpoint Default_UpdatePinCodeEndpoint = new Endpoint("https://api.provider.example", 443, "requestpin.ashx");
    public static final Endpoint Default_RaiseAlarmEndpoint= new Endpoint("https://api.provider.example",443, "raisealarm.ashx");
    public static final Endpoint Default_RawMessage= new Endpoint("https://api.provider.example",443, "rawmsg.ashx");
    /**
     * Endpoints whose paths start with "activity/" sit under that sub-path of the same base
     * address.
     */
    public static final Endpoint Default_ActivityStatusEndpoint= new Endpoint("https://api.provider.example",443, "activity/status.ashx");

    public static final Endpoint Default_SupportLinksEndpoint = new Endpoint("https://api.provider.example", 443, "supportlinks.ashx");

    public static final Endpoint Default_ActivitySaveEndpoint = new Endpoint("https://api.provider.example", 443, "activity/save.ashx");
    public static final Endpoint Default_ActivityCancelEndpoint = new Endpoint("https://api.provider.example", 443, "activity/cancel.ashx");
    public static final Endpoint Default_WelfarecheckEndpoint = new Endpoint("https://api.provider.example",443, "activity/wcresponse.ashx");
    public static final Endpoint Default_WelfarecheckReceivedEndpoint= new Endpoint("https://api.provider.example",443, "activity/WCReceived.ashx");
    /**
     * Path case differs between endpoints, for example "Register.ashx" beside "linkdevice.ashx",
     * and is kept as written.
     */
    public static final Endpoint Default_RegisterPhoneEndpoint = new Endpoint("https://api.provider.example", 443, "Register.ashx");
    public static final Endpoint Default_LinkDeviceEndpoint= new Endpoint("https://api.provider.example", 443,"linkdevice.ashx");
    public static final Endpoint Default_DelinkDeviceEndpoint= new Endpoint("https://api.provider.example", 443,"delinkdevice.ashx");
    public static final Endpoint Default_ProspectQueryEndpoint= new Endpoint("https://api.provider.example", 443,"Prospectquery.ashx");

    public static final Endpoint Default_ActivityPushReceivedEndpoint= new Endpoint("https://api.provider.example", 443,"activity/PushReceived.ashx");
    public static final Endpoint Default_BroadcastMessagePushReceivedEndpoint= new Endpoint("https://api.provider.example", 443,"activity/BCastMsgReceived.ashx");
    public static final Endpoint Default_ActivityResponseEndpoint= new Endpoint("https://api.provider.example", 443,"activity/PushResponse.ashx");
    /**
     * The default alarm trigger is the power button.
     */
    public static final DiscreetAlarmSettings.AlarmType Default_AlarmType= DiscreetAlarmSettings.AlarmType.POWER_BUTTON;


    public static final String Default_pinAdvancedMenu             = "*#01*";
    public static final String Default_lastDeviceId               = "";
    /**
     * The phone prefix is an int with no plus sign, unlike the full numbers above, which are
     * strings.
     */
    public static final int Default_phonePrefix                = 44;
    public static final String Default_VoiceMemoNumber            = "+447700900003";
    public static final String Default_activityNumber             = "+447700900004";
    /**
     * The link extension time is a String, "60", not an int like the other numeric defaults.
     */
    public static final String Default_linkExtensionTime          = "60";
    public static final int Default_lastLinkDuration            = 0;
    public static final boolean Default_ipanStatus                 = true;
    public static final float Default_ShakeSensitivity           = 0.75f;
    public static final float Default_ShakeTime                  = 3f;
    public static final boolean Default_isBluetoothConnected       = false;
    public static final boolean Default_isLiteVersion              = true;
    /**
     * Taken from the generated BuildConfig, so this default can differ between build variants.
     */
    public static final boolean Default_messageSmsFallbackAllowed  = BuildConfig.SMS_FALLBACK;
    public static final boolean Default_arc                        = false;
    public static final boolean Default_HotkeyEnabled             = false;
    /**
     * Hotkey is off by default; the press count of 8 is kept ready for when it is switched on.
     */
    public static final int Default_HotkeyPresses              = 8;
}
