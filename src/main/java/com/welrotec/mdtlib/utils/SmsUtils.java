package com.welrotec.mdtlib.utils;

public class SmsUtils {

    @SuppressWarnings("unused")
    public static void sendSms(String phoneNumber, String message) {
    }
}
