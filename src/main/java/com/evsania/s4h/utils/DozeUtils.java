/*
 * Reports whether the device is in Doze idle mode; the API-level check comes first in the
 * short-circuit and, so isDeviceIdleMode, available from Marshmallow on, is never called on older
 * releases.
 */
package com.evsania.s4h.utils;

import android.content.Context;
import android.os.PowerManager;

import androidx.annotation.NonNull;

public class DozeUtils {

    public static boolean isDozing(@NonNull Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

        boolean isDozing = isDozingSupported() && powerManager.isDeviceIdleMode();

        return isDozing;
    }

    public static boolean isDozingSupported() {
        return !AndroidVersionsUtils.isPreMarshmallow();
    }

}
