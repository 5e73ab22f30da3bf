/*
 * Parses a verification reply from KeyValuePairs into an immutable value holding two expiry dates,
 * a PIN and several numbers, feature flags, a tracking interval, a tile layout and UI switches.
 * The from factory reads the required keys in a fixed order and stops at the first left result,
 * returning its error string. Optional keys fall back to the class defaults instead of failing.
 * The accessors only return stored values, apart from tilesHashMap, which builds a new map on each
 * call.
 */
package com.evsania.api.data;

import com.welrotec.mdtlib.functional.Either;
import com.evsania.api.KeyValuePairs;

import java.util.Date;
import java.util.HashMap;

public class VerificationResponse
{
    /**
     * Used when trackingInterval is absent or unreadable; it is public, so other code can read the
     * same default.
     */
    public static final int DEFAULT_TRACKING_INTERVAL = 15;
    /**
     * Bounds used by from to clamp the parsed tracking interval; a value outside 1..999 is moved
     * to the nearer bound.
     */
    private static final int MIN_TRACKING_INTERVAL = 1;
    private static final int MAX_TRACKING_INTERVAL = 999;
    private static final boolean DEFAULT_SCHEDULE_ACTIVITY= false;
    private static final boolean DEFAULT_LITE_VERSION = false;
    /**
     * The only true default among these flags: a reply without ExitButton keeps
     * exitButtonVisibility true.
     */
    private static final boolean DEFAULT_EXIT_BUTTON_VISIBILITY= true;
    private static final boolean DEFAULT_WELLBEING = false;
    private static final boolean DEFAULT_MANDOWN = false;
    private static final boolean DEFAULT_CHECK_IN = false;
    private static final boolean DEFAULT_TRACKING = false;
    /**
     * Default for the LockedTiles key, so a reply without it leaves lockedTilesStatus false.
     */
    private static final boolean DEFAULT_TILES_VIA_CSC = false;

    /**
     * Filled from the cache and expiry keys; both are required, and from fails before reading
     * anything else if either read does not give a date.
     */
    private final Date _verificationExpiry;
    private final Date _licenseExpiry;

    private final String _pin;
    private final String _voiceMemoNumber;
    private final String _activityNumber;
    private final String _alarmNumber;

    private final boolean _arc;
    private final boolean _welfare;
    private final boolean _mandownEnabled;
    private final boolean _checkInStatus;
    private final boolean _trackingEnabled;
    /**
     * Holds an empty string when the linkdevice read gives a left result, rather than making from
     * fail.
     */
    private final String _availableLinkDevices;
    private final boolean _scheduleActivity;
    private final int _trackingInterval;
    private final String _message;
    private final String _result;
    private final boolean _lockedTilesStatus;
    private final int _tile1;
    private final int _tile2;
    private final int _tile3;
    private final int _tile4;
    private final boolean _exitButtonVisibility;
    private final boolean _isLiteVersion;
    private final boolean _wellbeingEnabled;



    /**
     * Stores the arguments as given with no checks, so an object built directly gets no clamping
     * of trackingInterval, unlike one built by from.
     */
    public VerificationResponse(Date verificationExpiry,
                                Date licenseExpiry,
                                String pin,
                                String voiceMemoNumber,
                                String activityNumber,
                                String alarmNumber,
                                boolean arc,
                                boolean welfare,
                                boolean mandownEnabled,
                                boolean checkInStatus,
                                boolean trackingEnabled,
                                int trackingInterval,
                                String availableLinkDevices,
                                boolean scheduleActivity,
                                String message,
                                String result,
                                boolean lockedTilesStatus,
                                int tile1,
                                int tile2,
                                int tile3,
                                int tile4,
                                boolean exitButtonVisibility,
                                boolean isLiteVersion,
                                boolean wellbeingEnabled) {

        _verificationExpiry = verificationExpiry;
        _licenseExpiry = licenseExpiry;

        _pin = pin;
        _voiceMemoNumber = voiceMemoNumber;
        _activityNumber = activityNumber;
        _alarmNumber = alarmNumber;

        _arc = arc;
        _welfare = welfare;
        _mandownEnabled = mandownEnabled;
        _checkInStatus = checkInStatus;
        _trackingEnabled = trackingEnabled;
        _availableLinkDevices = availableLinkDevices;
        _scheduleActivity = scheduleActivity;
        _trackingInterval = trackingInterval;
        _message = message;
        _result = result;
        _lockedTilesStatus=lockedTilesStatus;
        _tile1=tile1;
        _tile2=tile2;
        _tile3=tile3;
        _tile4=tile4;
        _exitButtonVisibility=exitButtonVisibility;
        _isLiteVersion=isLiteVersion;
        _wellbeingEnabled=wellbeingEnabled;

    }

