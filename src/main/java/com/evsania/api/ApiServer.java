/*
 * Wraps the server's HTTP API. Each public call builds a POST request from a URL in Urls and adds
 * a hash over the fields it has collected. A shared executor sends the request and reads the reply
 * body as text. Replies shaped like key=value&key=value are split into a map and checked for a
 * result field. They are then turned into typed response objects and handed to the caller's
 * consumer as an Either of ServerInteractionProblem or the value. A counter of open requests
 * drives the connectionActive subscription, and init must run before instance.
 */
package com.evsania.api;

import android.util.Pair;

import com.annimon.stream.Collectors;
import com.annimon.stream.Optional;
import com.annimon.stream.Stream;
import com.annimon.stream.function.Consumer;
import com.annimon.stream.function.Function;
import com.welrotec.mdtlib.api.ApiResponseReader;
import com.welrotec.mdtlib.connection.BackedStream;
import com.welrotec.mdtlib.functional.Either;
import com.welrotec.mdtlib.http.HttpMethod;
import com.welrotec.mdtlib.http.HttpRequestDescription;
import com.welrotec.mdtlib.http.HttpStreamResolver;
import com.welrotec.mdtlib.operation.Operation;
import com.welrotec.mdtlib.operation.SimpleOperation;
import com.welrotec.mdtlib.subscription.RunnableSubscription;
import com.welrotec.mdtlib.subscription.interfaces.Subscription;
import com.evsania.api.data.RegistrationResponse;
import com.evsania.api.data.VerificationResponse;
import com.evsania.api.error.ServerInteractionProblem;
import com.evsania.domain.DeviceInfo;
import com.evsania.domain.Location;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApiServer {

    /**
     * Splits each pair of a server reply into key and value at the first '=' only, in
     * toKeyValueMap.
     */
    private static final char KEY_VALUE_SEPARATOR = '=';
    /**
     * Separates the pairs of a server reply. It is passed to String.split, so it is treated as a
     * regular expression, and '&' has no special meaning there.
     */
    private static final String PAIRS_SEPARATOR = "&";
    /**
     * Holds the single instance. It is set by init and read by instance; a later init replaces it.
     */
    private static ApiServer _sharedInstance = null;

    /**
     * A result value that processVerificationResponse maps to ConnectionFailure instead of a
     * server error message.
     */
    private static final String ERROR_RESPONSE = "ERROR";
    /**
     * The only result value that processResponse and processVerificationResponse treat as success.
     */
    private static final String OK_RESPONSE = "OK";
    private static final String FAIL_RESPONSE = "FAIL";
    /**
     * Accepted alongside OK by processActivityStatusResponse, so a status request with no activity
     * still reaches the parser.
     */
    private static final String NOTFOUND_RESPONSE = "NOTFOUND";


    /**
     * Joins a setting name to its value, giving for example "volume:3".
     */
    private final String SETTING_CONFIRM_CODE_VALUE_SEPARATOR = ":";
    /**
     * Joins the name:value pairs of a config dump, giving for example "a:1,b:2".
     */
    private final String SETTING_CONFIRM_VALUE_PAIRS_SEPARATOR = ",";
    private final String CONFIG_DUMP_PREFIX = "Config,";
    /**
     * With the separator and suffix below, a confirmation reads appType +
     * "Conf,OLD:(volume:3),NEW:(volume:5)".
     */
    private final String SETTING_CONFIRM_MESAGE_PREFIX = "Conf,OLD:(";
    private final String SETTING_CONFIRM_OLD_NEW_SEPARATOR = "),NEW:(";
    private final String SETTING_CONFIRM_MESSAGE_SUFFIX = ")";
    private final String SETTING_PASSWORD_CHANGE_PREFIX = "Conf, ";
    private final String SETTING_PASSWORD_CHANGE_SUFFIX = " Password changed";
    /**
     * Sent as the whole raw message, with no app type prefix, when the man-down switch is turned
     * on; the Off constant is sent when it is turned off.
     */
    private final String SETTING_MANDOWN_SWITCH_CHANGE_ON = "ANDSGMDOn";
    private final String SETTING_MANDOWN_SWITCH_CHANGE_OFF = "ANDSGMDOff";

    /**
     * Used by toActivityStatusResponse when the wc field is missing or cannot be read as a
     * boolean.
     */
    private final boolean DEFAULT_WC = false;
    /**
     * Used when wcdur is missing or not an integer, so a status reply without it reports 30.
     */
    private final int DEFAULT_WCDUR = 30;
    private final Double DEFAULT_COORDINATION = 0.0;
    private final String DEFAULT_INFO = "";
    private final String DEFAULT_MESSAGE = "";

    /**
     * Balances onConnected. It is subscribed to the ended event of every counted operation, so
     * each request that raised the counter lowers it by one when it ends. When the count falls
     * back to zero, the connectionActive subscribers run again; they can call isConnectionInUse to
     * tell start from finish.
     */
    private final Runnable _onDisconnected = new Runnable() {
        @Override
        public void run() {
            _connCount--;
            if (_connCount == 0) _connectionActive.run();
        }
    };

    /**
     * Support-link reply. links holds every key=value pair of the reply, result included; result
     * is the server's result text.
     */
    public static final class SupportLinksResponse {
        private final Map<String, String> _links;
        private final String _result;

        public SupportLinksResponse(Map<String, String> links, String result) {
            _links = links;
            _result = result;
        }

        public Map<String, String> links() { return _links; }
        public String result() { return _result; }
    }

    /**
     * Holds the pin read from a requestUserPin reply. This is an inner, non-static class, so it
     * can only be built through an ApiServer instance, as toPinCodeResponse does.
     */
    public final class PinCodeResponse {
        private final String _pin;

        public PinCodeResponse(String pin) {
            _pin = pin;
        }

        public String pin() { return _pin; }

        @Override
        public String toString(){
            return "PinCodeResponse{" +
                    "_pin = " +  _pin +
                    '}';
        }
    }

    /**
     * Parsed reply to sendWelfarecheck. Both fields are required by toWelfarecheckResponse, so
     * neither is null when built there.
     */
    public static final class WelfarecheckResponse{

        private final String _message;
        private final String _result;

        public WelfarecheckResponse(String message, String result){
            _message = message;
            _result = result;
        }

        @Override
        public String toString(){
            return "WelfarecheckResponse{" +
                    "_message = " +  _message + "," +
                    "_result = " +  _result + "}";
        }

        public String message(){return _message;};
        public String result(){return _result;};
    }

    /**
     * Parsed reply to sendWelfareCheckReceived, built only when both message and result are
     * present.
     */
    public static final class WelfareCheckReceivedResponse{

        private final String _message;
        private final String _result;

        public WelfareCheckReceivedResponse(String message, String result){
            _message = message;
            _result = result;
        }

        @Override
        public String toString(){
            return "WelfarecheckResponse{" +
                    "_message = " +  _message + "," +
                    "_result = " +  _result + "}";
        }

        public String message(){return _message;};
        public String result(){return _result;};
    }

    /**
     * Parsed reply shared by sendActivityPushReceived and sendBroadcastMessageReceived; both
     * fields come straight from the reply.
     */
    public static final class ActivityPushReceivedResponse{

        private final String _message;
        private final String _result;

        public ActivityPushReceivedResponse(String message, String result){
            _message = message;
            _result = result;
        }

        @Override
        public String toString(){
            return "ActivityPushReceivedResponse{" +
                    "_message = " +  _message + "," +
                    "_result = " +  _result + "}";
        }

        public String message(){return _message;};
        public String result(){return _result;};
    }

    /**
     * Parsed activity status. The fields that are not required come back with defaults rather than
     * as errors: expires falls back to the epoch, wc to false, wcdur to 30 and info to "". message
     * and result must be present.
     */
    public static final class ActivityStatusResponse {
        private final Date _expires;
        private final boolean _wc;
        private final int _wcdur;
        private final String _message;
        private final String _info;
        private final String _result;

        public ActivityStatusResponse(Date expires, boolean wc, int wcdur, String info, String message, String result) {
            _expires = expires;
            _wc = wc;
            _wcdur = wcdur;
            _message = message;
            _info = info;
            _result = result;
        }

        @Override
        public String toString(){
            return "ActivityStatusResponse{" +
                    "_expires = " +  _expires + "," +
                    "_wc = " +  _wc + "," +
                    "_wcdur = " +  _wcdur + "," +
                    "_message = " +  _message + "," +
                    "_info = " +  _info + "," +
                    "_result = " +  _result + "}";
        }

        public Date expires(){return _expires;};
        public boolean wc() { return _wc; };
        public int wcdur() { return _wcdur; };
        public String message(){return _message;};
        public String info(){return _info;}
        public String result(){return _result;}
    }

    /**
     * Parsed reply to an activity save or update. expires is required, and wctime falls back to
     * the epoch when it is absent or unreadable.
     */
    public static final class ActivitySaveResponse {
        private final Date _expires;
        private final Date _wctime;
        private final String _message;
        private final String _result;

        public ActivitySaveResponse(Date expires, Date wctime, String message, String result) {
            _expires = expires;
            _wctime = wctime;
            _message = message;
            _result = result;
        }

        @Override
        public String toString(){
            return "ActivityStatusResponse{" +
                    "_expires = " + _expires + "," +
                    "_wctime = " + _wctime + "," +
                    "_message = " + _message + "," +
                    "_result = " + _result + "}";
        }

        public Date expires(){return _expires;};
        public Date wctime() { return _wctime; };
        public String message(){return _message;};
        public String result(){return _result;}
    }

    /**
     * Answer a user gives to an activity request. The string each constant holds is what
     * sendActivityResponse puts in the response field.
     */
    public enum ActivityResponse{
        Accepted("Accepted"),
        Declined("Declined");

        private final String name;

        ActivityResponse(String name) {
            this.name = name;
        }

        /**
         * Compares a raw string with the wire name, which is case sensitive, so "accepted" does
         * not match Accepted.
         */
        public boolean equalsName(String otherName) {
            return name.equals(otherName);
        }

        /**
         * Returns the wire name rather than the constant name, though here both are spelled the
         * same.
         */
        public String toString(){
            return this.name;
        }
    }

    /**
     * Parsed reply to requestActivityCancel, and also to raiseAlarm, which is parsed with the same
     * converter.
     */
    public static final class ActivityCancelResponse{

        private final String _message;
        private final String _result;

        public ActivityCancelResponse(String message, String result){
            _message = message;
            _result = result;
        }

        @Override
        public String toString(){
            return "ActivityCancelResponse{" +
                    "_message = " +  _message + "," +
                    "_result = " +  _result + "}";
        }

        public String message(){return _message;};
        public String result(){return _result;};
    }

    /**
     * Parsed reply to sendActivityResponse; message and result are both required.
     */
    public static final class ActivityResponseResponse{

        private final String _message;
        private final String _result;

        public ActivityResponseResponse(String message, String result){
            _message = message;
            _result = result;
        }

        @Override
        public String toString(){
            return "ActivityResponseResponse{" +
                    "_message = " +  _message + "," +
                    "_result = " +  _result + "}";
        }

        public String message(){return _message;};
        public String result(){return _result;};
    }

    /**
     * Reads the shared instance and fails fast with IllegalStateException if init has not run yet.
     */
    public static ApiServer instance(){
        ApiServer server = _sharedInstance;
        if (server == null) throw new IllegalStateException("don't you forgot to call init?");
        return server;
    }
    /**
     * Creates a new instance on every call. Operations already running on an earlier instance keep
     * their own counter and subscription.
     */
    public static void init(String appType, Urls urls) {
        _sharedInstance = new ApiServer(appType, urls);
    }

    private ApiServer(String appType, Urls urls) {
        _appType = appType;
        _urls = urls;
    }

    public Urls getUrls() {
        return _urls;
    }

    /**
     * Subscribers run on two edges: when a counted request starts while none were open, and when
     * the last open one ends. The hook itself does not say which edge fired.
     */
    public Subscription<Runnable> connectionActive() {
        return _connectionActive;
    }

    /**
     * Binds a phone number to a push token. The reply must carry result=OK, and no other field of
     * it is used, so success carries an empty placeholder object.
     */
    public Operation bindUserToPushId(String userId, String hashKey, String hashSalt, String token, Consumer<Either<ServerInteractionProblem, Object>> consumer) {
        HttpRequestDescription request = new HttpRequestDescription(HttpMethod.POST, _urls.bindUserToPushId().url());
        // The number is sent with a leading '+', so callers pass it without one.
        request.add("tel", "+" + userId);
        request.add("firebaseinstanceid", token);

        // The hash is computed from the parameters present at this point, so it is added after
        // every other field; a field added later would not be among them.
        request.add("hash", HashUtils.INSTANCE.buildHashString(
                request.parameters(), hashKey, hashSalt
        ));

        return executeForKvPairsResponse(
                request,
                (kv) -> Either.right(new Object()),
                consumer
        );
    }

    /**
     * Asks the server to send a verification SMS. gcm_token must not be null; an empty string
     * leaves out the userToken field.
     */
    public Operation requestVerificationSms(String userId, String guid, String gcm_token, String token, Consumer<Either<ServerInteractionProblem, Object>> consumer) {
        HttpRequestDescription request = new HttpRequestDescription(HttpMethod.POST, _urls.requestVerificationSms().url());
        request.add("tel", "+" + userId);

        request.add("userid", guid);
        if(gcm_token.length() != 0){
            request.add("userToken", gcm_token);
        }

        request.add("firebaseinstanceid", token);

        return executeForKvPairsResponse(
                request,
                (kv) -> Either.right(new Object()),
                consumer
        );
    }

    /**
     * Sends a prospect query to the server
     */
    public Operation prospectQuery(
            String firstName, String lastName, String companyName, String phoneNumber, String email, String message, String sector, String industry,
            Consumer<Either<ServerInteractionProblem, Object>> consumer)
    {
        HttpRequestDescription request = new HttpRequestDescription(HttpMethod.POST, _urls.prospectQueryUrl().url());
        request.add("firstname", firstName);
        request.add("lastname", lastName);
        request.add("companyname", companyName);
        request.add("phonenumber", phoneNumber);
        request.add("email", email);
        request.add("message", message);
        request.add("sector", sector);
        request.add("industry", industry);

        return executeForKvPairsResponse(
                request,
                (kv) -> Either.right(new Object()),
                consumer
        );
    }

    /**
     * Verifies the phone and returns a VerificationResponse. It goes through the verification
     * executor, so a reply that cannot be split into pairs, or that has result=ERROR, is reported
     * as ConnectionFailure rather than as a parse or server error.
     */
    public Operation performVerification(String userId, String guid, String gcm_token, String token, DeviceInfo deviceInfo,
                                         String versionNo,
                                         String hashSalt,
                                         Consumer<Either<ServerInteractionProblem, VerificationResponse>> consumer) {

        HttpRequestDescription request = new HttpRequestDescription(HttpMethod.POST, _urls.phoneVerificationUrl().url());

        request.add("userId", guid);
        if(gcm_token.length() != 0){
            request.add("userToken", gcm_token);
        }
        request.add("tel", "+" + userId);
        request.add("apptype", _appType);
        // Sends device details as three bracketed parts separated by spaces, for example "(M) (D)
        // (F)" for manufacturer M, device D and firmware F.
        request.add("devdetails", parens(deviceInfo.manufacturer()) + " " + parens(deviceInfo.deviceName()) + " " + parens(deviceInfo.firmwareVersion()));
        request.add("versionno", versionNo);

        // Here the token argument takes the place of the hash key used by the other calls. It is
        // paired with the salt to sign every field above.
        request.add("hash", HashUtils.INSTANCE.buildHashString(
                request.parameters(),
                token,
                hashSalt
        ));

        return executeForKvPairsVerificationResponse(
                request,
                (kv) -> VerificationResponse
                        .from(new KeyValuePairs(kv))
                        .mapLeft(text -> "parsing verification response: " + text),
                consumer
        );
    }

    /**
     * Registers the device and returns a RegistrationResponse. The request is built like
     * performVerification but has no versionno field, and it uses the plain executor, so parse
     * failures arrive as GenericError.
     */
    public Operation performRegistrationOperation(String userId, String guid, String gcm_token, String token, DeviceInfo deviceInfo, String hashSalt, Consumer<Either<ServerInteractionProblem, RegistrationResponse>> consumer) {
        HttpRequestDescription request = new HttpRequestDescription(HttpMethod.POST, _urls.phoneRegistrationUrl().url());

        request.add("userId", guid);
        if(gcm_token.length() != 0){
            request.add("userToken", gcm_token);
        }
        request.add("tel", "+" + userId);
        request.add("apptype", _appType);
        request.add("devdetails", parens(deviceInfo.manufacturer()) + " " + parens(deviceInfo.deviceName()) + " " + parens(deviceInfo.firmwareVersion()));
                request.add("hash", HashUtils.INSTANCE.buildHashString(
                        request.parameters(),
                        token,
                        hashSalt
                ));

        return executeForKvPairsResponse(
                request,
                kv -> RegistrationResponse
                        .from(new KeyValuePairs( kv))
                        .mapLeft(text -> "parsing verification response: " + text),
                consumer
        );
    }

    /**
     * Reads only the pin key. A reply with result=OK but no pin becomes a left with a message,
     * which processResponse turns into a GenericError.
     */
    private Either<String, PinCodeResponse> toPinCodeResponse(Map<String, String> kv) {
        String value = kv.get("pin");
        if(value == null) return Either.left("pin field not present in server response");
        else return Either.right(new PinCodeResponse(value));
    }

    /**
     * Asks the server for a pin code for the number; userid carries the token argument.
     */
    public Operation requestUserPin(
            String userId, String token, String hashKey, String hashSalt,
            Consumer<Either<ServerInteractionProblem, PinCodeResponse>> consumer)
    {
        HttpRequestDescription request = new HttpRequestDescription(HttpMethod.POST, _urls.requestPinCode().url());
        request.add("tel", "+" + userId);
        request.add("userid", token);

        request.add("hash", HashUtils.INSTANCE.buildHashString(
                request.parameters(), hashKey, hashSalt
        ));
        return executeForKvPairsResponse(
                request,
                this::toPinCodeResponse,
                consumer
        );
    }

    /**
     * Brackets a value for devdetails; a null value is concatenated as the text "null".
     */
    private String parens(String value){
        return "(" + value + ")";
    }

    /**
     * Gate for ordinary replies. Anything other than result=OK, including a missing result key,
     * becomes an error: a ServerErrorMessage when the reply has a message field, or a GenericError
     * otherwise. On OK the parser runs, and a left text from it becomes a GenericError while a
     * right value passes through.
     */
    private <T> Either<ServerInteractionProblem, T> processResponse(Map<String, String> kv,
                                                                    Function<Map<String, String>, Either<String, ? extends T>> processValue)
    {
        if (!OK_RESPONSE.equals(kv.get("result"))) {
            String message = kv.get("message");
            if (message == null) return Either.left(new ServerInteractionProblem.GenericError("uknown error"));
            else return Either.left(new ServerInteractionProblem.ServerErrorMessage(message));
        }
        else
            return processValue.apply(kv)
                    .map(
                            text -> Either.left(new ServerInteractionProblem.GenericError(text)),
                            value -> Either.right(value));
    }

    /**
     * Same as processResponse except that result=ERROR is checked first and reported as
     * ConnectionFailure. This lets verification callers treat a server-side ERROR like a lost
     * connection.
     */
    private <T> Either<ServerInteractionProblem, T> processVerificationResponse(Map<String, String> kv,
                                                                                Function<Map<String, String>, Either<String, ? extends T>> processValue)
    {
        if (ERROR_RESPONSE.equals(kv.get("result"))) {
            return Either.left(new ServerInteractionProblem.ConnectionFailure());
        }

        if (!OK_RESPONSE.equals(kv.get("result"))) {
            String message = kv.get("message");
            if (message == null) return Either.left(new ServerInteractionProblem.GenericError("uknown error"));
            else return Either.left(new ServerInteractionProblem.ServerErrorMessage(message));
        }
        else
            return processValue.apply(kv)
                    .map(
                            text -> Either.left(new ServerInteractionProblem.GenericError(text)),
                            value -> Either.right(value));
    }

    /**
     * Same as processResponse but lets NOTFOUND through to the parser as well as OK, so a status
     * reply with NOTFOUND still yields an ActivityStatusResponse when message is present.
     */
    private <T> Either<ServerInteractionProblem, T> processActivityStatusResponse(Map<String,String> kv,
                                                                     Function<Map<String, String>, Either<String, ? extends T>> processValue)
    {
        if (!(OK_RESPONSE.equals(kv.get("result"))) &&
                !(NOTFOUND_RESPONSE.equals(kv.get("result")))) {
            String message = kv.get("message");
            if (message == null) return Either.left(new ServerInteractionProblem.GenericError("uknown error"));
            else return Either.left(new ServerInteractionProblem.ServerErrorMessage(message));
        }
        else
            return processValue.apply(kv)
                    .map(
                            text -> Either.left(new ServerInteractionProblem.GenericError(text)),
                            value -> Either.right(value));
    }

    /**
     * Splits a reply into a map. For "result=OK&message=Saved" it gives {result=OK,
     * message=Saved}, and "k=a=b" gives key k with value "a=b". Duplicate keys keep the last
     * value, and "k=" gives an empty value. Any piece without '=' fails the whole reply, so an
     * empty body, or one with a leading '&', ends up as a left. String.split drops trailing empty
     * pieces, so a trailing '&' is harmless.
     */
    private Either<String, Map<String, String>> toKeyValueMap(String response) {
        Map<String, String> result = new HashMap<String, String>();
        for (String keyParam : response.split(PAIRS_SEPARATOR)) {
            int iOfEqual = keyParam.indexOf(KEY_VALUE_SEPARATOR);
            if (iOfEqual < 0) return Either.left("Response format error: \"" + keyParam + "\" doesn't have a \"" + KEY_VALUE_SEPARATOR + "\", can't be parsed.");
            else {
                String key = keyParam.substring(0, iOfEqual);
                String value = keyParam.substring(iOfEqual + 1);
                result.put(key, value);
            }
        }
        return Either.right(result);
    }

    /**
     * Needs only the result field. On success every pair of the reply becomes the links map.
     */
    private Either<String, SupportLinksResponse> toSupportLinksResponse(KeyValuePairs kv) {
        Either<String, String> result = kv.asString("result");
        if(result.left().isPresent()) {
            return Either.left(result.left().get());
        } else {
            return Either.right(new SupportLinksResponse(kv.getPiars(), result.right().get()));
        }
    }
    /**
     * Only message and result can fail this parse, and message is checked first, so when both are
     * missing the error names message. An unreadable expires quietly becomes the epoch.
     */
    private Either<String, ActivityStatusResponse> toActivityStatusResponse(KeyValuePairs kv) {
        Either<String, Date> expires = kv.asDateFull("expires");
        // new Date(0) is the epoch and stands for "no expiry given".
        Date date = expires.right().isPresent() ?  expires.right().get() : new Date(0);
        boolean wc = kv.asBoolean("wc").right().orElse(DEFAULT_WC);
        int wcdur = kv.asInteger("wcdur").right().orElse(DEFAULT_WCDUR);
        String info = kv.asString("info").right().orElse(DEFAULT_INFO);

        Either<String, String> message = kv.asString("message");
        if(message.left().isPresent()) {
            return Either.left(message.left().get());
        }

        Either<String, String> result = kv.asString("result");
        if(result.left().isPresent()) {
            return Either.left(result.left().get());
        }

        // Both right values are present here, because each left case has already returned above.
        return Either.right(new ActivityStatusResponse(date, wc, wcdur, info, message.right().get(), result.right().get()));
    }
    /**
     * expires is mandatory here, unlike in the status parse. Without it the error from asDateFull
     * is returned before message or result are looked at.
     */
    private Either<String, ActivitySaveResponse> toActivitySaveResponse(KeyValuePairs kv) {
        Either<String, Date> expires = kv.asDateFull("expires");
        if(expires.right().isPresent()) {
            Date dateExpires = expires.right().get();
            Either<String, Date> wctime = kv.asDateFull("wctime");
            // A missing or unreadable wctime becomes the epoch instead of failing the reply.
            Date dateWctime = wctime.right().isPresent() ? wctime.right().get() : new Date(0);

            Either<String, String> message = kv.asString("message");
            if(message.left().isPresent()) {
                return Either.left(message.left().get());
            }

            Either<String, String> result = kv.asString("result");
            if(result.left().isPresent()) {
                return Either.left(result.left().get());
            }
            return Either.right(new ActivitySaveResponse(dateExpires, dateWctime, message.right().get(), result.right().get()));
        } else {
            return Either.left(expires.left().get());
        }
    }

    /**
     * Requires message then result; reused by raiseAlarm.
     */
    private Either<String, ActivityCancelResponse> toActivityCancelResponse(KeyValuePairs kv){
        Either<String, String> message = kv.asString("message");
        if(message.left().isPresent()) {
            return Either.left(message.left().get());
        }

        Either<String, String> result = kv.asString("result");
        if(result.left().isPresent()) {
            return Either.left(result.left().get());
        }
        return Either.right(new ActivityCancelResponse(message.right().get(), result.right().get()));
    }
    /**
     * Requires message then result, returning the first missing field's error.
     */
    private Either<String, WelfarecheckResponse> toWelfarecheckResponse(KeyValuePairs kv){
        Either<String, String> message = kv.asString("message");
        if(message.left().isPresent()) {
            return Either.left(message.left().get());
        }

        Either<String, String> result = kv.asString("result");
        if(result.left().isPresent()) {
            return Either.left(result.left().get());
        }

        return Either.right(new WelfarecheckResponse(message.right().get(), result.right().get()));
    }
    /**
     * Requires message then result, like the welfare-check parser above.
     */
    private Either<String, WelfareCheckReceivedResponse> toWelfareCheckReceivedResponse(KeyValuePairs kv){
        Either<String, String> message = kv.asString("message");
        if(message.left().isPresent()) {
            return Either.left(message.left().get());
        }

        Either<String, String> result = kv.asString("result");
        if(result.left().isPresent()) {
            return Either.left(result.left().get());
        }

        return Either.right(new WelfareCheckReceivedResponse(message.right().get(), result.right().get()));
    }
    /**
     * Requires message then result; shared by push and broadcast receipt replies.
     */
    private Either<String, ActivityPushReceivedResponse> toActivityPushReceivedResponse(KeyValuePairs kv){
        Either<String, String> message = kv.asString("message");
        if(message.left().isPresent()) {
            return Either.left(message.left().get());
        }

        Either<String, String> result = kv.asString("result");
        if(result.left().isPresent()) {
            return Either.left(result.left().get());
        }

        return Either.right(new ActivityPushReceivedResponse(message.right().get(), result.right().get()));
    }

    /**
     * Requires message then result for the reply to sendActivityResponse.
     */
    private Either<String, ActivityResponseResponse> toActivityResponseResponse(KeyValuePairs kv){
        Either<String, String> message = kv.asString("message");
        if(message.left().isPresent()) {
            return Either.left(message.left().get());
        }

        Either<String, String> result = kv.asString("result");
        if(result.left().isPresent()) {
            return Either.left(result.left().get());
        }

        return Either.right(new ActivityResponseResponse(message.right().get(), result.right().get()));
    }

    /**
     * Sends a position report, counted as an open request. The reply text is not parsed: any
     * string reply runs onSuccess, while a resolver error or a reader error runs onFail. Both
     * paths terminate the operation, which cancels the reader and lowers the connection count.
     */
    public Operation sendPosition(String msisdn, String deviceName, Optional<Location> location, String masterCode, String deviceId,
                                  Date receivedTime, String hashKey, String hashSalt, Runnable onSuccess, Runnable onFail) {

        // Raises the counter before any I/O, so connectionActive may fire here. The matching
        // decrement is the _onDisconnected subscription added at the end.
        onConnected();
        HttpRequestDescription description = new HttpRequestDescription(HttpMethod.POST, _urls.sendPositionUrl().url());
        description.add("TEL", "+" + msisdn);
        // The MSG body is built by MessageFormatter from the device name, received time, optional
        // location, app type, master code and device id.
        description.add("MSG", buildSendMessageMSG(deviceName, receivedTime, location, masterCode, deviceId));

        description.add("hash", HashUtils.INSTANCE.buildHashString(
                description.parameters(), hashKey, hashSalt
        ));

        final SimpleOperation result = new SimpleOperation();

        // A single wrapped runnable is shared by the resolver's error event and the reader's
        // onError, so both failure sources go through the same object.
        final Runnable onFail_ = new OneTime(onFail);
        HttpStreamResolver httpStreamResolver = new HttpStreamResolver();
        httpStreamResolver.errorEvent().subscribe(onFail_);
        BackedStream stream = httpStreamResolver.resolveToStream(description);
        // Reading starts from the stream the resolver returned; the processor decides the outcome
        // and ends the operation.
        ApiResponseReader reader = new ApiResponseReader(stream, new ApiResponseReader.ResultProcessor() {
            @Override
            public void onString(String chars) {
                onSuccess.run();
                result.terminate();
            }

            @Override
            public void onError() {
                onFail_.run();
                result.terminate();
            }
        });
        // These subscriptions are made after the reader is built. Ending the operation, whether
        // from a reply, an error or the caller, cancels the reader and releases the connection
        // count.
        result.endedEvent().subscribe(reader::cancel);
        result.endedEvent().subscribe(_onDisconnected);
        return result;
    }

    // Raw messages are not counted in the active connection tracking
    private Operation sendRawMsg(String userId, String msgText, String hashKey, String hashSalt) {
        // Raw messages use their own URL and send the text as MSG, signed the same way as other
        // requests.
        HttpRequestDescription description = new HttpRequestDescription(HttpMethod.POST, _urls.rawMessage().url());
        description.add("TEL", "+" + userId);
        description.add("MSG", msgText);

        description.add("hash", HashUtils.INSTANCE.buildHashString(
                description.parameters(), hashKey, hashSalt
        ));

        // No handler is attached to the resolver's error event here, so only the reader's
        // callbacks end this operation.
        BackedStream query = new HttpStreamResolver().resolveToStream(description);

        final SimpleOperation result = new SimpleOperation();
        // The reply is read but discarded: a string and an error both just terminate the
        // operation, so callers learn nothing about the outcome.
        ApiResponseReader reader = new ApiResponseReader(query, new ApiResponseReader.ResultProcessor() {
            @Override
            public void onString(String chars) {
                result.terminate();
            }

            @Override
            public void onError() {
                result.terminate();
            }
        });
        result.endedEvent().subscribe(reader::cancel);
        return result;
    }

    /**
     * Sends a battery report as a raw message, so it does not touch the connection counter.
     * location must not be null, since its date, latitude and longitude are read.
     */
    public Operation sendBatteryStatus(int batteryLevel, String userId, Location location, String masterCode, String deviceId, String hashKey, String hashSalt) {
        return sendRawMsg(userId, buildBatteryMessageMSG(batteryLevel, location, masterCode, deviceId), hashKey, hashSalt);
    }

    /**
     * Formats one setting as name:value, for example value("volume", "3") gives "volume:3".
     */
    private String value(String name, String value){
        return name + SETTING_CONFIRM_CODE_VALUE_SEPARATOR + value;
    }
    /**
     * Joins pairs in list order; an empty list gives an empty string, so the dump becomes just the
     * app type and "Config,".
     */
    private String formatConfigValuesList(List<Pair<String,String>> values){
        return Stream.of(values)
                .map(p -> value(p.first, p.second))
                .collect(Collectors.joining(SETTING_CONFIRM_VALUE_PAIRS_SEPARATOR));
    }
    /**
     * Sends every given setting in one raw message: appType + "Config," + "a:1,b:2" for two pairs.
     */
    public Operation sendConfigDump(String userId, String hashKey, String hashSalt, List<Pair<String,String>> values){
        return sendRawMsg(
                userId,
                _appType + CONFIG_DUMP_PREFIX +
                        formatConfigValuesList(values),
                hashKey, hashSalt);
    }
    /**
     * The setting name appears in both halves, so a change of volume from 3 to 5 reads appType +
     * "Conf,OLD:(volume:3),NEW:(volume:5)".
     */
    public Operation sendSettingConfirmation(String phone, String setting, String oldValue, String newValue, String hashKey, String hashSalt) {
        return sendRawMsg(
                phone,
                _appType + SETTING_CONFIRM_MESAGE_PREFIX
                        + value(setting, oldValue)
                        + SETTING_CONFIRM_OLD_NEW_SEPARATOR
                        + value(setting, newValue)
                        + SETTING_CONFIRM_MESSAGE_SUFFIX, hashKey, hashSalt);
    }
    /**
     * Produces appType + "Conf, " + appName + " Password changed"; the space after the comma is
     * part of the prefix.
     */
    public Operation sendPasswordChangedConfirmation(String phone, String appName, String hashKey, String hashSalt) {
        return sendRawMsg(
                phone,
                _appType + SETTING_PASSWORD_CHANGE_PREFIX
                        + appName + SETTING_PASSWORD_CHANGE_SUFFIX,
                hashKey, hashSalt);
    }
    /**
     * on is unboxed, so a null Boolean throws NullPointerException before anything is sent.
     */
    public Operation sendMandownSwitchChanged(String phone, Boolean on, String hashKey, String hashSalt) {
        if(on)
            return sendRawMsg(phone, SETTING_MANDOWN_SWITCH_CHANGE_ON, hashKey, hashSalt);
        else
            return sendRawMsg(phone, SETTING_MANDOWN_SWITCH_CHANGE_OFF, hashKey, hashSalt);
    }
    /**
     * Reports an app start as a fixed raw message without the app type prefix.
     */
    public Operation sendApplicationStarts(String phone, String hashKey, String hashSalt) {
        return sendRawMsg(phone, "ANDPSON", hashKey, hashSalt);
    }

    /**
     * Executes HTTP request and processes it for different purposes
     */
    private <T> Operation executeForKvPairsResponse(
            HttpRequestDescription httpRequest,
            Function<Map<String, String>, Either<String, ? extends T>> processValue,
            Consumer<Either<ServerInteractionProblem, T>> consumer)
    {
        // Plain executor. A reply that cannot be split into pairs becomes a GenericError carrying
        // the parser's text, a reply that splits goes through processResponse, and a transport
        // failure becomes ConnectionFailure. Each path hands its result to the consumer.
        return execute(
                httpRequest,
                data -> toKeyValueMap(data)
                        .apply(text -> consumer.accept(Either.left(new ServerInteractionProblem.GenericError(text))),
                                kv -> consumer.accept(processResponse(kv, processValue))),
                () -> consumer.accept(Either.left(new ServerInteractionProblem.ConnectionFailure()))
        );
    }

    private <T> Operation executeForKvPairsVerificationResponse(
            HttpRequestDescription httpRequest,
            Function<Map<String, String>, Either<String, ? extends T>> processValue,
            Consumer<Either<ServerInteractionProblem, T>> consumer)
    {
        // Verification variant: an unsplittable reply is reported as ConnectionFailure, like a
        // transport failure, and the map goes through processVerificationResponse.
        return execute(
                httpRequest,
                data -> toKeyValueMap(data)
                        .apply(text -> consumer.accept(Either.left(new ServerInteractionProblem.ConnectionFailure())),
                                kv -> consumer.accept(processVerificationResponse(kv, processValue))),
                () -> consumer.accept(Either.left(new ServerInteractionProblem.ConnectionFailure()))
        );
    }
    private <T> Operation executeForKvPairsActivityStatusResponse(
            HttpRequestDescription httpRequest,
            Function<Map<String, String>, Either<String, ? extends T>> processValue,
            Consumer<Either<ServerInteractionProblem, T>> consumer)
    {
        // Status variant: identical to the plain executor except that
        // processActivityStatusResponse also accepts NOTFOUND.
        return execute(
                httpRequest,
                data -> toKeyValueMap(data)
                        .apply(text -> consumer.accept(Either.left(new ServerInteractionProblem.GenericError(text))),
                                kv -> consumer.accept(processActivityStatusResponse(kv, processValue))),
                () -> consumer.accept(Either.left(new ServerInteractionProblem.ConnectionFailure()))
        );
    }

    /**
     * Shared engine for counted requests. It raises the counter, resolves the request to a stream
     * and reads it. A string reply is passed to onResponse, while a resolver error or a reader
     * error calls the wrapped onDisconnected. Each reader callback then terminates the operation,
     * and its ended event cancels the reader and lowers the counter.
     */
    private Operation execute(
            HttpRequestDescription httpRequest,
            Consumer<String> onResponse,
            Runnable onDisconnected) {
        onConnected();

        final SimpleOperation result = new SimpleOperation();

        // The same wrapped failure callback is handed to the resolver's error event and to the
        // reader's onError.
        final Runnable onDisconnected_ = new OneTime(onDisconnected);
        HttpStreamResolver httpStreamResolver = new HttpStreamResolver();
         httpStreamResolver.errorEvent().subscribe(onDisconnected_);
        BackedStream query = httpStreamResolver.resolveToStream(httpRequest);

                    ApiResponseReader readerApiServerResponse = new ApiResponseReader(query, new ApiResponseReader.ResultProcessor() {
                        @Override
                        public void onString(String chars) {
                            // onResponse runs before terminate, so the consumer sees the parsed
                            // result before the counter drops and connectionActive may fire.
                            onResponse.accept(chars);
                            result.terminate();
                        }

                        @Override
                        public void onError() {
                            onDisconnected_.run();
                            result.terminate();
                        }
                    });
        result.endedEvent().subscribe(readerApiServerResponse::cancel);
        // Pairs with onConnected above. If this subscription were removed, the count would never
        // return to zero and isConnectionInUse would stay true.
        result.endedEvent().subscribe(_onDisconnected);
        return result;
    }

    /**
     * Source of every endpoint URL; set once in the constructor.
     */
    private final Urls _urls;
    /**
     * Sent as apptype during verification and registration, and prefixed to raw confirmation, dump
     * and position messages.
     */
    private final String _appType;

    /**
     * Fetches the current activity. A NOTFOUND result still yields a response, with expires
     * falling back to the epoch unless the reply carries one.
     */
    public Operation requestActivityStatus(String userId,
                                           String hashKey,
                                           String hashSalt,
                                           Consumer<Either<ServerInteractionProblem, ActivityStatusResponse>> consumer)
    {
        HttpRequestDescription request = new HttpRequestDescription(HttpMethod.POST, _urls.requestActivityStatus().url());
        request.add("tel", "+" + userId);

        request.add("hash", HashUtils.INSTANCE.buildHashString(
                request.parameters(), hashKey, hashSalt
        ));

        return executeForKvPairsActivityStatusResponse(
                request,
                kv -> toActivityStatusResponse(new KeyValuePairs(kv))
                        .mapLeft(text -> "parsing verification response: " + text),
                consumer
        );
    }

    /**
     * Posts to the same endpoint as requestActivitySave but always marks the request as an update.
     * It carries no NotifID.
     */
    public Operation requestActivityUpdate(String userId,
                                           int duration,
                                           boolean wc,
                                           int wcdur,
                                           String info,
                                           String hashKey,
                                           String hashSalt,
                                           Consumer<Either<ServerInteractionProblem, ActivitySaveResponse>> consumer){
        HttpRequestDescription request = new HttpRequestDescription(HttpMethod.POST, _urls.requestActivitySave().url());
        request.add("tel", "+" + userId);
        request.add("duration", duration);
        // Booleans go on the wire as Y or N.
        request.add("wc", wc?"Y":"N");
        request.add("wcdur", wcdur);
        request.add("info", info);
        // This flag is what separates an update from a fresh save on the shared endpoint.
        request.add("UpdateDescription", "Y"); // Always "Y" for Update

        request.add("hash", HashUtils.INSTANCE.buildHashString(
                request.parameters(), hashKey, hashSalt
        ));

        return executeForKvPairsResponse(
                request,
                kv -> toActivitySaveResponse(new KeyValuePairs(kv))
                        .mapLeft(text -> "parsing verification response: " + text),
                consumer
        );
    }

    /**
     * Links another device to this user and parses the reply as a RegistrationResponse. The tel
     * value here is sent exactly as passed, with no '+' added.
     */
    public Operation requestLinkDevice(String userId,
                                       String userVisibleName,
                                       String newUserId,
                                       String deviceName,
                                       String duration,
                                       String hashKey,
                                       String hashSalt,
                                       Consumer<Either<ServerInteractionProblem, RegistrationResponse>> consumer)
    {
        // Field names here are capitalised, unlike the lower-case names of most other calls.
        HttpRequestDescription request = new HttpRequestDescription(HttpMethod.POST, _urls.requestLinkDevice().url());
        request.add("tel", userId);
        request.add("UserID", userVisibleName);
        request.add("DeviceID", newUserId);
        request.add("DeviceType", deviceName);
        request.add("LinkDuration", duration);

        request.add("hash", HashUtils.INSTANCE.buildHashString(
                request.parameters(), hashKey, hashSalt
        ));

        return executeForKvPairsResponse(
                request,
                kv -> RegistrationResponse
                        .from(new KeyValuePairs(kv))
                        .mapLeft(text -> "parsing verification response: " + text),
                consumer
        );
    }

    /**
     * Mirror of requestLinkDevice without LinkDuration; tel is again sent as passed.
     */
    public Operation requestDelinkDevice(String userId,
                                       String userVisibleName,
                                       String newUserId,
                                       String deviceName,
                                       String hashKey,
                                       String hashSalt,
                                       Consumer<Either<ServerInteractionProblem, RegistrationResponse>> consumer)
    {
        HttpRequestDescription request = new HttpRequestDescription(HttpMethod.POST, _urls.requestDelinkDevice().url());
        request.add("tel", userId);
        request.add("UserID", userVisibleName);
        request.add("DeviceID", newUserId);
        request.add("DeviceType", deviceName);

        request.add("hash", HashUtils.INSTANCE.buildHashString(
                request.parameters(), hashKey, hashSalt
        ));

        return executeForKvPairsResponse(
                request,
                kv -> RegistrationResponse
                        .from(new KeyValuePairs(kv))
                        .mapLeft(text -> "parsing verification response: " + text),
                consumer
        );
    }

    /**
     * Saves a new activity. notifId must not be null; an empty string leaves out NotifID, and any
     * other value is sent.
     */
    public Operation requestActivitySave(String userId,
                                         int duration,
                                         boolean wc,
                                         int wcdur,
                                         String info,
                                         String notifId,
                                         String hashKey,
                                         String hashSalt,
                                         Consumer<Either<ServerInteractionProblem, ActivitySaveResponse>> consumer)
    {
        HttpRequestDescription request = new HttpRequestDescription(HttpMethod.POST, _urls.requestActivitySave().url());
        request.add("tel", "+" + userId);
        if(notifId.length() != 0) request.add("NotifID", notifId);
        request.add("duration", duration);
        request.add("wc", wc?"Y":"N");
        request.add("wcdur", wcdur);
        request.add("info", info);

        request.add("hash", HashUtils.INSTANCE.buildHashString(
                request.parameters(), hashKey, hashSalt
        ));

        return executeForKvPairsResponse(
                request,
                kv -> toActivitySaveResponse(new KeyValuePairs(kv))
                        .mapLeft(text -> "parsing verification response: " + text),
                consumer
        );
    }

    /**
     * Asks for support links for this number; type is fixed to AND. Every pair of an OK reply
     * becomes the returned links map.
     */
    public Operation getFeatureSupportLinks(String userId, String hashKey, String hashSalt, Consumer<Either<ServerInteractionProblem, SupportLinksResponse>> consumer){
        HttpRequestDescription request = new HttpRequestDescription(HttpMethod.POST, _urls.requestSupportLinks().url());
        request.add("tel", "+" + userId);
        request.add("type", "AND");

        request.add("hash", HashUtils.INSTANCE.buildHashString(
                request.parameters(), hashKey, hashSalt
        ));

        return executeForKvPairsResponse(
                request,
                kv -> toSupportLinksResponse(new KeyValuePairs(kv))
                        .mapLeft(text -> "parsing verification response: " + text),
                consumer
        );
    }

    /**
     * Cancels the current activity; the reply needs message and result.
     */
    public Operation requestActivityCancel(String userId,
                                           String hashKey,
                                           String hashSalt,
                                           Consumer<Either<ServerInteractionProblem, ActivityCancelResponse>> consumer)
    {
        HttpRequestDescription request = new HttpRequestDescription(HttpMethod.POST, _urls.requestActivityCancel().url());
        request.add("tel", "+" + userId);

        request.add("hash", HashUtils.INSTANCE.buildHashString(
                request.parameters(), hashKey, hashSalt
        ));

        return executeForKvPairsResponse(
                request,
                kv -> toActivityCancelResponse(new KeyValuePairs(kv))
                        .mapLeft(text -> "parsing verification response: " + text),
                consumer
        );
    }

    /**
     * Raises an alarm for the number and parses the reply with the cancel parser, so success is an
     * ActivityCancelResponse.
     */
    public Operation raiseAlarm(String userId,
                                           String hashKey,
                                           String hashSalt,
                                           Consumer<Either<ServerInteractionProblem, ActivityCancelResponse>> consumer)
    {
        HttpRequestDescription request = new HttpRequestDescription(HttpMethod.POST, _urls.raiseAlarmUrl().url());
        request.add("tel", "+" + userId);

        request.add("hash", HashUtils.INSTANCE.buildHashString(
                request.parameters(), hashKey, hashSalt
        ));

        return executeForKvPairsResponse(
                request,
                kv -> toActivityCancelResponse(new KeyValuePairs(kv))
                        .mapLeft(text -> "parsing verification response: " + text),
                consumer
        );
    }

    /**
     * Reports the user's welfare answer; body is YES when whetherGood is true and NO otherwise.
     */
    public Operation sendWelfarecheck(String userId, boolean whetherGood,
                                      String hashKey,
                                      String hashSalt,
                                      Consumer<Either<ServerInteractionProblem, WelfarecheckResponse>> consumer)
    {
        HttpRequestDescription request = new HttpRequestDescription(HttpMethod.POST, _urls.requestWelfarecheck().url());
        request.add("tel", "+" + userId);
        request.add("body", whetherGood?"YES":"NO");

        request.add("hash", HashUtils.INSTANCE.buildHashString(
                request.parameters(), hashKey, hashSalt
        ));

        return executeForKvPairsResponse(
                request,
                kv -> toWelfarecheckResponse(new KeyValuePairs(kv))
                        .mapLeft(text -> "parsing verification response: " + text),
                consumer
        );
    }

    /**
     * Acknowledges that a welfare check arrived; only tel and the hash are sent.
     */
    public Operation sendWelfareCheckReceived(String userId,
                                              String hashKey,
                                              String hashSalt,
                                              Consumer<Either<ServerInteractionProblem, WelfareCheckReceivedResponse>> consumer){
        HttpRequestDescription request = new HttpRequestDescription(HttpMethod.POST, _urls.requestWelfarecheckReceived().url());
        request.add("tel", "+" + userId);

        request.add("hash", HashUtils.INSTANCE.buildHashString(
                request.parameters(), hashKey, hashSalt
        ));

        return executeForKvPairsResponse(
                request,
                kv -> toWelfareCheckReceivedResponse(new KeyValuePairs(kv))
                        .mapLeft(text -> "parsing verification response: " + text),
                consumer
        );
    }

    /**
     * Acknowledges that an activity push arrived, identified by NotifID. phone fills tel and
     * userId fills UserID.
     */
    public Operation sendActivityPushReceived(String phone,
                                              String userId,
                                              String notifId,
                                              String hashKey,
                                              String hashSalt,
                                              Consumer<Either<ServerInteractionProblem, ActivityPushReceivedResponse>> consumer){
        HttpRequestDescription request = new HttpRequestDescription(HttpMethod.POST, _urls.requestActivityPushReceived().url());
        request.add("tel", "+" + phone);
        request.add("UserID", userId);
        request.add("NotifID", notifId);
        request.add("PushReceived", "Y");

        request.add("hash", HashUtils.INSTANCE.buildHashString(
                request.parameters(), hashKey, hashSalt
        ));

        return executeForKvPairsResponse(
                request,
                kv -> toActivityPushReceivedResponse(new KeyValuePairs(kv))
                        .mapLeft(text -> "parsing verification response: " + text),
                consumer
        );
    }

    /**
     * Acknowledges a broadcast message by MessageID. It shares the push-receipt reply type and
     * parser.
     */
    public Operation sendBroadcastMessageReceived(String phone,
                                                  String userId,
                                                  String messageId,
                                                  String hashKey,
                                                  String hashSalt,
                                                  Consumer<Either<ServerInteractionProblem, ActivityPushReceivedResponse>> consumer){
        HttpRequestDescription request = new HttpRequestDescription(HttpMethod.POST, _urls.requestBroadcastMessageReceived().url());
        request.add("tel", "+" + phone);
        request.add("UserID", userId);
        request.add("MessageID", messageId);
        request.add("MessageReceived", "Y");

        request.add("hash", HashUtils.INSTANCE.buildHashString(
                request.parameters(), hashKey, hashSalt
        ));

        return executeForKvPairsResponse(
                request,
                kv -> toActivityPushReceivedResponse(new KeyValuePairs(kv))
                        .mapLeft(text -> "parsing verification response: " + text),
                consumer
        );
    }

    /**
     * Sends the user's answer to an activity request. info and the response name are always
     * included, and cancelDescription only on a decline.
     */
    public Operation sendActivityResponse(String userId,
                                          String originId,
                                          String notifId,
                                          String info,
                                          ActivityResponse response,
                                          String cancelDescription,
                                          String hashKey,
                                          String hashSalt,
                                          Consumer<Either<ServerInteractionProblem, ActivityResponseResponse>> consumer)
    {
        HttpRequestDescription request = new HttpRequestDescription(HttpMethod.POST, _urls.requestActivityResponse().url());

        request.add("tel", "+" + userId);
        request.add("userId", originId);
        request.add("notifId", notifId);
        request.add("info", info);
        // Sends the enum's wire name, Accepted or Declined; response must not be null.
        request.add("response", response.toString());
        // The decline message is sent only for declined activities
        if(response.equals(ActivityResponse.Declined))
            request.add("message", cancelDescription);

        request.add("hash", HashUtils.INSTANCE.buildHashString(
                request.parameters(), hashKey, hashSalt
        ));

        return executeForKvPairsResponse(
                request,
                kv -> toActivityResponseResponse(new KeyValuePairs(kv))
                        .mapLeft(text -> "parsing verification response: " + text),
                consumer
        );
    }
    /**
     * Number of counted requests not yet ended; raised by onConnected and lowered by
     * _onDisconnected.
     */
    private int _connCount;
    /**
     * Notified when the count leaves zero and when it returns to zero.
     */
    private RunnableSubscription _connectionActive = new RunnableSubscription();
    /**
     * True while at least one counted request is open. Raw messages are not counted.
     */
    public boolean isConnectionInUse(){ return _connCount > 0; }
    /**
     * Fires connectionActive only on the step from 0 to 1, so a second concurrent request does not
     * notify again.
     */
    private void onConnected() {
        boolean firstConnection = _connCount == 0;
        _connCount++;
        if(firstConnection) _connectionActive.run();
    }

    /**
     * Builds the MSG body for sendPosition through MessageFormatter, adding this server's app
     * type. The location may be empty.
     */
    public String buildSendMessageMSG(String userName, Date notifTime, Optional<Location> location, String masterCode, String deviceId) {
        return MessageFormatter.format(userName, notifTime, location, _appType, masterCode, deviceId);
    }
    /**
     * Builds a battery report from the level and the location's own date and coordinates. The
     * location is required because its fields are read directly.
     */
    public String buildBatteryMessageMSG(int batteryLevel, Location location, String masterCode, String deviceId) {
        return MessageFormatter.formatBatteryLowMessage(batteryLevel, location.date(), location.lat(), location.lon(), _appType, masterCode, deviceId);
    }


}
