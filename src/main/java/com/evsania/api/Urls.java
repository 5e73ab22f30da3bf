package com.evsania.api;

/**
 * Gives the Endpoint for each server request: phone registration and verification, raw messages,
 * alarms, positions, push binding, SMS and PIN requests, support links, device linking,
 * broadcasts, welfare checks, activity tracking and prospect queries. Callers build addresses with
 * Endpoint.url().
 */
public interface Urls {
    Endpoint phoneRegistrationUrl();

    Endpoint phoneVerificationUrl();

    Endpoint rawMessage();

    Endpoint raiseAlarmUrl();

    Endpoint sendPositionUrl();

    Endpoint bindUserToPushId();

    Endpoint requestVerificationSms();

    Endpoint requestPinCode();

    Endpoint requestSupportLinks();

    Endpoint requestLinkDevice();

    Endpoint requestDelinkDevice();

    Endpoint requestBroadcastMessageReceived();

    Endpoint requestWelfarecheck();

    Endpoint requestWelfarecheckReceived();

    Endpoint requestActivityPushReceived();

    Endpoint requestActivitySave();

    Endpoint requestActivityResponse();

    Endpoint requestActivityCancel();

    Endpoint requestActivityStatus();

    Endpoint prospectQueryUrl();
}
