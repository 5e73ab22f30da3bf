/*
 * Stand-in for the app's backend, which can't be reached here: one small HTTP server on 127.0.0.1
 * that answers both APIs the app calls, from the state in Store.
 *  - New API (Retrofit, NetApi/AuthApi): /auth-service/..., /func-queries/..., /message-gateway/...,
 *    JSON; a missing, unknown or expired bearer token gets 401.
 *  - Old API (ApiServer): form posts to /<script>.ashx answered "key=value&..." with result and message.
 *    Its licence server (requestcode.ashx) always refuses, and no reply grants a licence expiry.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static backend.Store.CANCELLED;
import static backend.Store.CHECK_IN;
import static backend.Store.EXTENDED;
import static backend.Store.OVERRUN;
import static backend.Store.STANDARD;

/**
 * Routes every request through a single handler by its path. Paths ending in ".ashx" go to the
 * form-based old API, and the token path goes to the grant handler. Everything else goes to the
 * JSON new API once a bearer token has named the person. Routing runs under a lock on the Store,
 * so requests change people, activities, alarms and messages one at a time even though the
 * executor runs many threads. Test code reads the recorded state back through the public
 * accessors.
 */
public final class BackendServer {
    /**
     * Activity status codes mapped to the names sent beside them in {Value, Name} objects.
     * activityJson looks up the result of Store.statusNow here, so a code missing from this map
     * would give a null Name.
     */
    private static final Map<Integer, String> ACTIVITY_STATUS = Map.of(10, "Initialized", 20, "Running", 30, "Extended",
            40, "Cancelled", 50, "OverrunProtocolInitialized", 60, "FirstAlarmWarning", 70, "SecondAlarmWarning", 80, "AlarmCreated");
    /**
     * Notification status codes. update-status refuses any code that is not a key here, and
     * notificationJson names the stored status through it.
     */
    private static final Map<Integer, String> NOTIFICATION_STATUS = Map.of(0, "Created", 10, "Pending", 20, "Sent",
            30, "Failed", 40, "Delivered", 50, "Read", 60, "Acknowledged");
    /**
     * Alarm trigger codes as the app sends them in alarmTrigger. An absent field reads as 100, and
     * an unknown code also falls back to "Other".
     */
    private static final Map<Integer, String> ALARM_TRIGGER = Map.of(1, "Alarm", 2, "ManDown", 3, "PttAlarm",
            4, "BtAlarm", 5, "Duress", 100, "Other");
    /**
     * locationType codes mapped to the kind recorded with a position. Absent reads as 1, and
     * unknown codes also give "manual".
     */
    private static final Map<Integer, String> LOCATION_TYPE = Map.of(1, "manual", 2, "automatic", 3, "request");
    /**
     * Travel method codes for ActivityTravelsafeDetails. activityJson reads a missing method as 4
     * and names unknown codes "Other".
     */
    private static final Map<Integer, String> TRAVEL_METHOD = Map.of(0, "Walking", 1, "Driving", 2, "PublicTransport",
            3, "Cycling", 4, "TaxiPassenger");
    /**
     * Matches only an active ("A") RMC sentence. The captures are: latitude as two degree digits
     * plus decimal minutes, its hemisphere, longitude as three degree digits plus decimal minutes,
     * and its hemisphere. The time field is skipped, and a void fix ("V") does not match, so no
     * position is stored for it.
     */
    private static final Pattern GPRMC = Pattern.compile("\\$GPRMC,[^,]*,A,(\\d{2})(\\d{2}\\.\\d+),([NS]),(\\d{3})(\\d{2}\\.\\d+),([EW])");

    /**
     * Holds all mutable state. Request handling reaches it only inside synchronized(store) in
     * handle, and setTokenLifetime takes the same lock.
     */
    private final Store store = new Store();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final ExecutorService executor;
    private final HttpServer http;

    private BackendServer() throws IOException {
        // Port 0 lets the OS pick a free port, which baseUrl reads back later. A backlog of 0 asks
        // for the system default queue length.
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        // Daemon threads mean a server that is never stopped cannot keep the JVM alive. The cached
        // pool gives each concurrent exchange its own thread, though they still take turns on the
        // store lock.
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        // A single context on "/" catches every path, so all routing happens in handle and not
        // through HttpServer contexts.
        http.createContext("/", this::handle);
        // The server is listening once the constructor returns, so baseUrl can be used at once.
        http.start();
    }

