/*
 * Implements Validator for a serial string, rejecting values that are empty or only whitespace and
 * keeping the matching message for getErrorMessage.
 */
package com.evsania.s4h.utils.validation;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.evsania.s4h.R;

public class SerialValidator implements Validator<String> {

    /**
     * Stays null until a value fails, and a later passing call does not clear it.
     */
    private String errorMessage;
    private Context context;

    public SerialValidator(Context context) {
        this.context = context;
    }

    @Override
    public boolean isValid(@NonNull String value) {
        if (TextUtils.isEmpty(value.trim())) {
            errorMessage = context.getString(R.string.qr_code_error_message_license_empty);
            return false;
        }
        return true;
    }

    @Override
    public String getErrorMessage() {
        return errorMessage;
    }
}
