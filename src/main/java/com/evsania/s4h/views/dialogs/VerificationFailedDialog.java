/*
 * A non-cancelable dialog showing a verification failure message with three buttons, each wired to
 * a Runnable from the caller. Close and reauthenticate dismiss the dialog before running their
 * action. The call button runs its action and leaves the dialog open, so the user can still choose
 * another button afterwards.
 */
package com.evsania.s4h.views.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evsania.s4h.R;

public class VerificationFailedDialog extends AlertDialog {
    private TextView _cancelButton;
    private TextView _reauthenticateButton;
    private TextView _callButton;
    private TextView _message;

    public VerificationFailedDialog(Context context, String text, Runnable onReauthenticate, Runnable onCall, Runnable onCancel) {
        super(context);
        initialize(text, onReauthenticate, onCall, onCancel);
    }

    private void initialize(String text, Runnable onReauthenticate, Runnable onCall, Runnable onCancel) {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.view_verification_failed_dialog, null);
        // The window exists from construction, so the transparent background can be set before the
        // dialog is shown.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        _cancelButton = contentView.findViewById(R.id.verification_close_button);
        _reauthenticateButton = contentView.findViewById(R.id.reauthenticate_button);
        _callButton = contentView.findViewById(R.id.verification_call_button);
        _message = contentView.findViewById(R.id.verification_message);
        _message.setText(text);
        setCancelable(false);
        _cancelButton.setOnClickListener(v -> {
            dismiss();
            onCancel.run();
        });
        _reauthenticateButton.setOnClickListener(v -> {
            dismiss();
            onReauthenticate.run();
        });
        // No dismiss here, so the dialog stays shown after the call action runs.
        _callButton.setOnClickListener(v -> onCall.run());
        setView(contentView);
    }

}