    /** Starts a server on a free port of 127.0.0.1, with the people of accounts.json. */
    public static BackendServer start() {
        // Binding can fail with a checked IOException. It is rethrown unchecked so callers of
        // start need no throws clause.
        try {
            return new BackendServer();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        // A delay of 0 closes the listener without waiting for exchanges in progress. shutdownNow
        // then interrupts any handler threads still running.
        http.stop(0);
        executor.shutdownNow();
    }

    /** The registration code last sent by "SMS" to the number (short or international), or null. */
    public String registrationCode(String phoneNumber) {
        return store.registrationCode(phoneNumber);
    }

    public List<Store.Alarm> alarms() {
        return store.alarms();
    }

    public List<Store.Position> positions() {
        return store.positions();
    }

    public List<Store.ActivityState> activities() {
        return store.activities();
    }

    /** Everything else received: raw messages, SMS sent, check in/out, welfare answers, receipts, installations. */
    public List<Store.Message> messages() {
        return store.messages();
    }

    /** What an operator does when an alarm has been dealt with. */
    public void closeAlarms(String phoneNumber) {
        store.closeAlarms(phoneNumber);
    }

    public void setTokenLifetime(int seconds) {
        // Takes the same lock handle holds, so the change lands between requests and never partway
        // through one.
        synchronized (store) {
            store.tokenLifetimeSeconds = seconds;
        }
    }

    // ------------------------------------------------------------------ HTTP

    private record Reply(int status, String type, String body) {}

    /**
     * Thrown from anywhere in routing to end the request with a chosen status and JSON body.
     * handle catches it and turns it into the reply.
     */
    private static final class Failure extends RuntimeException {
        final int status;
        final JsonObject body;

        Failure(int status, JsonObject body) {
            // The two false arguments turn off suppression and stack-trace capture. Nothing here
            // reads a trace, because this exception only carries a reply.
            super(body.toString(), null, false, false);
            this.status = status;
            this.body = body;
        }
    }

    /**
     * Reads the body, routes under the store lock, then writes the reply outside the lock.
     */
    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            String method = ex.getRequestMethod(), path = ex.getRequestURI().getPath();
            // The whole body is read as UTF-8 before the lock is taken, so a client that sends
            // slowly does not hold up the others while it uploads.
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            synchronized (store) {
                // This test comes first, so any path ending in ".ashx" goes to the old API
                // whatever its method. substring(1) drops the leading slash, turning
                // "/activity/save.ashx" into "activity/save.ashx", which is the form oldApi's
                // cases use.
                if (path.endsWith(".ashx")) {
                    reply = oldApi(path.substring(1), form(body));
                } else if (method.equals("POST") && path.equals("/auth-service/connect/token")) {
                    reply = token(form(body));
                } else {
                    // A blank body becomes an empty object so GET routes still get a parent to
                    // read from. A body that is not JSON throws here and ends as a 400.
                    JsonElement json = body.isBlank() ? new JsonObject() : JsonParser.parseString(body);
                    // The route key joins method and path with one space, as in "GET
                    // /func-queries/activity/get-status". The arguments are evaluated before
                    // newApi runs, so person(ex) rejects a missing or bad token with 401 even for
                    // a path that would otherwise get 404.
                    reply = newApi(method + " " + path, form(ex.getRequestURI().getRawQuery()), json, person(ex));
                }
            }
        } catch (Failure f) {
            // Must come before the RuntimeException catch. Failure is itself a RuntimeException,
            // so in the other order every deliberate 401, 403 or 404 would turn into a 400.
            reply = json(f.status, f.body);
        } catch (RuntimeException e) {
            // Any other runtime error becomes a 400 with the exception's toString as the message.
            // This covers malformed JSON, a missing latitude that gives a NullPointerException,
            // and an unparsable number.
            reply = json(400, content("invalid_request", e.toString()));
        }
        // The length sent must be the count of UTF-8 bytes, not of characters, or a body with
        // non-ASCII text would be cut short.
        byte[] bytes = reply.body().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", reply.type() + "; charset=utf-8");
        // A length of -1 tells HttpServer that no body follows, so ok() replies go out as 200 with
        // no content. Any other reply declares its exact byte count.
        ex.sendResponseHeaders(reply.status(), bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
        // Closing ends the exchange, which is needed even when no body stream was opened.
        ex.close();
    }

    /**
     * Splits on '&' before decoding, so an encoded %26 stays inside its value. A pair with no '='
     * gives its key with the value "", and a repeated key keeps its last value. For example,
     * "a=1&b&a=x%26y" gives a="x&y" and b="".
     */
    private static Map<String, String> form(String encoded) {
        Map<String, String> map = new HashMap<>();
        // A null input covers a request with no query string, where getRawQuery returns null.
        if (encoded == null || encoded.isEmpty()) return map;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq), value = eq < 0 ? "" : pair.substring(eq + 1);
            // URLDecoder also turns '+' into a space, as form encoding requires.
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    private Reply json(int status, JsonElement body) {
        return new Reply(status, "application/json", gson.toJson(body));
    }

    private static Reply ok() {
        // Replies 200 with an empty body. handle sends this with length -1, so the client sees no
        // content even though the type says JSON.
        return new Reply(200, "application/json", "");
    }

    /** The error body NetClient parses: {content: {message, code}}. */
    private static JsonObject content(String code, String message) {
        JsonObject content = new JsonObject(), o = new JsonObject();
        content.addProperty("message", message);
        content.addProperty("code", code);
        o.add("content", content);
        return o;
    }

    /**
     * Returns the Failure rather than throwing it, so call sites write "throw fail(...)" and the
     * compiler sees that the branch ends there.
     */
    private static Failure fail(int status, String code, String message) {
        return new Failure(status, content(code, message));
    }

    private Store.Person person(HttpExchange ex) {
        String header = ex.getRequestHeaders().getFirst("Authorization");
        // Only the exact prefix "Bearer " with that case and one space is accepted. The rest is
        // trimmed, and any other or missing header passes a null token to the store.
        String token = header != null && header.startsWith("Bearer ") ? header.substring(7).trim() : null;
        Store.Person p = store.personForAccessToken(token);
        // A null from the store, for whatever reason, becomes a 401.
        if (p == null) throw fail(401, "unauthorized", "The access token is missing, unknown or expired");
        return p;
    }

    // ------------------------------------------------------------------ JSON reading

    private static JsonObject obj(JsonElement parent, String name) {
        // Returns the member only when it is a JSON object. A missing member, JSON null, an array,
        // a primitive, or a parent that is not an object all throw 400 "<name> is missing".
        JsonElement e = parent != null && parent.isJsonObject() ? parent.getAsJsonObject().get(name) : null;
        if (e == null || !e.isJsonObject()) throw fail(400, "invalid_request", name + " is missing");
        return e.getAsJsonObject();
    }

