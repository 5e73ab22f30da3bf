/*
 * Static helpers that build and immediately show the app's alert, input and progress dialogs, all
 * in one dialog style. Most take Runnables to run on a button choice, and buttons with a null
 * listener or an empty lambda only close the dialog. The attention path checks whether the context
 * leads to a live Activity and otherwise opens DialogActivity, so a message can be shown from a
 * context that is not an activity. The spinner helpers return a Runnable that dismisses their
 * dialog, and the input helper returns its AlertDialog so callers can read the field.
 */
package com.evsania.s4h.views.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.StringRes;

import com.evsania.s4h.R;
import com.evsania.s4h.service.EvsaniaServiceInterface;

public final class Dialogs {

    /**
     * Asks for a password in a plain text field. Because isPin is false, the numeric four-digit
     * limit does not apply, and the returned dialog gives callers access to the field.
     */
    public static AlertDialog showPasswordConfirmation(final Context context, final Runnable onPositive,
                                                       final Runnable onNegative) {
        return showEditTextChoiceDialog(context,
                R.string.password_pin_title, R.string.password_pin_hint,
                R.string.password_pin_positive, R.string.password_pin_negative,
                onPositive, onNegative, false);
    }

    /**
     * Resolves the string resource, then shows it under the fixed attention title.
     */
    public static void showConnectionError(final @StringRes int message, final Context context) {
        showAttention(context, context.getString(message));
    }

    public static void showGenericInteractionProblem(final Context context, final String message) {
        // Joins the generic failure text and the given message with one space.
        showAttention(context, context.getString(R.string.server_interaction_generic_fail) + " " + message);
    }

    public static void showServerMessage(final Context context, final String message) {
        showAttention(context, message);
    }

    public static void showSuccessMessage(final Context context, final String message, final Runnable onChoice) {
        showSuccessDialog(context, message, onChoice);
    }


