/*
 * Checks whether the device reports the telephony feature and picks which customer support phone
 * string resource to show, choosing by the phone prefix saved in SettingsManager.
 */
package com.evsania.s4h.utils

import android.content.Context
import android.content.pm.PackageManager

import com.evsania.s4h.R
import com.evsania.s4h.dispatch.SettingsManager

/**
 * Class with method to check the availability of telephony.
 */
object TelephonyUtils {
    /**
     * @return true if telephony is available.
     */
    @JvmStatic
    fun isTelephonyAvailable(context: Context) = context.packageManager.hasSystemFeature(
        PackageManager.FEATURE_TELEPHONY
    )

    /**
     * Returns a string resource id, not the number itself; prefix 353 selects the Irish resource,
     * and any other prefix selects the other one.
     */
    fun getSupportNumber(context: Context) =
        if (SettingsManager.instance(context).phonePrefix == 353) {
            R.string.irish_customer_support_phone
        } else {
            R.string.new_customer_support_phone
        }

    fun getSupportNumberUk(context: Context) = R.string.new_customer_support_phone
    /**
     * This is a different Irish resource from the one getSupportNumber returns for prefix 353.
     */
    fun getSupportNumberEire(context: Context) = R.string.irish_customer_support_phone2
}
