/*
 * Sends a text message through the default SmsManager, split by divideMessage so that text longer
 * than one SMS goes out as a multipart message, with no sent or delivery callbacks.
 */
package com.welrotec.mdtlib.utils;

import android.telephony.SmsManager;

public class SmsUtils {

    public static void sendSms(String phoneNumber, String message) {
        SmsManager sms = SmsManager.getDefault();
        sms.sendMultipartTextMessage(phoneNumber, null, sms.divideMessage(message), null, null);
    }
}