    public boolean scheduleActivity()
    {
        return _scheduleActivity;
    }

    public Date verificationExpiry()
    {
        return _verificationExpiry;
    }

    public Date licenseExpiry()
    {
        return _licenseExpiry;
    }

    public String pin()
    {
        return _pin;
    }

    public String availableLinkDevices()
    {
        return _availableLinkDevices;
    }

    public String voiceMemoNumber()
    {
        return _voiceMemoNumber;
    }

    public String activityNumber()
    {
        return _activityNumber;
    }

    public boolean arc()
    {
        return _arc;
    }

    public boolean welfare()
    {
        return _welfare;
    }

    public boolean mandownEnabled()
    {
        return _mandownEnabled;
    }

    public boolean checkInStatus()
    {
        return _checkInStatus;
    }

    public boolean trackingEnabled()
    {
        return _trackingEnabled;
    }

    public int trackingInterval()
    {
        return _trackingInterval;
    }

    public String message()
    {
        return _message;
    }

    public String result()
    {
        return _result;
    }

    public String alarmNumber()
    {
        return _alarmNumber;
    }

    /**
     * Returns the flag boxed as Boolean, unlike the other flag accessors, which return a primitive
     * boolean.
     */
    public Boolean getLockedTilesStatus() {
        return _lockedTilesStatus;
    }

    public boolean exitButtonVisibility() {
        return _exitButtonVisibility;
    }

    public boolean isLiteVersion() {
        return _isLiteVersion;
    }

    /**
     * Builds a new map on each call with keys 0 to 3 mapped to tile1 to tile4; with every tile key
     * absent the map is {0=1, 1=2, 2=3, 3=4}.
     */
    public HashMap<Integer,Integer> tilesHashMap()
    {
        HashMap<Integer,Integer> hashMap = new HashMap<>();
        hashMap.put(0,_tile1);
        hashMap.put(1,_tile2);
        hashMap.put(2,_tile3);
        hashMap.put(3,_tile4);
        return hashMap;
    }

    public boolean wellbeingEnabled()
    {
        return _wellbeingEnabled;
    }

