/*
 * Validates the fields of a log-in issue form in a fixed order and keeps the message for the first
 * failure in errorMessage, which getErrorMessage returns after isValid. All fields must be
 * non-null, and values that are only whitespace count as empty.
 */
package com.evsania.s4h.utils.validation;

import android.content.Context;

import com.evsania.s4h.R;
import com.evsania.s4h.utils.StringUtils;
import com.evsania.s4h.utils.UtilsKt;

public class LogInIssueValidator {

    private String errorMessage;
    private Context context;

    public LogInIssueValidator(Context context) {
        this.context = context;
    }

    /**
     * When every field is blank, one general message is used instead of the full-name message, so
     * the per-field checks below run only once something has been filled in.
     */
    public boolean isValid(String fullName, String companyName, String email, String phoneNumber, String message) {
        if (fullName.trim().length() == 0
                && companyName.trim().length() == 0
                && phoneNumber.trim().length() == 0
                && email.trim().length() == 0
                && message.trim().length() == 0){
            errorMessage = context.getString(R.string.log_in_issue_error_message);
            return false;
        }

        if (fullName.trim().length() == 0){
            errorMessage = context.getString(R.string.log_in_issue_error_message_full_name);
            return false;
        }

        if (companyName.trim().length() == 0){
            errorMessage = context.getString(R.string.log_in_issue_error_message_company_name);
            return false;
        }

        if (email.trim().length() == 0){
            errorMessage = context.getString(R.string.log_in_issue_error_message_email_empty);
            return false;
        }

        // The form fails here whenever UtilsKt.checkEmail returns true for the entered address.
        if (email.trim().length() != 0 && UtilsKt.checkEmail(email)){
            errorMessage = context.getString(R.string.log_in_issue_error_message_email);
            return false;
        }

        // The phone must be non-blank, use only digits and "+-() ", and keep at least 11
        // characters once separators are removed; "+1 (555) 010-9999" passes with exactly 11.
        if (phoneNumber.trim().length() == 0
                || (!StringUtils.checkPhoneNumber(phoneNumber)
                || StringUtils.getPhoneNumberLength(phoneNumber) < 11)){
            errorMessage = context.getString(R.string.log_in_issue_error_message_phone);
            return false;
        }

        if (message.trim().length() == 0  ){
            errorMessage = context.getString(R.string.log_in_issue_error_message_message);
            return false;
        }

        return true;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