    private static String str(JsonObject o, String name) {
        // A null object, a missing member or JSON null all give null. getAsString renders a number
        // as text, so 44 becomes "44", and it throws on an object or array, which handle reports
        // as 400.
        JsonElement e = o == null ? null : o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static Integer integer(JsonObject o, String name) {
        // Unlike str, o must not be null here. A string member that is not a number throws
        // NumberFormatException, which handle turns into a 400.
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsInt();
    }

    private static int integer(JsonObject o, String name, int orElse) {
        Integer i = integer(o, name);
        // Only an absent or JSON-null member takes orElse. An explicit 0 stays 0.
        return i == null ? orElse : i;
    }

    private static boolean bool(JsonObject o, String name) {
        JsonElement e = o.get(name);
        // An absent or JSON-null member is false, and so is any string primitive other than
        // "true".
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    private static SimpleDateFormat format(String pattern) {
        // A new formatter is made on every call because SimpleDateFormat keeps mutable state.
        // Locale.ROOT and UTC keep the output the same whatever the host's locale and zone.
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.ROOT);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f;
    }

    /** The form ActivityApi parses expiry times in (ACTIVITY_EXPIRATION_TIME_PARSER). */
    private static String newApiTime(Instant t) {
        // Truncating to whole seconds makes all seven fraction digits zero, and 'Z' prints the
        // offset "+0000". An instant at 10:15:30.9 UTC becomes "...T10:15:30.0000000+0000". A null
        // instant gives null.
        return t == null ? null : format("yyyy-MM-dd'T'HH:mm:ss.SSSSSSSZ").format(Date.from(t.truncatedTo(ChronoUnit.SECONDS)));
    }

    /** The form the old API's KeyValuePairs.asDateFull reads. */
    private static String oldApiTime(Instant t) {
        // Has no fraction and no zone mark, although the value is in UTC. Unlike newApiTime, a
        // null instant is not handled here.
        return format("yyyy-MM-dd'T'HH:mm:ss").format(Date.from(t));
    }

    /** A time the app sent (TIME_STAMP_FORMAT); now when it is missing or unreadable. */
    private static Instant appTime(String s) {
        try {
            // 'Z' accepts offsets like "+0100", and parse(String) ignores any text after the part
            // it reads. A null or unreadable time falls back to the moment of the request.
            return s == null ? Instant.now() : format("yyyy-MM-dd'T'HH:mm:ss.SSSZ").parse(s).toInstant();
        } catch (ParseException e) {
            return Instant.now();
        }
    }

    /** "h:m:s" as CheckInOutRequest writes it, in minutes; 0 when absent. */
    private static int minutes(String hms) {
        // Only hours and minutes count, and seconds are ignored. "1:30:00" gives 60 + 30 = 90 and
        // "2" gives 120. A part that is not a number throws, which ends as a 400.
        if (hms == null) return 0;
        String[] parts = hms.split(":");
        return Integer.parseInt(parts[0]) * 60 + (parts.length > 1 ? Integer.parseInt(parts[1]) : 0);
    }

    /**
     * The {Value, Name} pair the new API uses for enumerations. A name missing from a lookup map
     * leaves Name null.
     */
    private static JsonObject named(int value, String name) {
        JsonObject o = new JsonObject();
        o.addProperty("Value", value);
        o.addProperty("Name", name);
        return o;
    }

    // ------------------------------------------------------------------ auth service

    private static JsonObject authError(String error, String description, JsonObject content) {
        JsonObject o = new JsonObject();
        o.addProperty("error", error);
        if (description != null) o.addProperty("error_description", description);
        if (content != null) o.add("content", content);
        return o;
    }

    private Reply token(Map<String, String> f) {
        // A missing grant_type reads as "" and falls through to unsupported_grant_type.
        switch (f.getOrDefault("grant_type", "")) {
            case "password": {
                Store.Person p = store.personByEmail(f.get("username"));
                // An unknown email and a wrong password give the same description. A form with no
                // password compares against null, which is false.
                if (p == null || !p.password.equals(f.get("password")))
                    return json(400, authError("invalid_grant", "invalid_username_or_password", null));
                // Checked only after the password matches, so this description appears only for
                // correct credentials.
                if (p.subscriptions.isEmpty())
                    return json(400, authError("invalid_grant", "user_missing_subscription", null));
                return json(200, store.issueTokens(p));
            }
            case "refresh_token": {
                // A null from the store gives invalid_grant with no description. A valid token
                // issues a fresh pair just as a password grant does.
                Store.Person p = store.redeemRefreshToken(f.get("refresh_token"));
                return p == null ? json(400, authError("invalid_grant", null, null)) : json(200, store.issueTokens(p));
            }
            case "microsoft_sso":
                return microsoftSso(f);
            default:
                return json(400, authError("unsupported_grant_type", null, null));
        }
    }

    /**
     * The Microsoft id token can't be checked here; the email it came with picks the accounts. With
     * several and none chosen, the 400 lists them; a chosen account is named by its email.
     */
    private Reply microsoftSso(Map<String, String> f) {
        // The code must be present and not blank, but its value is never examined.
        if (f.getOrDefault("code", "").isBlank()) return json(400, authError("invalid_request", "code is required", null));
        String account = f.get("account");
        List<Store.Person> found = new ArrayList<>();
        // When an account is named, that email must belong to a person with a Microsoft account on
        // record, and the form's email field is not compared. Without one, every person the store
        // links to the form's email becomes a candidate.
        if (account != null && !account.isBlank()) {
            Store.Person chosen = store.personByEmail(account);
            if (chosen != null && chosen.microsoftAccount != null) found.add(chosen);
        } else {
            found.addAll(store.peopleByMicrosoftAccount(f.get("email")));
        }
        if (found.isEmpty()) return json(400, authError("invalid_grant", "unknown_account", null));
        JsonObject content = new JsonObject();
        // With two or more candidates the 400 lists them all under content.code
        // "multiple_accounts". canSelect is false for those without subscriptions, and a retry
        // names one of them in account.
        if (found.size() > 1) {
            JsonArray accounts = new JsonArray();
            for (Store.Person p : found) {
                JsonObject a = new JsonObject();
                a.addProperty("emailAddress", p.email);
                a.addProperty("tenantId", p.tenantId);
                a.addProperty("customerName", p.companyName);
                a.addProperty("canSelect", !p.subscriptions.isEmpty());
                accounts.add(a);
            }
            content.addProperty("code", "multiple_accounts");
            content.add("accounts", accounts);
            JsonObject o = new JsonObject();
            o.add("content", content);
            return json(400, o);
        }
        // Only this single candidate gets past the list reply. It still needs at least one
        // subscription before tokens are issued.
        Store.Person p = found.get(0);
        if (p.subscriptions.isEmpty()) {
            content.addProperty("code", "subscriptions_missing");
            return json(400, authError("invalid_grant", null, content));
        }
        return json(200, store.issueTokens(p));
    }

    // ------------------------------------------------------------------ new API

    private void checkIdentity(Store.Person p, JsonObject identity) {
        // Both the number and its country come from the identity object, and a null from either
        // lookup is passed on to the store as it is.
        if (!store.isPhoneOf(p, str(identity, "value"), str(identity, "countryId")))
            throw fail(400, "invalid_phone_number", "The phone number does not belong to this account");
    }

    /**
     * The owner of the phone number must be the very person the token names, so a number of
     * someone else or of no one fails. The subscription check runs only after that.
     */
    private Store.Person registrant(Store.Person p, JsonObject dto) {
        JsonObject number = obj(dto, "phoneNumber");
        Store.Person owner = store.personByPhone(str(number, "phoneNumber"), str(number, "countryId"));
        if (owner != p) throw fail(400, "invalid_phone_number", "The phone number is not this account's");
        if (p.subscriptions.isEmpty()) throw fail(400, "subscription_unavailable", "No subscription is assigned");
        return p;
    }

    private void position(Store.Person p, JsonObject dto, String kind) {
        // A position is stored only when location is an object. One lacking latitude or longitude
        // throws, which ends as a 400.
        JsonElement loc = dto.get("location");
        if (loc != null && loc.isJsonObject()) {
            JsonObject l = loc.getAsJsonObject();
            store.addPosition(store.fullNumber(p), kind, l.get("latitude").getAsDouble(), l.get("longitude").getAsDouble());
        }
    }

    private Store.Activity open(Store.Person p, int type) {
        // A null from the store means no running activity of that type, and the request becomes a
        // 400.
        Store.Activity a = store.openActivity(p, type);
        if (a == null) throw fail(400, "activity_not_found", "No activity is running");
        return a;
    }

    private static void welfare(Store.Activity a, boolean enabled, int minutes) {
        a.welfareCheck = enabled;
        a.welfareCheckMinutes = minutes;
        // The next check is set only when enabled and minutes is above 0. Enabled with 15 gives
        // now plus 900 s, while enabled with 0 keeps the flag but sets no time. Each call restarts
        // the interval from now, which is how welfare answers push the next check back.
        a.welfareCheckNext = enabled && minutes > 0 ? Instant.now().plusSeconds(minutes * 60L) : null;
    }

    private JsonObject activityJson(Store.Activity a) {
        JsonObject o = new JsonObject();
        // Only STANDARD is named "Standard", and every other type is named "CheckIn".
        o.add("ActivityType", named(a.type, a.type == STANDARD ? "Standard" : "CheckIn"));
        // The status reported comes from Store.statusNow(a), not straight from a.status.
        int status = Store.statusNow(a);
        o.add("ActivityStatus", named(status, ACTIVITY_STATUS.get(status)));
        o.addProperty("ExpiryTime", newApiTime(a.expires));
        o.addProperty("ActivityDescription", a.description == null ? "" : a.description);
        // The saved travelsafe object is reshaped: startPosition and endPosition are renamed
        // StartPoint and EndPoint, and method becomes a named pair.
        if (a.travelsafe != null) {
            JsonObject t = new JsonObject();
            t.add("StartPoint", a.travelsafe.get("startPosition"));
            t.add("EndPoint", a.travelsafe.get("endPosition"));
            int method = integer(a.travelsafe, "method", 4);
            t.add("Method", named(method, TRAVEL_METHOD.getOrDefault(method, "Other")));
            o.add("ActivityTravelsafeDetails", t);
        }
        o.addProperty("WelfareCheckStatus", a.welfareCheck);
        o.addProperty("WelfareCheckNext", newApiTime(a.welfareCheckNext));
        o.addProperty("WelfareCheckDuration", a.welfareCheckMinutes);
        return o;
    }

    private JsonObject notificationJson(Store.Person p, Store.Notification n) {
        JsonObject o = new JsonObject();
        o.addProperty("Id", n.id);
        // TenantId comes from the person, not from the notification.
        o.addProperty("TenantId", p.tenantId);
        o.addProperty("DetailedMessage", n.detailedMessage);
        o.addProperty("Subject", n.subject);
        o.addProperty("SummaryMessage", n.summaryMessage);
        o.addProperty("SentDate", n.sentDate);
        o.add("Status", named(n.status, NOTIFICATION_STATUS.get(n.status)));
        return o;
    }

    private Store.Notification notification(Store.Person p, String id) {
        // A linear search by id. A null id never equals a stored id, so it ends in the 404.
        for (Store.Notification n : p.notifications) if (n.id.equals(id)) return n;
        throw fail(404, "notification_not_found", "No such notification");
    }

    private static void samePerson(Store.Person p, String personId) {
        // A null or different personId gives 403.
        if (!p.personId.equals(personId)) throw fail(403, "forbidden", "The person is not this account's");
    }

    private Reply newApi(String route, Map<String, String> query, JsonElement body, Store.Person p) {
        // Computed once for every route and used to label recorded messages and positions.
        String phone = store.fullNumber(p);
        switch (route) {
            case "GET /auth-service/api/v1/get-user-info": {
                JsonObject o = new JsonObject();
                o.addProperty("userId", p.personId);
                o.addProperty("tenantId", p.tenantId);
                o.addProperty("companyName", p.companyName);
                o.addProperty("email", p.email);
                o.addProperty("firstName", p.firstName);
                o.addProperty("lastName", p.lastName);
                o.add("roles", gson.toJsonTree(p.roles));
                return json(200, o);
            }
            // Lists every country in the store's data, whoever the person is.
            case "GET /func-queries/dictionaries/get-all-countries": {
                JsonArray countries = new JsonArray();
                for (Store.Country c : store.data.countries) {
                    JsonObject o = new JsonObject();
                    o.addProperty("PhoneNumberCode", c.phoneNumberCode);
                    o.addProperty("Id", c.id);
                    countries.add(o);
                }
                JsonObject o = new JsonObject();
                o.add("Countries", countries);
                return json(200, o);
            }
            case "POST /message-gateway/api/v1/mobile-registration-code": {
                // The phone number and subscription checks must pass before any code is made.
                registrant(p, obj(body, "dto"));
                String code = store.makeRegistrationCode(p);
                // The code is recorded as an "sms" message, which is how tests can read it back.
                store.addMessage(phone, "sms", "Your registration code is " + code);
                return ok();
            }
            // The checks run in this order: phone and subscription, code validity, then device
            // conflict. The code is spent only after all of them pass, so a failed attempt leaves
            // it usable.
            case "POST /message-gateway/api/v1/mobile-register": {
                JsonObject d = obj(body, "dto");
                registrant(p, d);
                if (!store.isRegistrationCode(p, str(d, "registrationCode")))
                    throw fail(400, "registration_code_invalid", "The registration code is not valid");
                Store.Device device = store.device(p);
                String app = str(d, "appIdentifier");
                // A device already bound to a different app identifier is refused. The same
                // identifier, or a device with none yet, is accepted.
                if (device.appIdentifier != null && !device.appIdentifier.equals(app))
                    throw fail(400, "number_already_used", "The number is registered on another device");
                store.spendRegistrationCode(p);
                device.appIdentifier = app;
                device.appVersion = str(d, "appVersion");
                device.deviceModel = str(d, "deviceModel");
                store.addMessage(phone, "registration", app);
                return ok();
            }
            case "POST /message-gateway/api/v1/mobile-installation": {
                // Has no identity check and only needs a token. The push channel and identity are
                // overwritten each time.
                JsonObject d = obj(body, "deviceInstallation");
                Store.Device device = store.device(p);
                device.pushChannel = str(d, "pushChannel");
                device.deviceIdentity = str(d, "deviceIdentity");
                store.addMessage(phone, "installation", device.deviceIdentity);
                return ok();
            }
            case "POST /message-gateway/api/v1/update-app-version-information": {
                JsonObject d = obj(body, "dto");
                checkIdentity(p, obj(d, "identity"));
                Store.Device device = store.device(p);
                // An absent field overwrites the stored value with null.
                device.appVersion = str(d, "appVersion");
                device.deviceModel = str(d, "deviceModel");
                store.addMessage(phone, "app-version", device.appVersion + " " + device.deviceModel);
                return ok();
            }
            case "GET /func-queries/devices/get-smartphone-configuration": {
                // The number is checked with no country, unlike the identity checks elsewhere.
                if (!store.isPhoneOf(p, query.get("Identifier"), null))
                    throw fail(400, "invalid_phone_number", "The phone number is not this account's");
                // Copied so that adding AssignedSubscriptions does not change the stored
                // configuration. A stored configuration without a UserConfiguration object fails
                // with a 400.
                JsonObject o = p.configuration.deepCopy();
                JsonArray subscriptions = new JsonArray();
                for (Store.Subscription s : p.subscriptions) subscriptions.add(named(s.value, s.name));
                obj(o, "UserConfiguration").add("AssignedSubscriptions", subscriptions);
                return json(200, o);
            }
            // Gives the same subscriptions in the camelCase shape this endpoint uses.
            case "GET /message-gateway/api/v1/mobile-configuration": {
                JsonArray subscriptions = new JsonArray();
                for (Store.Subscription s : p.subscriptions) {
                    JsonObject o = new JsonObject();
                    o.addProperty("name", s.name);
                    o.addProperty("value", s.value);
                    subscriptions.add(o);
                }
                JsonObject user = new JsonObject(), configuration = new JsonObject(), o = new JsonObject();
                user.add("assignedSubscriptions", subscriptions);
                configuration.add("userConfiguration", user);
                o.add("configuration", configuration);
                return json(200, o);
            }
            case "GET /func-queries/persons/get-check-in-out-status-information": {
                JsonObject o = new JsonObject();
                o.addProperty("CheckedIn", store.isCheckedIn(p));
                return json(200, o);
            }
            case "POST /message-gateway/api/v1/mobile-check-in-out": {
                JsonObject d = obj(body, "dto");
                checkIdentity(p, obj(d, "identity"));
                // operation 1 means check in. Any other value, including absent (read as 0), means
                // check out.
                boolean in = integer(d, "operation", 0) == 1;
                position(p, d, in ? "check-in" : "check-out");
                store.setCheckedIn(p, in);
                store.addMessage(phone, in ? "check-in" : "check-out", "");
                // A check-in with customCheckInTime "0:30:00" starts a CHECK_IN activity expiring
                // in 1800 s. customWelfareCheckTime "0:10:00" turns on welfare checks every 10
                // minutes. A check-in with no timer starts no activity.
                int timer = minutes(str(d, "customCheckInTime"));
                if (in && timer > 0) {
                    Store.Activity a = store.startActivity(p, CHECK_IN);
                    a.expires = Instant.now().plusSeconds(timer * 60L);
                    int wc = minutes(str(d, "customWelfareCheckTime"));
                    welfare(a, wc > 0, wc);
                } else if (!in && store.openActivity(p, CHECK_IN) != null) {
                    store.openActivity(p, CHECK_IN).status = CANCELLED;
                }
                return ok();
            }
            case "PATCH /message-gateway/api/v1/timer/update": {
                JsonObject d = obj(body, "timer");
                checkIdentity(p, obj(d, "identity"));
                // commandType 1 starts a new activity and 3 cancels the open one. The default 2
                // extends it and marks it EXTENDED. Any other value updates the open activity
                // without changing its status. type defaults to CHECK_IN.
                int type = integer(d, "type", CHECK_IN), command = integer(d, "commandType", 2);
                Integer duration = integer(d, "duration");
                Store.Activity a = command == 1 ? store.startActivity(p, type) : open(p, type);
                if (command == 3) {
                    a.status = CANCELLED;
                } else {
                    if (command == 2) a.status = EXTENDED;
                    // A duration counts from now, and multiplying by 60L keeps the seconds in long
                    // arithmetic.
                    if (duration != null) a.expires = Instant.now().plusSeconds(duration * 60L);
                    if (str(d, "description") != null) a.description = str(d, "description");
                    // A missing welfareCheck reads as an empty object, which turns welfare checks
                    // off on every non-cancel command.
                    JsonObject wc = d.has("welfareCheck") ? obj(d, "welfareCheck") : new JsonObject();
                    welfare(a, bool(wc, "enabled"), integer(wc, "frequency", 0));
                }
                // The position is recorded after cancels as well as updates.
                position(p, d, "timer");
                return ok();
            }
            case "POST /message-gateway/api/v1/activity-set": {
                JsonObject d = obj(body, "activitySet");
                checkIdentity(p, obj(d, "identity"));
                int minutes = integer(d, "duration", 0);
                Store.Activity a;
                // Command 2 extends the running standard activity to now plus duration. Any other
                // value (default 1) starts a new one whose expiry counts from the app's
                // activityStart, so a start time plus 30 gives that time plus 1800 s.
                if (integer(d, "activityCommandType", 1) == 2) {
                    a = open(p, STANDARD);
                    a.status = EXTENDED;
                    a.expires = Instant.now().plusSeconds(minutes * 60L);
                } else {
                    a = store.startActivity(p, STANDARD);
                    a.expires = appTime(str(d, "activityStart")).plusSeconds(minutes * 60L);
                    // Cleared on a new activity so details are not carried over. They are set
                    // again just below if the request sends them.
                    a.travelsafe = null;
                }
                if (str(d, "activityDescription") != null) a.description = str(d, "activityDescription");
                if (d.has("activityTravelsafeDetails")) a.travelsafe = obj(d, "activityTravelsafeDetails");
                // Welfare settings are always rewritten, so an absent flag turns checks off.
                welfare(a, bool(d, "isWelfareCheckActive"), integer(d, "welfareCheckDuration", 0));
                position(p, d, "activity");
                return ok();
            }
            case "PUT /message-gateway/api/v1/activity-cancel": {
                JsonObject d = obj(body, "activityCancel");
                checkIdentity(p, obj(d, "identity"));
                open(p, STANDARD).status = CANCELLED;
                position(p, d, "activity");
                return ok();
            }
            case "PUT /message-gateway/api/v1/activity-update-description": {
                JsonObject d = obj(body, "description");
                checkIdentity(p, obj(d, "identity"));
                // An absent description stores null.
                open(p, STANDARD).description = str(d, "description");
                return ok();
            }
            case "GET /func-queries/activity/get-all-statuses": {
                JsonArray list = new JsonArray();
                for (Store.Activity a : store.activitiesOf(p)) list.add(activityJson(a));
                JsonObject o = new JsonObject();
                o.add("Activities", list);
                return json(200, o);
            }
            case "GET /func-queries/activity/get-status": {
                // Uses store.activity rather than openActivity, and only a null result gives 404.
                Store.Activity a = store.activity(p, STANDARD);
                if (a == null) throw fail(404, "activity_not_found", "No activity has been set");
                return json(200, activityJson(a));
            }
            case "POST /message-gateway/api/v1/mobile-welfare-check-response": {
                JsonObject d = obj(body, "dto");
                checkIdentity(p, obj(d, "identity"));
                store.addMessage(phone, "welfare-answer", bool(d, "isUserSafe") ? "safe" : "not safe");
                // The next check restarts from now for each activity that is not cancelled and has
                // welfare on, whether the answer was safe or not.
                for (Store.Activity a : store.activitiesOf(p)) {
                    if (a.status != CANCELLED && a.welfareCheck) welfare(a, true, a.welfareCheckMinutes);
                }
                return ok();
            }
            case "POST /message-gateway/api/v1/mobile-welfare-check-confirm-delivery": {
                checkIdentity(p, obj(obj(body, "dto"), "identity"));
                store.addMessage(phone, "welfare-delivered", "");
                return ok();
            }
            case "POST /message-gateway/api/v1/alarm": {
                JsonObject d = obj(body, "alarm");
                checkIdentity(p, obj(d, "identity"));
                // Location is optional, but when it is sent it must be an object holding latitude
                // and longitude.
                JsonObject loc = d.has("location") ? obj(d, "location") : null;
                store.addAlarm(p, "new API", ALARM_TRIGGER.getOrDefault(integer(d, "alarmTrigger", 100), "Other"),
                        loc == null ? null : loc.get("latitude").getAsDouble(),
                        loc == null ? null : loc.get("longitude").getAsDouble());
                position(p, d, "alarm");
                return ok();
            }
            case "GET /func-queries/alarms/get-current-alarm": {
                JsonObject o = new JsonObject();
                // When the person has no alarm, the reply is an empty object. Otherwise it is 1
                // "Opened" or 2 "Closed".
                if (store.hasAlarm(p)) o.add("AlarmStatus", store.hasOpenAlarm(p) ? named(1, "Opened") : named(2, "Closed"));
                return json(200, o);
            }
            case "GET /message-gateway/api/v1/alarm-voip-token": {
                // The identity arrives as the query parameters deviceIdentity and countryId.
                if (!store.isPhoneOf(p, query.get("deviceIdentity"), query.get("countryId")))
                    throw fail(400, "invalid_phone_number", "The phone number is not this account's");
                // A new random token is made on every call and recorded as a message.
                String token = "voip-" + UUID.randomUUID();
                store.addMessage(phone, "voip-token", token);
                JsonObject o = new JsonObject();
                o.addProperty("token", token);
                return json(200, o);
            }
            case "POST /message-gateway/api/v1/location": {
                JsonObject d = obj(body, "location");
                checkIdentity(p, obj(d, "identity"));
                position(p, d, LOCATION_TYPE.getOrDefault(integer(d, "locationType", 1), "manual"));
                return ok();
            }
            case "POST /message-gateway/api/v1/surecam-assign": {
                String serial = str(obj(body, "dto"), "deviceSerial");
                // The store's answer is the owner. A null answer or this person's id counts as
                // success, and any other id gives 400.
                String owner = store.assignSurecam(p, serial);
                if (owner != null && !owner.equals(p.personId))
                    throw fail(400, "surecam_assigned", "The camera is assigned to someone else");
                store.addMessage(phone, "surecam-assign", serial);
                return ok();
            }
            case "PUT /message-gateway/api/v1/surecam-unassign": {
                String serial = str(obj(body, "dto"), "deviceSerial");
                if (!store.unassignSurecam(p, serial))
                    throw fail(400, "surecam_not_assigned", "The camera is not assigned to this account");
                store.addMessage(phone, "surecam-unassign", serial);
                return ok();
            }
            case "GET /func-queries/mass-notification/get-statuses-by-person-id": {
                samePerson(p, query.get("personId"));
                Set<Integer> states = new HashSet<>();
                // messageStates is a comma list, so "10,20" keeps notifications with status 10 or
                // 20. Absent or empty keeps all, blank entries are skipped, and a non-number gives
                // 400.
                for (String s : query.getOrDefault("messageStates", "").split(",")) {
                    if (!s.isBlank()) states.add(Integer.parseInt(s.trim()));
                }
                JsonObject groups = new JsonObject();
                int unread = 0;
                for (Store.Notification n : p.notifications) {
                    // Unread counts every notification that passes the filter. Ids are grouped
                    // under their status code written as a string key.
                    if (!states.isEmpty() && !states.contains(n.status)) continue;
                    unread++;
                    if (!groups.has(String.valueOf(n.status))) groups.add(String.valueOf(n.status), new JsonArray());
                    groups.getAsJsonArray(String.valueOf(n.status)).add(n.id);
                }
                JsonObject o = new JsonObject();
                o.addProperty("Unread", unread);
                o.add("StatusGroups", groups);
                return json(200, o);
            }
            case "POST /func-queries/mass-notification/get-list-by-person-id": {
                // The request fields sit at the top level of the body, not inside a wrapper.
                JsonObject r = body.getAsJsonObject();
                samePerson(p, str(r, "PersonId"));
                Comparator<Store.Notification> order = "Subject".equals(str(r, "OrderBy"))
                        ? Comparator.comparing(n -> n.subject) : Comparator.comparing(n -> n.sentDate);
                List<Store.Notification> sorted = new ArrayList<>(p.notifications);
                sorted.sort(bool(r, "Desc") ? order.reversed() : order);
                // Pages are 1-based and values below 1 become 1. PageSize 10 with Page 2 returns
                // indices 10 to 19, and a page past the end returns an empty list.
                int size = Math.max(1, integer(r, "PageSize", 10)), page = Math.max(1, integer(r, "Page", 1));
                JsonArray list = new JsonArray();
                for (int i = (page - 1) * size; i < Math.min(sorted.size(), page * size); i++) {
                    list.add(notificationJson(p, sorted.get(i)));
                }
                JsonObject o = new JsonObject();
                o.add("MassNotifications", list);
                return json(200, o);
            }
            case "GET /func-queries/mass-notification/get-by-id": {
                JsonObject o = new JsonObject();
                o.add("MassNotification", notificationJson(p, notification(p, query.get("id"))));
                return json(200, o);
            }
            case "POST /message-gateway/api/v1/mass-notification/update-status": {
                JsonObject d = obj(body, "dto");
                checkIdentity(p, obj(d, "identity"));
                samePerson(p, str(d, "personId"));
                Store.Notification n = notification(p, str(d, "notificationId"));
                // An absent status reads as -1, which is never a key, so it gets 400. The checks
                // run in this order: identity, person, notification, status.
                int status = integer(d, "status", -1);
                if (!NOTIFICATION_STATUS.containsKey(status)) throw fail(400, "invalid_status", "Unknown status " + status);
                n.status = status;
                return ok();
            }
            default:
                // Reached only after the token has been accepted.
                throw fail(404, "not_found", "No such endpoint: " + route);
        }
    }

    // ------------------------------------------------------------------ old API

    /** "result=..&message=..&key=value.." as ApiServer splits it: '&' can't stand inside a value. */
    private static Reply kv(String result, String message, String... pairs) {
        // Result and message go out as they are. Pairs alternate key and value, and a trailing key
        // without a value is dropped. '&' in a value becomes a space, so
        // kv("OK","Saved","info","a&b") gives "result=OK&message=Saved&info=a b".
        StringBuilder sb = new StringBuilder("result=").append(result).append("&message=").append(message);
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            sb.append('&').append(pairs[i]).append('=').append(pairs[i + 1].replace('&', ' '));
        }
        return new Reply(200, "text/plain", sb.toString());
    }

