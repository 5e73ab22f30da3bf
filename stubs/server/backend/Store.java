/*
 * Stand-in for the app's backend, which can't be reached here: the in-memory state of the server in
 * BackendServer. People come from accounts.json; everything else is made from what the app sends.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Store {
    public record Alarm(String phoneNumber, String source, String trigger, Double latitude, Double longitude,
                        Instant receivedAt, boolean open) {}

    public record Position(String phoneNumber, String kind, double latitude, double longitude, Instant receivedAt) {}

    public record Message(String phoneNumber, String kind, String text, Instant receivedAt) {}

    public record ActivityState(String phoneNumber, int type, int status, String description, Instant expires,
                                boolean welfareCheck, int welfareCheckMinutes, Instant welfareCheckNext) {}

    static final class Country { String id; String phoneNumberCode; }

    static final class Subscription { String name; int value; }

    static final class Notification { String id; String subject; String summaryMessage; String detailedMessage; String sentDate; int status; }

    static final class Person {
        String personId, tenantId, companyName, email, password, microsoftAccount, firstName, lastName;
        List<String> roles;
        String phoneNumber, countryId;
        List<Subscription> subscriptions;
        JsonObject configuration;
        List<Notification> notifications;
    }

    static final class Data { List<Country> countries; Map<String, String> supportLinks; List<Person> people; }

    /** What the app told about its installation: registration, push channel and version. */
    static final class Device { String appIdentifier, pushChannel, deviceIdentity, appVersion, deviceModel; }

    static final class Activity {
        int type, status;
        String description;
        Instant expires;
        boolean welfareCheck;
        int welfareCheckMinutes;
        Instant welfareCheckNext;
        JsonObject travelsafe;
    }

    static final int STANDARD = 1, CHECK_IN = 2;
    static final int RUNNING = 20, EXTENDED = 30, CANCELLED = 40, OVERRUN = 50;

    private record Session(Person person, Instant expires) {}

    final Data data;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Session> accessTokens = new HashMap<>();
    private final Map<String, Person> refreshTokens = new HashMap<>();
    private final Map<String, String> registrationCodes = new HashMap<>();
    private final Map<String, Device> devices = new HashMap<>();
    private final Map<String, Activity> activities = new HashMap<>();
    private final Map<String, Boolean> checkedIn = new HashMap<>();
    private final Map<String, String> surecamOwners = new HashMap<>();
    private final List<Alarm> alarms = new ArrayList<>();
    private final List<Position> positions = new ArrayList<>();
    private final List<Message> messages = new ArrayList<>();
    int tokenLifetimeSeconds = 3600;

    Store() {
        try (Reader reader = new InputStreamReader(Store.class.getResourceAsStream("/accounts.json"), StandardCharsets.UTF_8)) {
            data = new Gson().fromJson(reader, Data.class);
        } catch (Exception e) {
            throw new IllegalStateException("accounts.json must be on the class path", e);
        }
    }

    // --- people and phone numbers

    private static String digits(String s) {
        return s == null ? "" : s.replaceAll("\\D", "").replaceFirst("^0+", "");
    }

    String countryCode(String countryId) {
        for (Country c : data.countries) if (c.id.equals(countryId)) return digits(c.phoneNumberCode);
        return "";
    }

    /** The full international number without "+", e.g. "447700900101". */
    String fullNumber(Person p) {
        return countryCode(p.countryId) + digits(p.phoneNumber);
    }

    /** True when number, short or international, with or without "+", is p's; countryId is checked when given. */
    boolean isPhoneOf(Person p, String number, String countryId) {
        if (countryId != null && !countryId.equals(p.countryId)) return false;
        String d = digits(number);
        return !d.isEmpty() && (d.equals(digits(p.phoneNumber)) || d.equals(fullNumber(p)));
    }

    synchronized Person personByPhone(String number, String countryId) {
        for (Person p : data.people) if (isPhoneOf(p, number, countryId)) return p;
        return null;
    }

    synchronized Person personByEmail(String email) {
        for (Person p : data.people) if (p.email.equalsIgnoreCase(email == null ? "" : email.trim())) return p;
        return null;
    }

    synchronized List<Person> peopleByMicrosoftAccount(String email) {
        List<Person> found = new ArrayList<>();
        for (Person p : data.people) if (p.microsoftAccount != null && p.microsoftAccount.equalsIgnoreCase(email)) found.add(p);
        return found;
    }

    synchronized Person personById(String id) {
        for (Person p : data.people) if (p.personId.equals(id)) return p;
        return null;
    }

    // --- tokens

    private String newSecret(String prefix) {
        byte[] bytes = new byte[18];
        random.nextBytes(bytes);
        StringBuilder sb = new StringBuilder(prefix);
        for (byte b : bytes) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    /** Issues a token pair: {access_token, refresh_token, expires_in}. */
    synchronized JsonObject issueTokens(Person p) {
        String access = newSecret("at-"), refresh = newSecret("rt-");
        accessTokens.put(access, new Session(p, Instant.now().plusSeconds(tokenLifetimeSeconds)));
        refreshTokens.put(refresh, p);
        JsonObject o = new JsonObject();
        o.addProperty("access_token", access);
        o.addProperty("token_type", "Bearer");
        o.addProperty("expires_in", tokenLifetimeSeconds);
        o.addProperty("refresh_token", refresh);
        return o;
    }

    /** A used refresh token is spent; null when it is unknown. */
    synchronized Person redeemRefreshToken(String token) {
        return token == null ? null : refreshTokens.remove(token);
    }

    synchronized Person personForAccessToken(String token) {
        Session s = token == null ? null : accessTokens.get(token);
        if (s == null) return null;
        if (Instant.now().isAfter(s.expires())) {
            accessTokens.remove(token);
            return null;
        }
        return s.person();
    }

    // --- registration and the device

    synchronized String makeRegistrationCode(Person p) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        registrationCodes.put(p.personId, code);
        return code;
    }

    synchronized String registrationCode(String phoneNumber) {
        Person p = personByPhone(phoneNumber, null);
        return p == null ? null : registrationCodes.get(p.personId);
    }

    synchronized boolean isRegistrationCode(Person p, String code) {
        return code != null && code.trim().equals(registrationCodes.get(p.personId));
    }

    synchronized void spendRegistrationCode(Person p) {
        registrationCodes.remove(p.personId);
    }

    synchronized Device device(Person p) {
        return devices.computeIfAbsent(p.personId, k -> new Device());
    }

    // --- activities

    private static String key(Person p, int type) {
        return p.personId + "/" + type;
    }

    synchronized Activity activity(Person p, int type) {
        return activities.get(key(p, type));
    }

    synchronized Activity startActivity(Person p, int type) {
        Activity a = new Activity();
        a.type = type;
        a.status = RUNNING;
        activities.put(key(p, type), a);
        return a;
    }

    /** The activity's status now: a running or extended one whose expiry has passed is overrun. */
    static int statusNow(Activity a) {
        boolean live = a.status == RUNNING || a.status == EXTENDED;
        return live && a.expires != null && Instant.now().isAfter(a.expires) ? OVERRUN : a.status;
    }

    /** The activity of that type that has not ended (running, extended or overrun), or null. */
    synchronized Activity openActivity(Person p, int type) {
        Activity a = activity(p, type);
        return a != null && a.status != CANCELLED ? a : null;
    }

    synchronized List<Activity> activitiesOf(Person p) {
        List<Activity> list = new ArrayList<>();
        for (int type : new int[]{STANDARD, CHECK_IN}) if (activity(p, type) != null) list.add(activity(p, type));
        return list;
    }

    synchronized void setCheckedIn(Person p, boolean in) {
        checkedIn.put(p.personId, in);
    }

    synchronized boolean isCheckedIn(Person p) {
        return checkedIn.getOrDefault(p.personId, false);
    }

    // --- SureCam

    /** Returns the owner the serial had before, or null. */
    synchronized String assignSurecam(Person p, String serial) {
        String owner = surecamOwners.get(serial);
        if (owner == null) surecamOwners.put(serial, p.personId);
        return owner;
    }

    synchronized boolean unassignSurecam(Person p, String serial) {
        return surecamOwners.remove(serial, p.personId);
    }

    // --- alarms, positions and messages

    synchronized void addAlarm(Person p, String source, String trigger, Double lat, Double lon) {
        alarms.add(new Alarm(fullNumber(p), source, trigger, lat, lon, Instant.now(), true));
    }

    synchronized boolean hasAlarm(Person p) {
        for (Alarm a : alarms) if (a.phoneNumber().equals(fullNumber(p))) return true;
        return false;
    }

    synchronized boolean hasOpenAlarm(Person p) {
        for (Alarm a : alarms) if (a.open() && a.phoneNumber().equals(fullNumber(p))) return true;
        return false;
    }

    synchronized void closeAlarms(String phoneNumber) {
        Person p = personByPhone(phoneNumber, null);
        if (p == null) return;
        alarms.replaceAll(a -> a.phoneNumber().equals(fullNumber(p))
                ? new Alarm(a.phoneNumber(), a.source(), a.trigger(), a.latitude(), a.longitude(), a.receivedAt(), false) : a);
    }

    synchronized void addPosition(String phoneNumber, String kind, double lat, double lon) {
        positions.add(new Position(phoneNumber, kind, lat, lon, Instant.now()));
    }

    synchronized void addMessage(String phoneNumber, String kind, String text) {
        messages.add(new Message(phoneNumber, kind, text, Instant.now()));
    }

    synchronized List<Alarm> alarms() {
        return List.copyOf(alarms);
    }

    synchronized List<Position> positions() {
        return List.copyOf(positions);
    }

    synchronized List<Message> messages() {
        return List.copyOf(messages);
    }

    synchronized List<ActivityState> activities() {
        List<ActivityState> list = new ArrayList<>();
        for (Person p : data.people) {
            for (Activity a : activitiesOf(p)) {
                list.add(new ActivityState(fullNumber(p), a.type, statusNow(a), a.description, a.expires,
                        a.welfareCheck, a.welfareCheckMinutes, a.welfareCheckNext));
            }
        }
        return list;
    }
}
