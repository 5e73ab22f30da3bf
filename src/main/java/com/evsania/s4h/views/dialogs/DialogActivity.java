/*
 * Shows a message passed in the intent as an alert in its own activity, so it can appear without
 * another activity. Closing the alert by its button or by any other dismissal finishes the
 * activity.
 */
package com.evsania.s4h.views.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;

import com.evsania.s4h.R;

public class DialogActivity extends Activity {
    public static final String EXTRA_MESSAGE = "EXTRA_MESSAGE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String message = getIntent().getStringExtra(EXTRA_MESSAGE);
        new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                .setTitle("Attention")
                .setMessage(message)
                .setPositiveButton("OK", (dialog, which) -> finish())
                .setOnDismissListener((dialog) -> finish())
                .show();
    }
}
