/*
 * Wraps a copy of a string map and reads typed values from it, each accessor returning an Either
 * with an error message on the left or the value on the right. The date, boolean and link-device
 * readers first go through asString, so a missing key gives a "can't find value" error before any
 * parsing. asInteger and asDouble read the map directly and report any parse failure with that
 * same missing-key message. Date parsing uses the shared static formats.
 */
package com.evsania.api;

import com.welrotec.mdtlib.functional.Either;
import com.welrotec.mdtlib.utils.Assertion;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public final class KeyValuePairs {
    /**
     * Link-device text is a list of pairs separated by ",", with key and value inside each pair
     * separated by "~".
     */
    private static final String PAIRS_LINK_DEVICE_SEPARATOR = ",";
    private static final String KEY_VALUE_LINK_DEVICE_SEPARATOR = "~";
    /**
     * asBoolean matches these exactly and is case-sensitive, so "y" or "Yes" produces a left.
     */
    private static final String BOOLEAN_TRUE_VALUE = "Y";
    private static final String BOOLEAN_FALSE_VALUE = "N";
    private static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    private static final DateFormat DATE_FORMAT_FULL = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());

    /**
     * asBooleanDigit accepts only "1" and "0". Other digits such as "2" produce a left.
     */
    private static final String BOOLEAN_TRUE_VALUE_DIGIT = "1";
    private static final String BOOLEAN_FALSE_VALUE_DIGIT = "0";
    private final Map<String, String> _pairs;

    /**
     * The map is passed to Assertion.nonNull and then copied, so later changes to the caller's map
     * are not seen here.
     */
    public KeyValuePairs(Map<String, String> pairs) {
        Assertion.nonNull(pairs);
        _pairs = new HashMap<>(pairs);
    }

    public Either<String, Date> asDate(String key) {
        return asString(key).flatMapRight(KeyValuePairs::parseDate);
    }

    /**
     * On success the raw string is returned unchanged, not split. Callers must still break it into
     * pairs themselves.
     */
    public Either<String, String> asLinkDevise(String key) {
        return asString(key).flatMapRight(KeyValuePairs::parseLinkDevice);
    }


    public Either<String, Date> asDateFull(String key) {
        return asString(key).flatMapRight(KeyValuePairs::parseDateFull);
    }

    public Either<String, Boolean> asBoolean(String key) {
        return asString(key).flatMapRight(s -> {
            if (s.equals(BOOLEAN_TRUE_VALUE)) {
                return Either.right(true);
            }

            if (s.equals(BOOLEAN_FALSE_VALUE)) {
                return Either.right(false);
            }

            return Either.left("can't interpret " + s + " as boolean for key " + key);
        });
    }

    public Either<String, Boolean> asBooleanDigit(String key) {
        return asString(key).flatMapRight(s -> {
            if (s.equals(BOOLEAN_TRUE_VALUE_DIGIT)) {
                return Either.right(true);
            }

            if (s.equals(BOOLEAN_FALSE_VALUE_DIGIT)) {
                return Either.right(false);
            }

            return Either.left("can't interpret " + s + " as boolean for key " + key);
        });
    }

    public Either<String, String> asString(String key) {
        String value = _pairs.get(key);
        return value != null ? Either.right(value) : Either.left("can't find value for key " + key);
    }

    /**
     * A missing key passes null to Integer.parseInt, which throws NumberFormatException and is
     * caught. A present but non-numeric value such as "12a" also yields the "can't find value"
     * message.
     */
    public Either<String, Integer> asInteger(String key) {
        String value = _pairs.get(key);
        try {
            return Either.right(Integer.parseInt(value));
        } catch (Exception e) {
            return Either.left("can't find value for key " + key);
        }
    }

    /**
     * Double.parseDouble(null) throws NullPointerException, which the broad Exception catch also
     * turns into a left.
     */
    public Either<String, Double> asDouble(String key) {
        String value = _pairs.get(key);
        try {
            return Either.right(Double.parseDouble(value));
        } catch (Exception e) {
            return Either.left("can't find value for key " + key);
        }
    }

    /**
     * The text is parsed with the "yyyy-MM-dd" pattern held in DATE_FORMAT.
     */
    private static Either<String, Date> parseDate(String dateString) {

        try {
            TimeZone utcTimeZone = TimeZone.getTimeZone("UTC");

            DATE_FORMAT_FULL.setTimeZone(utcTimeZone);

            return Either.right(DATE_FORMAT.parse(dateString));
        } catch (ParseException e) {
            return Either.left("can't parse date: " + dateString + ": " + e);
        }
    }

    /**
     * Only checks that each pair contains "~". An empty string passes. "a~1,b~2" passes, while
     * "a~1,b" fails and names "b". Because split drops trailing empty strings, "a~1," also passes.
     */
    private static Either<String, String> parseLinkDevice(String linkDevise) {
        if (!linkDevise.isEmpty()) {
            String[] keyValuePairs = linkDevise.split(PAIRS_LINK_DEVICE_SEPARATOR);
            for (String keyValue : keyValuePairs) {
                int indexSeparator = keyValue.indexOf(KEY_VALUE_LINK_DEVICE_SEPARATOR);
                if (indexSeparator < 0) {
                    return Either.left("Response format error: \"" + keyValue + "\" doesn't have a \"" + KEY_VALUE_LINK_DEVICE_SEPARATOR + "\", can't be parsed.");
                }
            }
        }
        return Either.right(linkDevise);
    }

    /**
     * Sets UTC on the shared full format before parsing "yyyy-MM-dd'T'HH:mm:ss". Text without
     * seconds or without the "T" gives a left carrying the ParseException.
     */
    private static Either<String, Date> parseDateFull(String dateString) {

        try {
            TimeZone utcTimeZone = TimeZone.getTimeZone("UTC");

            DateFormat isoFormat = DATE_FORMAT_FULL;
            isoFormat.setTimeZone(utcTimeZone);
            return Either.right(isoFormat.parse(dateString));
        } catch (ParseException e) {
            return Either.left("can't parse date: " + dateString + ": " + e);
        }
    }

    /**
     * Returns the internal map itself, so changes made through it alter what the accessors read.
     */
    public Map<String, String> getPiars() {
        return _pairs;
    }
}
