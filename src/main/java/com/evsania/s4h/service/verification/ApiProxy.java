/*
 * Holds the single process-wide instance of a wrapper around ApiServer, plus the app Context. init
 * must run before instance, and each call to init replaces the previous instance. Most methods
 * forward their arguments unchanged to the ApiServer method of the same or similar name and return
 * its Operation, with results delivered to the given receiver. performVerification also adds the
 * app's version name from the package manager.
 */
package com.evsania.s4h.service.verification;

import android.content.Context;
import android.content.pm.PackageManager;

import com.annimon.stream.function.Consumer;
import com.welrotec.mdtlib.functional.Either;
import com.welrotec.mdtlib.operation.Operation;
import com.welrotec.mdtlib.subscription.interfaces.Subscription;
import com.evsania.api.ApiServer;
import com.evsania.api.data.RegistrationResponse;
import com.evsania.api.data.VerificationResponse;
import com.evsania.api.error.ServerInteractionProblem;
import com.evsania.domain.DeviceInfo;

public class ApiProxy {

    /**
     * Null until init runs; instance throws while it is null.
     */
    private static ApiProxy _sharedInstance = null;

    private String _alarmMarker;
    private ApiServer _apiServer;
    private Context _context;

    /**
     * Builds a new proxy on every call, so objects fetched earlier keep the old server and
     * context.
     */
    public static void init(final ApiServer apiServer, final Context context, String alarmMarker){
        _sharedInstance = new ApiProxy(apiServer, context, alarmMarker);
    }

    /**
     * Fails with IllegalStateException rather than returning null when init has not run.
     */
    public static ApiProxy instance(){
        if(_sharedInstance == null){
            throw new IllegalStateException("Init should be called first");
        }

        return _sharedInstance;
    }

    private ApiProxy(final ApiServer apiServer, final Context context, String alarmMarker) {
        _apiServer = apiServer;
        _context = context;
        _alarmMarker = alarmMarker;
    }

    /**
     * Returns the server's subscription for connection-active notifications unchanged.
     */
    public Subscription<Runnable> connectionActive(){
        return _apiServer.connectionActive();
    }

    /**
     * Reports whether the server connection is currently in use, taken straight from ApiServer.
     */
    public boolean isConnectionInUse(){
        return _apiServer.isConnectionInUse();
    }

    /**
     * Forwards the phone number, verification code and both old and new Firebase instance ids to
     * the server in the same order.
     */
    public Operation bindUserToPushId(
            final String phoneNo,
            final String verificationCode,
            final String oldFirebaseInstanceId,
            final String newFirebaseInstanceId,
            final Consumer<Either<ServerInteractionProblem, Object>> resultReceiver
    ) {
        return _apiServer.bindUserToPushId(phoneNo, verificationCode, oldFirebaseInstanceId, newFirebaseInstanceId, resultReceiver);
    }

    /**
     * Forwards the verification SMS request; the result comes back through resultReceiver as
     * either a problem or a payload.
     */
    public Operation requestVerificationSms(
            final String phoneNumber,
            final String userId,
            final String userToken,
            final String firebaseInstanceId,
            final Consumer<Either<ServerInteractionProblem, Object>> resultReceiver
    ){
        return _apiServer.requestVerificationSms(phoneNumber, userId, userToken, firebaseInstanceId, resultReceiver);
    }

    /**
     * Passes all eight contact and company fields through in declared order; swapping any two
     * would send values under the wrong field.
     */
    public Operation prospectQuery(
            final String firstName,
            final String lastName,
            final String companyName,
            final String phoneNumber,
            final String email,
            final String message,
            final String sector,
            final String industry,
            final Consumer<Either<ServerInteractionProblem, Object>> resultReceiver
    ){
        return _apiServer.prospectQuery(
                firstName,
                lastName,
                companyName,
                phoneNumber,
                email,
                message,
                sector,
                industry,
                resultReceiver);
    }

