/*
 * Checks phone and device number strings by their allowed characters and length, and bolds the
 * first occurrence of a substring in a text. checkPhoneNumber only limits characters and
 * getPhoneNumberLength only counts what is left after removing separators, so callers pair them.
 */
package com.evsania.s4h.utils;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;

public class StringUtils {

    private static boolean onlyNumbers(String phone) {
        final String strNumbers = "0123456789";
        for (int i = 0; i < phone.length(); i++) {
            if (strNumbers.indexOf(phone.charAt(i)) == -1) {
                return false;
            }
        }
        return true;
    }

    /**
     * Requires digits only and at least 10 of them: "0123456789" passes, while "012345678" and
     * "012-3456789" fail. An empty string passes onlyNumbers but fails on length.
     */
    public static boolean checkDeviceNumber(String phone) {
        if (!onlyNumbers(phone))
            return false;

        if (phone.length() < 10)
            return false;

        return true;
    }

    public static boolean checkPhoneNumber(String phone) {
        final String strNumbers = "0123456789+-() ";
        for (int i = 0; i < phone.length(); i++) {
            if (strNumbers.indexOf(phone.charAt(i)) == -1) {
                return false;
            }
        }
        return true;
    }

    /**
     * Removes every '+', '-', space, '(' and ')' before counting, so "+1 (555) 010-9999" gives 11;
     * any other character, letters included, still counts.
     */
    public static int getPhoneNumberLength(String phone) {
        phone = phone.replace("+", "");
        phone = phone.replace("-", "");
        phone = phone.replace(" ", "");
        phone = phone.replace("(", "");
        phone = phone.replace(")", "");

        return phone.length();
    }

    /**
     * Returns an empty builder for null or empty text, and the text without styling when the
     * target is null, empty or absent. Only the first match is bolded, and in case-insensitive
     * mode its index comes from the lowercased copy.
     */
    public static SpannableStringBuilder formatAStringPortionInBold(String completeString, String targetStringToFormat, boolean isMatchCaseSensitive) {
        if (TextUtils.isEmpty(completeString)) {
            return new SpannableStringBuilder("");
        }

        int indexOfTargetString = -1;
        SpannableStringBuilder spannable = new SpannableStringBuilder(completeString);

        if (isMatchCaseSensitive) {
            if (TextUtils.isEmpty(targetStringToFormat) || !completeString.contains(targetStringToFormat)) {
                return spannable;
            }
            indexOfTargetString = spannable.toString().indexOf(targetStringToFormat);
        } else {
            if (TextUtils.isEmpty(targetStringToFormat) || !completeString.toLowerCase().contains(targetStringToFormat.toLowerCase())) {
                return spannable;
            }

            indexOfTargetString = spannable.toString().toLowerCase().indexOf(targetStringToFormat.toLowerCase());
        }

        int endIndex = indexOfTargetString + targetStringToFormat.length();
        spannable.setSpan(new StyleSpan(Typeface.BOLD), indexOfTargetString, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannable;
    }

}
