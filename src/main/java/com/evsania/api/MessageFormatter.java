/*
 * Builds comma-separated alarm message strings. Each starts with a header and the message text,
 * followed by compact UTC timestamps and, when a location is given, a GPRMC-style NMEA position
 * sentence with its checksum. The six-argument overloads then add IMEI and phone fields.
 * Coordinates are converted from decimal degrees into degrees with truncated decimal minutes.
 */
package com.evsania.api;

import com.annimon.stream.Optional;
import com.evsania.domain.Location;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class MessageFormatter {
    /**
     * Left-pads with zeros up to the given width, and leaves longer strings unchanged. For
     * example, "7" with width 2 becomes "07".
     */
    private static String complementZeroes(String lonDeg, int zeroes) {
        int n = zeroes - lonDeg.length();
        while (n --> 0) {
            lonDeg = "0" + lonDeg;
        }
        return lonDeg;
    }

    /**
     * Converts non-negative decimal degrees to degrees and minutes with two truncated decimals,
     * padding degrees to the given width. For 51.5 with width 2: deg 51, min 30.0, fraction "0"
     * becomes "000" and then "00", giving "5130.00".
     */
    private static String formatCoord(double coord, int degrees) {
        int deg = (int)coord;
        double min = ((coord - deg)) * 60;
        int minI = (int)min;
        String minDec = Integer.toString((int)((min - minI) * 1000));
        minDec = complementZeroes(minDec, 3);
        minDec = minDec.substring(0, 2);
        return complementZeroes(Integer.toString(deg), degrees)
                + complementZeroes(Integer.toString(minI), 2)
                + "." + minDec;
    }

    private static String formatDateItem(int item) {
        return complementZeroes(Integer.toString(item), 2);
    }

    /**
     * Time and date come from a GMT calendar. The fields after longitude, which hold speed and
     * course, are left empty, and the date is written as ddmmyy.
     */
    private static String formatGPRMC(Date date, double lat, double lon) {
        StringBuilder sb = new StringBuilder("$GPRMC,");
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        calendar.setTime(date);

        sb.append(formatDateItem(calendar.get(Calendar.HOUR_OF_DAY)))
                .append(formatDateItem(calendar.get(Calendar.MINUTE)))
                .append(formatDateItem(calendar.get(Calendar.SECOND)))
                .append(",A,");

        if (lat < 0) {
            sb.append(formatCoord(-lat, 2)).append(",S");
        } else {
            sb.append(formatCoord(lat, 2)).append(",N");
        }
        sb.append(",");

        if (lon < 0) {
            sb.append(formatCoord(-lon, 3)).append(",W");
        } else {
            sb.append(formatCoord(lon, 3)).append(",E");
        }
        sb.append(",,,");

        sb.append(formatDateItem(calendar.get(Calendar.DAY_OF_MONTH)))
                .append(formatDateItem(calendar.get(Calendar.MONTH) + 1))
                .append(formatDateItem(calendar.get(Calendar.YEAR) % 100))
                .append(",,,");

        // The checksum covers everything after "$", including the trailing commas, and is appended
        // after "*".
        String w = sb.toString().substring(1);
        sb.append("*").append(checkSum(w));

        return sb.toString();
    }

    /**
     * XOR of all bytes, written in lowercase hex and padded to two digits, so a value of 0x0a is
     * written as "0a".
     */
    private static String checkSum(String s) {
        byte[] b = s.getBytes();
        byte csum = 0;
        for (byte aB : b) {
            csum ^= aB;
        }

        return complementZeroes(Integer.toHexString(csum), 2);
    }

    /**
     * A new formatter is made on each call, and it gives UTC text such as yyyyMMdd, then "T",
     * HHmmss and "Z".
     */
    private static String toUTCTimeString(Date date) {
        TimeZone utcTimeZone = TimeZone.getTimeZone("UTC");
        DateFormat isoDateFormatter = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'");
        isoDateFormatter.setTimeZone(utcTimeZone);
        return isoDateFormatter.format(date);
    }

    public static String formatBatteryLowMessage(int batteryLevel, Date lastConnection, double lat, double lon, String header, String IMEI, String phone) {
        StringBuilder res = new StringBuilder(header + "BAT," + String.valueOf(batteryLevel) + "," + toUTCTimeString(new Date()) + "," + formatGPRMC(lastConnection, lat, lon));
        res.append(',');
        // A null IMEI, or one starting with "<" or ending with ">", is left out. The comma is
        // still written, so the phone stays in the same column.
        if (IMEI != null && !IMEI.startsWith("<") && !IMEI.endsWith(">")) {
            res.append(IMEI);
        }
        res.append(',');
        if (phone != null) res.append(phone);
        return res.toString();
    }

    public static String format(String text, Date timestamp, Optional<Location> location, String header, String IMEI, String phone) {
        java.lang.StringBuilder res = new StringBuilder(format(text, timestamp, location, header));
        res.append(',');
        if (IMEI != null && !IMEI.startsWith("<") && !IMEI.endsWith(">")) {
            res.append(IMEI);
        }
        res.append(',');
        if (phone != null) res.append(phone);
        return res.toString();
    }

    /**
     * A null gpsTimeStamp drops that field entirely, which shifts the later fields one column
     * left. With no location, the result ends with the comma after the current time.
     */
    public static String format(String text, Date gpsTimeStamp, Optional<Location> location, String header) {
        StringBuilder builder = new StringBuilder(header)
                .append(text)
                .append(",");
        if (gpsTimeStamp != null) builder.append(toUTCTimeString(gpsTimeStamp)).append(",");
        builder.append(toUTCTimeString(new Date())).append(",");
        location.ifPresent(loc -> builder.append(formatGPRMC(loc.date(), loc.lat(), loc.lon())));
        return builder.toString();
    }

}