    private Reply oldApi(String script, Map<String, String> f) {
        // The number may come as tel or TEL and is looked up with no country.
        String tel = f.containsKey("tel") ? f.get("tel") : f.get("TEL");
        Store.Person p = store.personByPhone(tel, null);
        // Handled before the account check, since it needs no account. It is recorded under the
        // phonenumber field.
        if (script.equals("Prospectquery.ashx")) {
            store.addMessage(f.get("phonenumber"), "prospect-query", f.get("firstname") + " " + f.get("lastname") + ", "
                    + f.get("companyname") + ", " + f.get("email") + ": " + f.get("message"));
            return kv("OK", "Thank you, we will be in touch");
        }
        // Refuses every device, and is checked before the phone lookup.
        if (script.equals("requestcode.ashx")) return kv("FAIL", "No licence is granted for this device");
        if (p == null) return kv("FAIL", "The phone number is not known");
        String phone = store.fullNumber(p);
        switch (script) {
            case "verify.ashx":
                return kv("FAIL", "No licence is granted for this device");
            case "Register.ashx":
                return kv("FAIL", "No verification code has been sent to this number");
            case "requestpin.ashx":
                // A configuration without UserConfiguration.Pin throws. That ends as handle's 400
                // JSON reply, not as a FAIL line.
                return kv("OK", "PIN sent", "pin", obj(p.configuration, "UserConfiguration").get("Pin").getAsString());
            case "rawmsg.ashx": {
                String msg = f.getOrDefault("MSG", "");
                store.addMessage(phone, "raw", msg);
                Matcher m = GPRMC.matcher(msg);
                if (m.find()) {
                    // Degrees plus minutes over 60. "4807.038,N,01131.000,E" gives 48 + 7.038/60 ≈
                    // 48.1173 and 11 + 31/60 ≈ 11.5167. S and W negate, and only the first
                    // sentence found in the message is used.
                    double lat = Integer.parseInt(m.group(1)) + Double.parseDouble(m.group(2)) / 60;
                    double lon = Integer.parseInt(m.group(4)) + Double.parseDouble(m.group(5)) / 60;
                    store.addPosition(phone, "raw", m.group(3).equals("S") ? -lat : lat, m.group(6).equals("W") ? -lon : lon);
                }
                return kv("OK", "Received");
            }
            case "raisealarm.ashx":
                // Raised with no location.
                store.addAlarm(p, "old API", "Alarm", null, null);
                return kv("OK", "Alarm raised");
            case "activity/save.ashx": {
                // Only "Y" turns welfare checks on. A wcdur that is not a number ends as a 400
                // JSON reply.
                boolean wc = "Y".equals(f.get("wc"));
                int wcdur = Integer.parseInt(f.getOrDefault("wcdur", "0"));
                Store.Activity a;
                // UpdateDescription "Y" changes the running activity's description and welfare but
                // keeps its expiry. Otherwise a new activity expires after duration minutes, and
                // an absent duration reads as 0.
                if ("Y".equals(f.get("UpdateDescription"))) {
                    a = store.openActivity(p, STANDARD);
                    if (a == null) return kv("FAIL", "No activity is running");
                } else {
                    a = store.startActivity(p, STANDARD);
                    a.expires = Instant.now().plusSeconds(Long.parseLong(f.getOrDefault("duration", "0")) * 60);
                    if (f.containsKey("NotifID")) store.addMessage(phone, "scheduled-activity", f.get("NotifID"));
                }
                // An absent info sets the description to null.
                a.description = f.get("info");
                welfare(a, wc, wcdur);
                // wctime is sent only when a next check exists, which means wc is "Y" and wcdur is
                // above 0.
                return a.welfareCheckNext == null ? kv("OK", "Activity saved", "expires", oldApiTime(a.expires))
                        : kv("OK", "Activity saved", "expires", oldApiTime(a.expires), "wctime", oldApiTime(a.welfareCheckNext));
            }
            case "activity/cancel.ashx": {
                Store.Activity a = store.openActivity(p, STANDARD);
                if (a == null) return kv("FAIL", "No activity is running");
                a.status = CANCELLED;
                return kv("OK", "Activity cancelled");
            }
            case "activity/status.ashx": {
                Store.Activity a = store.openActivity(p, STANDARD);
                // NOTFOUND is a result of its own here, distinct from FAIL.
                if (a == null) return kv("NOTFOUND", "No activity is running");
                return kv("OK", Store.statusNow(a) == OVERRUN ? "Activity overrun" : "Activity running",
                        "expires", oldApiTime(a.expires), "wc", a.welfareCheck ? "Y" : "N",
                        "wcdur", String.valueOf(a.welfareCheckMinutes), "info", a.description == null ? "" : a.description);
            }
            case "activity/wcresponse.ashx": {
                // Any body other than exactly "YES" counts as not safe. In either case the next
                // check restarts from now.
                store.addMessage(phone, "welfare-answer", "YES".equals(f.get("body")) ? "safe" : "not safe");
                Store.Activity a = store.openActivity(p, STANDARD);
                if (a != null && a.welfareCheck) welfare(a, true, a.welfareCheckMinutes);
                return kv("OK", "Answer received");
            }
            case "activity/WCReceived.ashx":
                store.addMessage(phone, "welfare-delivered", "");
                return kv("OK", "Receipt noted");
            case "activity/PushReceived.ashx":
                store.addMessage(phone, "push-received", f.get("NotifID"));
                return kv("OK", "Receipt noted");
            case "activity/PushResponse.ashx":
                store.addMessage(phone, "push-response", f.get("notifId") + " " + f.get("response")
                        + (f.containsKey("message") ? ": " + f.get("message") : ""));
                return kv("OK", "Response noted");
            case "activity/BCastMsgReceived.ashx":
                store.addMessage(phone, "broadcast-received", f.get("MessageID"));
                return kv("OK", "Receipt noted");
            case "supportlinks.ashx": {
                List<String> links = new ArrayList<>();
                // Each link is flattened into a name and URL pair, so the link name becomes the
                // key. Any '&' in a URL is turned into a space by kv.
                store.data.supportLinks.forEach((name, url) -> {
                    links.add(name);
                    links.add(url);
                });
                return kv("OK", "Support links", links.toArray(new String[0]));
            }
            default:
                // An unknown script gets a 404 in the same key=value form, with its name echoed
                // back.
                return new Reply(404, "text/plain", "result=FAIL&message=No such script: " + script);
        }
    }
}
