/*
 * Builds each Endpoint on demand through alarmServer or licenseServer, which read host and port
 * from SettingsManager and pass them to endpoint; this object keeps no address of its own.
 * endpoint checks Networking's server first and parses the stored port only when no server is set
 * there. Most methods take their script path from a SettingsDefaults constant. sendPositionUrl,
 * bindUserToPushId and requestVerificationSms read their script from the settings as well.
 */
package com.evsania.s4h.configuration;

import com.evsania.api.Endpoint;
import com.evsania.api.Urls;
import com.evsania.s4h.data.network.Networking;
import com.evsania.s4h.dispatch.SettingsManager;

import okhttp3.HttpUrl;

/**
 * The old API's addresses: each script of SettingsDefaults on the alarm server that SettingsManager
 * stores, the SMS code request on its stored licence server. They are read on every request, so a
 * server set by remote control applies from the next one. Where the "evsania.server" system
 * property names a backend (for example http://127.0.0.1:8080), its scheme, host and port stand in
 * for the stored ones.
 */
public class SettingsUrls implements Urls {
    private final SettingsManager _settings;

    public SettingsUrls(SettingsManager settings) {
        _settings = settings;
    }

    /**
     * Takes the alarm server's host and port from the settings; the script is whatever the caller
     * passes.
     */
    private Endpoint alarmServer(String script) {
        return endpoint(_settings.alarmServerAddress(), _settings.alarmServerPort(), script);
    }

    private Endpoint licenseServer(String script) {
        return endpoint(_settings.licenseServerAddress(), _settings.licenseServerPort(), script);
    }

    /**
     * With a server set in Networking, only its scheme, host and port are used, and script always
     * comes from the caller, so a path in that server URL is dropped.
     */
    private static Endpoint endpoint(String host, String port, String script) {
        HttpUrl server = Networking.INSTANCE.server();
        if (server != null) {
            // The scheme is folded into the host string; HttpUrl.port gives the scheme's default
            // port when the URL names none, e.g. 80 for http.
            return new Endpoint(server.scheme() + "://" + server.host(), server.port(), script);
        }
        // Integer.parseInt throws NumberFormatException when the stored port is empty or not a
        // number, and nothing in this class catches it.
        return new Endpoint(host, Integer.parseInt(port), script);
    }

    @Override
    public Endpoint phoneRegistrationUrl() {
        return alarmServer(SettingsDefaults.Default_RegisterPhoneEndpoint.script());
    }

    @Override
    public Endpoint phoneVerificationUrl() {
        return alarmServer(SettingsDefaults.Default_VerifyPhoneEndpoint.script());
    }

    @Override
    public Endpoint rawMessage() {
        return alarmServer(SettingsDefaults.Default_RawMessage.script());
    }

    @Override
    public Endpoint raiseAlarmUrl() {
        return alarmServer(SettingsDefaults.Default_RaiseAlarmEndpoint.script());
    }

    /**
     * Positions go to the alarm server's own script, which remote control may change.
     */
    @Override
    public Endpoint sendPositionUrl() {
        return alarmServer(_settings.alarmServerScript());
    }

    @Override
    public Endpoint bindUserToPushId() {
        // Uses the same stored script as sendPositionUrl, so both requests go to the same address.
        return alarmServer(_settings.alarmServerScript());
    }

    @Override
    public Endpoint requestVerificationSms() {
        // The only address on the licence server; host, port and script all come from its stored
        // settings.
        return licenseServer(_settings.licenseServerScript());
    }

    @Override
    public Endpoint requestPinCode() {
        return alarmServer(SettingsDefaults.Default_UpdatePinCodeEndpoint.script());
    }

    @Override
    public Endpoint requestSupportLinks() {
        return alarmServer(SettingsDefaults.Default_SupportLinksEndpoint.script());
    }

    @Override
    public Endpoint requestLinkDevice() {
        return alarmServer(SettingsDefaults.Default_LinkDeviceEndpoint.script());
    }

    @Override
    public Endpoint requestDelinkDevice() {
        return alarmServer(SettingsDefaults.Default_DelinkDeviceEndpoint.script());
    }

    @Override
    public Endpoint requestBroadcastMessageReceived() {
        return alarmServer(SettingsDefaults.Default_BroadcastMessagePushReceivedEndpoint.script());
    }

    @Override
    public Endpoint requestWelfarecheck() {
        return alarmServer(SettingsDefaults.Default_WelfarecheckEndpoint.script());
    }

    @Override
    public Endpoint requestWelfarecheckReceived() {
        return alarmServer(SettingsDefaults.Default_WelfarecheckReceivedEndpoint.script());
    }

    @Override
    public Endpoint requestActivityPushReceived() {
        return alarmServer(SettingsDefaults.Default_ActivityPushReceivedEndpoint.script());
    }

    @Override
    public Endpoint requestActivitySave() {
        return alarmServer(SettingsDefaults.Default_ActivitySaveEndpoint.script());
    }

    @Override
    public Endpoint requestActivityResponse() {
        return alarmServer(SettingsDefaults.Default_ActivityResponseEndpoint.script());
    }

    @Override
    public Endpoint requestActivityCancel() {
        return alarmServer(SettingsDefaults.Default_ActivityCancelEndpoint.script());
    }

    @Override
    public Endpoint requestActivityStatus() {
        return alarmServer(SettingsDefaults.Default_ActivityStatusEndpoint.script());
    }

    @Override
    public Endpoint prospectQueryUrl() {
        return alarmServer(SettingsDefaults.Default_ProspectQueryEndpoint.script());
    }
}
