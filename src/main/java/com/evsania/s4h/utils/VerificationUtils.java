/*
 * Decides whether the stored license or verification period has lapsed, using dates from
 * SettingsManager. With the new-API flag on it always reports not expired; otherwise either date
 * lying before now counts as expired.
 */
package com.evsania.s4h.utils;

import android.content.Context;

import androidx.annotation.NonNull;

import com.evsania.s4h.dispatch.SettingsManager;

import java.util.Date;

public class VerificationUtils {

    public static boolean isVerificationExpired(@NonNull Context context) {
        SettingsManager settingsManager = SettingsManager.instance(context);

        if (settingsManager.useNewApi()) return false;

        return settingsManager.licenseExpireDate().before(new Date())
                || settingsManager.verificationExpireDate().before(new Date());
    }
}
