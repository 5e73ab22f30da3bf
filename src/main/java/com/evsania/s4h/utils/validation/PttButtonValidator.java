/*
 * Checks a duration and description pair, storing the message for the first failed check so
 * getErrorMessage can return it later.
 */
package com.evsania.s4h.utils.validation;

import android.content.Context;

import com.evsania.s4h.R;

public class PttButtonValidator {

    private String errorMessage;
    private Context context;

    public PttButtonValidator(Context context) {
        this.context = context;
    }

    public boolean isValid(Long duration, String description) {
        // Only a duration of exactly zero is rejected, and the description is checked only after
        // the duration passes.
        if (duration == 0) {
            errorMessage = context.getString(R.string.activity_error_duration);
            return false;
        }
        if (description.isEmpty()) {
            errorMessage = context.getString(R.string.activity_error_description);
            return false;
        }
        return true;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