    /**
     * The dialog stays cancelable by default, so backing out closes it without running onChoice.
     */
    private static void showSuccessDialog(final Context context, final String message, final Runnable onChoice) {
        new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle)
                .setTitle(R.string.success)
                .setMessage(message)
                .setPositiveButton(R.string.token_expired_exit_confirmation, (dialog, which) -> onChoice.run())
                .show();
    }

    /**
     * Like the success dialog but with a title from the caller; cancelling it also skips onChoice.
     */
    public static void showDialogWithOneChoice(final Context context, final String title, final String message, final Runnable onChoice) {
        new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.token_expired_exit_confirmation, (dialog, which) -> onChoice.run())
                .show();
    }

    /**
     * The cancel listener also runs onChoice, and a button press does not fire that listener, so
     * onChoice runs once whichever way the user closes the dialog.
     */
    public static void showCancelableDialogWithOneChoice(final Context context, final String title, final String message, final Runnable onChoice) {
        new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle)
                .setTitle(title)
                .setOnCancelListener((dialog) -> onChoice.run())
                .setMessage(message)
                .setPositiveButton(R.string.token_expired_exit_confirmation, (dialog, which) -> onChoice.run())
                .show();
    }

    public static void showExitConfirmation(final Context context, final Runnable onPositive) {
        showConfirmation(context, context.getString(R.string.option_exit_message), onPositive);
    }

    public static void showTravelsafeStopConfirmation(final Context context, final Runnable onPositive) {
        showConfirmation(context, context.getString(R.string.travelsafe_stop_journey_question), onPositive);
    }

   public static void showExitNotificationMessage(final Context context, final Runnable action, final String message) {
       showSingleChoiceDialog(context, action, message);
    }

    /**
     * Not cancelable, so the button is the only way out, and it always runs onChoice.
     */
    private static void showSingleChoiceDialog(final Context context, final Runnable onChoice, final String message) {
        new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle)
                .setTitle(R.string.attention)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.token_expired_exit_confirmation, (dialog, which) -> onChoice.run())
                .show();
    }

    /**
     * Cancelable, so backing out closes it without running either Runnable.
     */
    public static AlertDialog showCheckChoiceDialog(final Context context, final @StringRes int message,
                                                    final Runnable onPositive, final Runnable onNegative) {
        return new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle)
                .setMessage(message)
                .setCancelable(true)
                .setPositiveButton(R.string.check_button_yes, (dialog, which) -> onPositive.run())
                .setNegativeButton(R.string.check_button_no, (dialog, which) -> onNegative.run())
                .show();
    }

    /**
     * Unlike showCheckChoiceDialog it has a title and cannot be cancelled, so the user must pick
     * yes or no.
     */
    public static AlertDialog showCheckChoiceDialogWithTitle(final Context context, final @StringRes int message,
                                                    final Runnable onPositive, final Runnable onNegative) {
        return new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle)
                .setTitle(R.string.attention)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.check_button_yes, (dialog, which) -> onPositive.run())
                .setNegativeButton(R.string.check_button_no, (dialog, which) -> onNegative.run())
                .show();
    }

    /**
     * The negative button has an empty listener, so it only closes the dialog and onPositive does
     * not run.
     */
    private static void showConfirmation(final Context context, final String message, final Runnable onPositive) {
        new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle)
                .setTitle(R.string.attention)
                .setMessage(message)
                .setPositiveButton(R.string.option_exit_positive, (dialog, which) -> onPositive.run())
                .setNegativeButton(R.string.option_exit_negative, (dialog, which) -> {
                })
                .show();
    }


    /**
     * Puts a single-line text field, with margins from a dimension resource, inside a vertical
     * container. It then creates the dialog, adds window flags, shows it and returns it.
     */
    private static AlertDialog showEditTextChoiceDialog(final Context context, final int title, final int hint,
                                                        final int positiveButtonId, final int negativeButtonId,
                                                        final Runnable onPositive,
                                                        final Runnable onNegative, final boolean isPin) {

        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        int margin = (int) context.getResources().getDimension(R.dimen.dialog_edit_text_margin);
        layoutParams.setMargins(margin, margin, margin, margin);
        EditText input = new EditText(context);
        input.setLayoutParams(layoutParams);
        input.setGravity(Gravity.TOP | Gravity.LEFT);
        // One of the setInputType calls below replaces this input type, so only that later call
        // takes effect.
        input.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        input.setLines(1);
        input.setMaxLines(1);
        input.setHint(hint);
        // The fixed id lets callers find the field with findViewById on the returned dialog.
        input.setId(R.id.alert_dialog_edit_text);
        // PIN mode limits input to digits and to four characters.
        if (isPin) {
            input.setInputType(InputType.TYPE_CLASS_NUMBER);
            input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        } else {
            input.setInputType(InputType.TYPE_CLASS_TEXT);
        }
        input.setHintTextColor(context.getResources().getColor(R.color.hintTextColorGrey));
        container.addView(input, layoutParams);

        AlertDialog alertDialog = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle)
                .setTitle(title)
                .setView(container)
                .setPositiveButton(positiveButtonId, (dialog, which) -> onPositive.run())
                .setNegativeButton(negativeButtonId, (dialog, which) -> onNegative.run())
                .create();

        // The window is available only after create has built the dialog. The flags let the dialog
        // appear over the lock screen, dismiss the keyguard and turn the screen on.
        Window alertDialogWindow = alertDialog.getWindow();
        if (alertDialogWindow != null) {
            alertDialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
            alertDialogWindow.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            alertDialogWindow.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        }

        alertDialog.show();
        return alertDialog;
    }


    /**
     * Shows the message in the resolved Activity only when that activity is neither finishing nor
     * destroyed, because adding a window to such an activity can fail. Otherwise it starts
     * DialogActivity with the message as an extra.
     */
    private static void showAttention(final Context context, final String message) {
        Activity activity = getActivity(context);
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            new AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle)
                    .setTitle("Attention")
                    .setMessage(message)
                    .show();
        } else {
            Intent dialog = new Intent(context, DialogActivity.class);
            dialog.putExtra(DialogActivity.EXTRA_MESSAGE, message);
            // NEW_TASK is required when an activity is started from a context that is not an
            // Activity.
            dialog.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(dialog);
        }
    }

    /**
     * Walks the ContextWrapper chain through getBaseContext until it finds an Activity. A context
     * with no Activity in that chain gives null.
     */
    private static Activity getActivity(Context context) {
        if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            return getActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }

    /**
     * Not cancelable, so the spinner stays until the returned Runnable dismisses it, and the
     * caller owns that call.
     */
    public static Runnable showProgressSpinner(final Context context) {
        ProgressDialog progressDialog = new ProgressDialog(context, R.style.AppCompatAlertDialogStyle);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(context.getString(R.string.loading));
        progressDialog.setCancelable(false);
        progressDialog.show();
        return progressDialog::dismiss;
    }

    /**
     * Same as showProgressSpinner except for the sending message.
     */
    public static Runnable showProgressSpinnerSending(final Context context) {
        ProgressDialog progressDialog = new ProgressDialog(context, R.style.AppCompatAlertDialogStyle);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(context.getString(R.string.sending));
        progressDialog.setCancelable(false);
        progressDialog.show();
        return progressDialog::dismiss;
    }

    /**
     * The positive button places an alarm call through the service interface; the negative button
     * only closes the dialog.
     */
    public static void showAlarmCreatedForActivity(Context context, EvsaniaServiceInterface evsaniaServiceInterface) {
        new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle)
                .setTitle(R.string.attention)
                .setMessage(R.string.activity_alarm_created_error)
                .setPositiveButton(R.string.activity_alarm_call_button, (dialog, which) -> evsaniaServiceInterface.alarmCall())
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * onPositive runs only on the cancel-activity button. The dismiss button and backing out close
     * the dialog without it.
     */
    public static void showTravelsafeActivityInProgress(Context context, final Runnable onPositive) {
        new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle)
                .setTitle(R.string.attention)
                .setMessage(R.string.text_activity_travelsafe_activity_in_progress_error)
                .setPositiveButton(R.string.text_activity_travelsafe_activity_in_progress_cancel_button,
                        (dialog, which) -> onPositive.run())
                .setNegativeButton(R.string.dismiss, null)
                .show();
    }

    /**
     * Informational only: its single button has no listener and just closes the dialog.
     */
    public static void showMaximumDurationWarning(Context context) {
        new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle)
                .setTitle(R.string.activity_cannot_be_created)
                .setMessage(R.string.maximum_activity_duration)
                .setNegativeButton(R.string.ok, null)
                .show();
    }

    /**
     * Offers the same choice as showAlarmCreatedForActivity, with the travelsafe message.
     */
    public static void showAlarmCreatedForTravelsafe(Context context, EvsaniaServiceInterface evsaniaServiceInterface) {
        new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle)
                .setTitle(R.string.attention)
                .setMessage(R.string.travelsafe_alarm_error)
                .setPositiveButton(R.string.activity_alarm_call_button, (dialog, which) -> evsaniaServiceInterface.alarmCall())
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * onPositive runs only on the cancel button; dismissing only closes the dialog.
     */
    public static void showTravelsafeActivityCancellation(Context context, final Runnable onPositive) {
        new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle)
                .setTitle(R.string.attention)
                .setMessage(R.string.travelsafe_activity_alarm_created_error)
                .setPositiveButton(R.string.activity_button_cancel, (dialog, which) -> onPositive.run())
                .setNegativeButton(R.string.dismiss, null)
                .show();
    }
}