    /**
     * Same as the server call, with the app's version name inserted between deviceInfo and
     * firebaseInstanceId.
     */
    public Operation performVerification(
            final String phone,
            final String userId,
            final String userToken,
            final String verificationCode,
            final DeviceInfo deviceInfo,
            final String firebaseInstanceId,
            final Consumer<Either<ServerInteractionProblem, VerificationResponse>> resultReceiver
    ){

        // Stays an empty string when the package lookup fails, so the request is still sent.
        String version = "";
        try {
            // Reads versionName of this app's own package through the package manager.
            version = _context.getPackageManager().getPackageInfo(_context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // The lookup failure is only printed; it does not reach resultReceiver.
            e.printStackTrace();
        }

        return _apiServer.performVerification(
                phone,
                userId,
                userToken,
                verificationCode,
                deviceInfo,
                version,
                firebaseInstanceId,
                resultReceiver
        );
    }

    /**
     * Forwards the link request; the result arrives as either a problem or a RegistrationResponse.
     */
    public Operation requestLinkDevice(
            final String phone,
            final String userId,
            final String deviceId,
            final String deviceType,
            final String linkDuration,
            final String verificationCode,
            final String firebaseInstanceId,
            final Consumer<Either<ServerInteractionProblem, RegistrationResponse>> resultReceiver
    ){
        return _apiServer.requestLinkDevice(phone,
                userId,
                deviceId,
                deviceType,
                linkDuration,
                verificationCode,
                firebaseInstanceId,
                resultReceiver);
    }

    /**
     * Same argument shape as requestLinkDevice without linkDuration.
     */
    public Operation requestDelinkDevice(
            final String phone,
            final String userId,
            final String deviceId,
            final String deviceType,
            final String verificationCode,
            final String firebaseInstanceId,
            final Consumer<Either<ServerInteractionProblem, RegistrationResponse>> resultReceiver
    ){
        return _apiServer.requestDelinkDevice(phone,
                userId,
                deviceId,
                deviceType,
                verificationCode,
                firebaseInstanceId,
                resultReceiver);
    }

    /**
     * Forwards the activity status query with the caller's credentials.
     */
    public Operation requestActivityStatus(
            final String phone,
            final String verificationCode,
            final String firebaseInstanceId,
            final Consumer<Either<ServerInteractionProblem, ApiServer.ActivityStatusResponse>> resultReceiver
    ){
        return _apiServer.requestActivityStatus(phone,
                verificationCode,
                firebaseInstanceId,
                resultReceiver);
    }

    /**
     * Passes the numeric and flag arguments (duration, wc, wcdur) through unchanged, in this
     * order.
     */
    public Operation requestActivitySave(
            final String phone,
            final int duration,
            final boolean wc,
            final int wcdur,
            final String info,
            final String notificationId,
            final String verificationCode,
            final String firebaseInstanceId,
            final Consumer<Either<ServerInteractionProblem, ApiServer.ActivitySaveResponse>> resultReceiver
    ){
        return _apiServer.requestActivitySave(phone,
                duration,
                wc,
                wcdur,
                info,
                notificationId,
                verificationCode,
                firebaseInstanceId,
                resultReceiver);
    }

    /**
     * Forwards the support-links query; the response type is ApiServer.SupportLinksResponse.
     */
    public Operation getFeatureSupportLinks(
            final String phone,
            final String verificationCode,
            final String firebaseInstanceId,
            final Consumer<Either<ServerInteractionProblem, ApiServer.SupportLinksResponse>> resultReceiver
    ){
        return _apiServer.getFeatureSupportLinks(
                phone,
                verificationCode,
                firebaseInstanceId,
                resultReceiver
        );
    }

    /**
     * Forwards the cancel request with the phone and credentials.
     */
    public Operation requestActivityCancel(
            final String phone,
            final String verificationCode,
            final String firebaseInstanceId,
            final Consumer<Either<ServerInteractionProblem, ApiServer.ActivityCancelResponse>> resultReceiver
    ){
        return _apiServer.requestActivityCancel(
                              phone,
                              verificationCode,
                              firebaseInstanceId,
                              resultReceiver);
    }

    /**
     * Forwards the alarm request; its result type is the same ActivityCancelResponse used by
     * requestActivityCancel.
     */
    public Operation raiseAlarm(
            final String phone,
            final String verificationCode,
            final String firebaseInstanceId,
            final Consumer<Either<ServerInteractionProblem, ApiServer.ActivityCancelResponse>> resultReceiver
    ){
        return _apiServer.raiseAlarm(phone,
                verificationCode,
                firebaseInstanceId,
                resultReceiver);
    }

    /**
     * Takes no result receiver, so the returned Operation is the caller's only handle on this
     * request.
     */
    public Operation sendMandownSwitchChanged(
            final String phone,
            final Boolean isOn,
            final String verificationCode,
            final String firebaseInstanceId){
        return _apiServer.sendMandownSwitchChanged(
                                  phone,
                                  isOn,
                                  verificationCode,
                                  firebaseInstanceId
                                  );
    }

    /**
     * Also takes no result receiver; only the phone and credentials are sent.
     */
    public Operation sendApplicationStarts(
            final String phone,
            final String verificationCode,
            final String firebaseInstanceId
    ){
        return _apiServer.sendApplicationStarts(
                phone,
                verificationCode,
                firebaseInstanceId
        );
    }

    /**
     * Calls ApiServer.sendActivityResponse under a different method name; the argument order is
     * kept.
     */
    public Operation sendPushActivityResponse(
            final String phone,
            final String userId,
            final String notificationId,
            final String info,
            final ApiServer.ActivityResponse response,
            final String declineNote,
            final String verificationCode,
            final String firebaseInstanceId,
            final Consumer<Either<ServerInteractionProblem, ApiServer.ActivityResponseResponse>> resultReceiver
    ){
        return _apiServer.sendActivityResponse(phone,
                userId,
                notificationId,
                info,
                response,
                declineNote,
                verificationCode,
                firebaseInstanceId,
                resultReceiver
        );
    }

    /**
     * The user id is passed second, right after phone.
     */
    public Operation sendBroadcastMessageReceived(
            final String phone,
            final String userId,
            final String messageId,
            final String verificationCode,
            final String firebaseInstanceId,
            final Consumer<Either<ServerInteractionProblem, ApiServer.ActivityPushReceivedResponse>> resultReceiver
    ){
        // Argument order matches the proxy's parameter order exactly.
        return _apiServer.sendBroadcastMessageReceived(
                phone,
                userId,
                messageId,
                verificationCode,
                firebaseInstanceId,
                resultReceiver
        );
    }
}