    /**
     * The two dates are handled with nested ifs whose else branches return the left error, and the
     * later required keys use early returns. Either way, the first failing key wins, in this
     * order: cache, expiry, pin, voicememonumber, activitynumber, arc, welfare, sosnumber,
     * message, result.
     */
    public static Either<String, VerificationResponse> from(KeyValuePairs pairs) {

        // The cache date is read first, so a reply lacking it reports that error even if every
        // other key is also wrong.
        final Either<String, Date> verificationExp = pairs.asDate("cache");
        if (verificationExp.right().isPresent()) {
            final Date verificationExpiry = verificationExp.right().get();

            final Either<String, Date> licenceExp = pairs.asDate("expiry");
            if (licenceExp.right().isPresent()) {
                final Date licenceExpiry = licenceExp.right().get();

                final Either<String, String> final_pin = pairs.asString("pin");
                if (final_pin.left().isPresent())
                    return Either.left(final_pin.left().get());

                final Either<String, String> final_voiceMemoNumber = pairs.asString("voicememonumber");
                if (final_voiceMemoNumber.left().isPresent())
                    return Either.left(final_voiceMemoNumber.left().get());

                final Either<String, String> final_activityNumber = pairs.asString("activitynumber");
                if (final_activityNumber.left().isPresent())
                    return Either.left(final_activityNumber.left().get());

                // Arc and welfare are required booleans, unlike the other flags, which take a
                // default when absent or unreadable.
                final Either<String, Boolean> final_arc = pairs.asBoolean("arc");
                if (final_arc.left().isPresent())
                    return Either.left(final_arc.left().get());

                final Either<String, Boolean> final_welfare = pairs.asBoolean("welfare");
                if (final_welfare.left().isPresent())
                    return Either.left(final_welfare.left().get());

                // Tile reads ignore errors; for example, a missing tile2 becomes 2, its position
                // number.
                final int tile1 = pairs.asInteger("tile1").right().orElse(1);
                final int tile2 = pairs.asInteger("tile2").right().orElse(2);
                final int tile3 = pairs.asInteger("tile3").right().orElse(3);
                final int tile4 = pairs.asInteger("tile4").right().orElse(4);

                // These flags never fail the parse: any left result is replaced by the matching
                // DEFAULT constant, and each of these defaults is false.
                final boolean lockedTilesStatus = pairs.asBoolean("LockedTiles").right().orElse(DEFAULT_TILES_VIA_CSC);

                final boolean mandownEnabled = pairs.asBoolean("mandown").right().orElse(DEFAULT_MANDOWN);

                final boolean checkInStatus = pairs.asBoolean("checkin").right().orElse(DEFAULT_CHECK_IN);
                final boolean trackingEnabled = pairs.asBoolean("tracking").right().orElse(DEFAULT_TRACKING);
                final boolean wellbeingEnabled = pairs.asBoolean("Wellbeing").right().orElse(DEFAULT_WELLBEING);

                // A missing or unreadable interval gives 15, which lies in range and is kept; 0 or
                // a negative value becomes 1, and 1500 becomes 999.
                int trackingInterval = pairs.asInteger("trackingInterval").right().orElse(DEFAULT_TRACKING_INTERVAL);
                if (trackingInterval < MIN_TRACKING_INTERVAL)
                    trackingInterval = MIN_TRACKING_INTERVAL;
                else if (trackingInterval > MAX_TRACKING_INTERVAL)
                    trackingInterval = MAX_TRACKING_INTERVAL;

                // Sosnumber is required but is read after all the optional keys, so its error is
                // reported only once cache through welfare have passed.
                final Either<String, String> final_alarmNumber = pairs.asString("sosnumber");
                if (final_alarmNumber.left().isPresent())
                    return Either.left(final_alarmNumber.left().get());

                final Either<String, String> final_message = pairs.asString("message");
                if (final_message.left().isPresent())
                    return Either.left(final_message.left().get());
                final Either<String, String> result = pairs.asString("result");
                if (result.left().isPresent())
                    return Either.left(result.left().get());

                // A failed link device read is not an error: availableLinkDevices becomes an empty
                // string and parsing continues.
                final Either<String, String> final_linkDevices = pairs.asLinkDevise("linkdevice");
                final String availableLinkDevices;
                if (final_linkDevices.left().isPresent())
                    availableLinkDevices = "";
                else
                    availableLinkDevices = final_linkDevices.right().get();

                // ExitButton defaults to true, and RedButton supplies isLiteVersion, which
                // defaults to false.
                final boolean scheduleActivity = pairs.asBoolean("sheduleactivity").right().orElse(DEFAULT_SCHEDULE_ACTIVITY);
                final boolean exitButtonVisibility = pairs.asBoolean("ExitButton").right().orElse(DEFAULT_EXIT_BUTTON_VISIBILITY);
                final boolean isLiteVersion = pairs.asBoolean("RedButton").right().orElse(DEFAULT_LITE_VERSION);

                // Each right().get() here follows a check that returned when that read's left
                // value was present, so it runs only after every required key has passed.
                return Either.right(new VerificationResponse(
                        verificationExpiry,
                        licenceExpiry,
                        final_pin.right().get(),
                        final_voiceMemoNumber.right().get(),
                        final_activityNumber.right().get(),
                        final_alarmNumber.right().get(),

                        final_arc.right().get(),
                        final_welfare.right().get(),
                        mandownEnabled,
                        checkInStatus,
                        trackingEnabled,
                        trackingInterval,

                        availableLinkDevices,
                        scheduleActivity,
                        final_message.right().get(),
                        result.right().get(),
                        lockedTilesStatus,tile1,tile2,tile3,tile4,exitButtonVisibility,isLiteVersion,wellbeingEnabled
                ));
            } else
                return Either.left(licenceExp.left().get());
        } else
            return Either.left(verificationExp.left().get());
    }

    /**
     * Prints every stored field, with message and result placed after the tiles rather than with
     * the other strings.
     */
    @Override
    public String toString()
    {
        return "VerificationResponse{" +
                "_verificationExpiry = " + _verificationExpiry +
                ",_licenseExpiry = " + _licenseExpiry +
                ",_pin = " + _pin +
                ",_voiceMemoNumber = " + _voiceMemoNumber +
                ",_activityNumber = " + _activityNumber +
                ",_arc = " + _arc +
                ",_welfare = " + _welfare +
                ",_mandownEnabled = " + _mandownEnabled +
                ",_checkInStatus = " + _checkInStatus +
                ",_trackingEnabled = " + _trackingEnabled +
                ",_alarmNumber = " + _alarmNumber +
                ",_trackingInterval = " + _trackingInterval +
                ",_availableLinkDevices = " + _availableLinkDevices +
                ",_scheduleActivity = " + _scheduleActivity +
                ",_lockedTilesStatus = " + _lockedTilesStatus +
                ",_tile1 = " + _tile1 +
                ",_tile2 = " + _tile2 +
                ",_tile3 = " + _tile3 +
                ",_tile4 = " + _tile4 +
                ",_message = " + _message +
                ",_result = " + _result +
                "_exitButtonVisibility = " + _exitButtonVisibility +
                ",_isLiteVersion = " + _isLiteVersion +
                "_wellbeingEnabled = " + _wellbeingEnabled +
                "}";
    }
}
