/*
 * Answers yes-or-no questions about the running Android release by comparing Build.VERSION.SDK_INT
 * with fixed API levels; each method reads only that value, so its result does not change while
 * the app runs.
 */
package com.evsania.s4h.utils;

import android.os.Build;

public class AndroidVersionsUtils {

    public static boolean isPreJellyBeanMR2() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // Previous to JellyBeanMR2
            return true;
        } else {
            // JellyBeanMR2 and after
            return false;
        }
    }

    public static boolean isPreLollipop() {
        return android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isPreMarshmallow() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }

    /**
     * The comparison includes P, so this is true on API level 28 (Pie) and below.
     */
    public static boolean isPreAndroidX() {
        return Build.VERSION.SDK_INT <= Build.VERSION_CODES.P;
    }

    public static boolean needBackgroundLocation() {
        return Build.VERSION.SDK_INT >= 30;
    }
}
