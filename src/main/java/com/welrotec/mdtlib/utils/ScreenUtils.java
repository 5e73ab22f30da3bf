/*
 * Answers device-class and orientation questions from the context's current resource
 * configuration, and can log them. The phone-or-tablet decision is made on the first getDeviceType
 * call and cached in static fields for the rest of the process, so later configuration changes do
 * not alter it. Orientation is read fresh on every call.
 */
package com.welrotec.mdtlib.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

public class ScreenUtils {
    private static final String _logClassTag = ScreenUtils.class.getSimpleName();

    /**
     * Set after the first detection. Together with _deviceType, it makes getDeviceType compute the
     * type only once per process.
     */
    private static boolean _isTypeDetected = false;
    private static DeviceType _deviceType;

    enum DeviceType {
        PHONE,
        TABLET
    }

    /**
     * Each check runs independently, so exactly one device line is logged. One orientation line is
     * logged for portrait, square or landscape, and none for an undefined orientation.
     */
    public static void logCurrentState(Context context) {
        if (isPhone(context)) {
            Log.i(_logClassTag, "Device is phone!");
        }

        if (isTablet(context)) {
            Log.i(_logClassTag, "Device is tablet!");
        }

        if (isPortrait(context)) {
            Log.i(_logClassTag, "Screen orientation is portrait!");
        }

        if (isLandscape(context)) {
            Log.i(_logClassTag, "Screen orientation is landscape!");
        }
    }

    public static boolean isPhone(Context context) {
        return getDeviceType(context) == DeviceType.PHONE;
    }

    public static boolean isTablet(Context context) {
        return getDeviceType(context) == DeviceType.TABLET;
    }

    public static boolean isLandscape(Context context) {
        return (getCurrentConfiguration(context).orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    /**
     * A square orientation counts as portrait, so for a square configuration isPortrait is true
     * and isLandscape is false.
     */
    public static boolean isPortrait(Context context) {
        return ((getCurrentConfiguration(context).orientation == Configuration.ORIENTATION_PORTRAIT) ||
                (getCurrentConfiguration(context).orientation == Configuration.ORIENTATION_SQUARE));
    }

    public static DeviceType getDeviceType(Context context) {
        if (!_isTypeDetected) {
            // A device counts as a tablet when its smallest width is at least 600dp or its layout
            // size is XLARGE. For example, a smallestScreenWidthDp of 600 gives TABLET, while 599
            // with a LARGE layout gives PHONE.
            Configuration config = getCurrentConfiguration(context);
            // Verifying if device has small screen size
            if ((config.smallestScreenWidthDp >= 600) ||
                    ((config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) ==
                            Configuration.SCREENLAYOUT_SIZE_XLARGE)) {
                _deviceType = DeviceType.TABLET;
            } else {
                _deviceType = DeviceType.PHONE;
            }
            _isTypeDetected = true;
        }

        return _deviceType;
    }

    private static Configuration getCurrentConfiguration(Context context) {
        return context.getResources().getConfiguration();
    }
}
