/*
 * Drives the idle home screen: it wires its widgets to the controller and redraws GPS and
 * connection status, four configurable tiles, notification banners and dialogs from the
 * controller's state each time update() runs. Two Handler loops tick every 500 ms to repaint
 * countdowns, one for text and Travelsafe activities and one for the check-in timer, and each loop
 * stops itself once the activity is no longer running with time left. Fragment dialogs call back
 * through the listener interfaces, and each callback is forwarded to the controller. Some dialog
 * state is kept in static fields so that a later instance can reopen those dialogs. The
 * constructor must build the reusable dialogs before its first update(), and updateTiles() must
 * reset the countdown list before setTile() adds to it.
 */
package com.evsania.s4h.views;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.annimon.stream.Optional;
import com.welrotec.mdtlib.utils.ToastUtils;
import com.welrotec.mdtlib.utils.ViewClickHandler;
import com.welrotec.mdtlib.views.BasicView;
import com.welrotec.mdtlib.views.RestoreStateClosure;
import com.welrotec.mdtlib.views.interfaces.HaveDialogsFragment;
import com.welrotec.mdtlib.views.interfaces.StatefulView;
import com.evsania.domain.CheckSending;
import com.evsania.domain.PositionSending;
import com.evsania.s4h.R;
import com.evsania.s4h.data.db.dao.PushActivityDaoSingleton;
import com.evsania.s4h.data.db.dao.PushActivityEntity;
import com.evsania.s4h.data.db.model.BroadcastMessage;
import com.evsania.s4h.dispatch.ActivitySettings;
import com.evsania.s4h.dispatch.DialogSettings;
import com.evsania.s4h.dispatch.OnSwipeTouchListener;
import com.evsania.s4h.dispatch.TileSettings;
import com.evsania.s4h.fingerprint.ConfirmationDialog;
import com.evsania.s4h.fingerprint.ConfirmationListener;
import com.evsania.s4h.service.ProtectionStateMonitor;
import com.evsania.s4h.utils.AuthenticationUtils;
import com.evsania.s4h.views.custom.AlarmButtonView;
import com.evsania.s4h.views.custom.SwipeableConstraintLayout;
import com.evsania.s4h.views.dialogs.BroadcastMessageDialog;
import com.evsania.s4h.views.dialogs.ContinuationDialog;
import com.evsania.s4h.views.dialogs.Dialogs;
import com.evsania.s4h.views.dialogs.PreparePushActivityDialog;
import com.evsania.s4h.views.dialogs.PushActivityDialog;
import com.evsania.s4h.views.viewdata.MandownStatus;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import kotlin.Unit;

/**
 * Acts as the listener for the confirmation, push-activity, broadcast-message and continuation
 * fragment dialogs, so each one reports its result to this view, which passes it on to the
 * controller.
 */
public class IdleView extends BasicView<IdleViewControllerInterface>
        implements StatefulView<RestoreStateClosure<IdleView>>, ConfirmationListener, PushActivityDialog.PushActivityListener,
        HaveDialogsFragment, BroadcastMessageDialog.BroadcastMessageListener, ContinuationDialog.ContinuationListener {

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the view, so timer
     * ticks run on that thread and may touch widgets. Each countdown has its own handler and
     * runnable, so stopping one loop leaves the other running.
     */
    private Handler _timerHandler = new Handler();
    private Handler _checkInTimerHandler = new Handler();

    /**
     * Holds the check-in activation state last seen by showCheckInTimer. The tile set is rebuilt
     * only when this differs from the controller's current value, so the CheckIn tile swaps
     * between its check-in and check-out look once per change, not on every tick.
     */
    boolean activated = false;

    /**
     * One tick of the check-in countdown. A null remaining duration ends the loop at once.
     * Otherwise the tick reposts itself 500 ms later only when showCheckInTimer reports that it
     * drew a positive countdown, so overrun, any non-running status or a missing countdown view
     * stops the loop.
     */
    private Runnable _checkInTimerRunnable = new Runnable() {
        @Override
        public void run() {
            // The remaining duration is in seconds, as the hour, minute and second split in
            // showCheckInTimer shows.
            Integer durationRemaining = controller().checkInTimerDurationRemaining();
            if (durationRemaining != null) {
                boolean showed = showCheckInTimer(durationRemaining);
                if (showed) {
                    _checkInTimerHandler.postDelayed(this, 500);
                }
            }
        }
    };
    /**
     * One tick of the activity countdown, built like the check-in tick. It reposts every 500 ms
     * while showTimer returns true and stops on a null duration or on a false return.
     */
    private Runnable _timerRunnable = new Runnable() {
        @Override
        public void run() {
            Integer durationRemaining = controller().durationRemaining();
            if (durationRemaining != null) {
                boolean showed = showTimer(durationRemaining);
                if (showed) {
                    _timerHandler.postDelayed(this, 500);
                }
            }
        }
    };

    /**
     * The three protection banners. showProtectionNotification shows at most one of them at a
     * time.
     */
    private View _protectionRestoredNotification;
    private View _lowPowerNotification;
    private View _connectionLostNotification;
    private ImageView _settigsIv;
    private TextView _activityRemindTv;
    private TextView _checkInActivityRemindTv;
    private AlertDialog _manualPositionEndedDialog;
    private ProgressDialog _manualPositionProgressDialog;
    private ProgressDialog _checkInProgressDialog;
    private ProgressDialog _checkOutProgressDialog;
    private AlertDialog _checkInOutEndedDialog;
    private ImageView _bluetoothIcon;
    /**
     * Subtext views of every LogActivity and TextActivity tile. updateTiles() starts a new list
     * and setTile() fills it, so the same countdown text goes to each such tile on every tick.
     */
    private List<TextView> _countdownTextViews;
    /**
     * Subtext view of the Travelsafe tile, set in setTile(). updateTiles() does not reset it, so
     * it keeps the last Travelsafe subtext that was assigned.
     */
    private TextView _travelsafeCountdownTextView;
    /**
     * Subtext view of the CheckIn tile, set only while check-in is activated. It is used for the
     * check-in countdown and its overrun label.
     */
    private TextView _checkInTimerCountdownTextView;
    private TextView _badge;
    /**
     * The pattern comes from resources and uses the default locale. Like every instance field
     * initialiser, this runs after the BasicView constructor, which is why view() can already be
     * called here.
     */
    private DateFormat _dateFormat = new SimpleDateFormat(view().getContext().getString(R.string.position_date_format));

    /**
     * True while a low-power or connection-lost banner is up. update() ORs it into the expand
     * state, so the status frames stay open even when the controller reports them as collapsed.
     */
    private boolean largeNotification = false;
    /**
     * The activity dialog task shown last. update() compares the controller's current task with it
     * to decide between replacing the dialog and only reopening it.
     */
    private DialogSettings.ActivityDialogTask _activityDialogTask;
    private AlertDialog _activityDialog;
    private AlertDialog _choiceDialog;
    private AlertDialog _expiredDurationDialog;
    private AlarmButtonView _alarmButton;
    /**
     * The dialog type passed to showChoiceDialog most recently. saveDialogsStates copies it so
     * that restoreDialogs can rebuild the same choice dialog.
     */
    private IdleScreen.DialogType _choiceDialogType;

    static String sPinConfirmationDialogSavedText;
    static String sPinConfirmationNotificationId;
    /**
     * Written by showBiometricOrPinConfirmation and read by the authentication callbacks, so a
     * biometric result or a fallback to PIN applies to the dialog type that was requested.
     */
    static IdleScreen.DialogType sPinConfirmationDialogType;
    /**
     * These three fields are written only by saveDialogsStates and read by restoreDialogs. Because
     * they are static, they outlive this instance.
     */
    static IdleScreen.DialogType sChoiceDialogType;
    static boolean sPinConfirmationDialogEnabled;
    static boolean sChoiceDialogEnabled;
    static boolean sExpiredDurationDialogEnabled;

    private SwipeableConstraintLayout swipeableConstraintLayout;

    private FragmentManager fragmentManager;

    private AuthenticationUtils authenticationUtils;

    /**
     * The steps run in a fixed order. It finds the widgets, attaches the click and swipe handlers,
     * builds the reusable dialogs, and then calls update() once. update() reaches those dialogs
     * and fields without null checks, so they must exist before it runs.
     */
    IdleView(final IdleViewControllerInterface controller) {
        super(controller, R.layout.view_idle);

        // Casts the controller's Android context to FragmentActivity. Any other context type
        // throws ClassCastException here. The fragment manager is used for every fragment dialog
        // and for the tag lookups in isFreeOfDialogs.
        fragmentManager = ((FragmentActivity) controller().androidContext()).getSupportFragmentManager();

        _alarmButton = view().findViewById(R.id.alarm_button_view);
        // The alarm listener is a Kotlin function type, so the lambda has to return Unit.INSTANCE
        // after it raises the alarm.
        _alarmButton.setAlarmListener(() -> {
            controller().onAlarm();
            return Unit.INSTANCE;
        });

        _badge = view().findViewById(R.id.messages_badge);
        int count = controller().getNotAcknowledgedMessagesCount();
        // Counts above 99 show "99+", so 150 becomes "99+". Zero or a
        // negative count hides the badge.
        if (count > 99) {
            _badge.setText("99+");
            _badge.setVisibility(View.VISIBLE);
        } else if (count > 0) {
            _badge.setText(String.valueOf(count));
            _badge.setVisibility(View.VISIBLE);
        } else {
            _badge.setVisibility(View.GONE);
        }

        // Tile indices 0 to 3 stand for top-left, top-right, bottom-left and bottom-right. This is
        // the same order updateTiles uses with controller().tile(i), so a click reaches the mode
        // drawn on that tile.
        ViewClickHandler.catchClick(view(), R.id.tile_top_left, () -> controller().onTileClick(0));
        ViewClickHandler.catchClick(view(), R.id.tile_top_right, () -> controller().onTileClick(1));
        ViewClickHandler.catchClick(view(), R.id.tile_bottom_left, () -> controller().onTileClick(2));
        ViewClickHandler.catchClick(view(), R.id.tile_bottom_right, () -> controller().onTileClick(3));

        ViewClickHandler.catchClick(view(), R.id.options_button, controller()::onOptions);
        ViewClickHandler.catchClick(view(), R.id.messages_button, controller()::onNotifications);
        ViewClickHandler.catchClick(view(), R.id.button_welfare_check_negative, controller()::onWelfareCheckNo);
        ViewClickHandler.catchClick(view(), R.id.check_in_timer_button_welfare_check_negative, controller()::onCheckInTimerWelfareCheckNo);
        ViewClickHandler.catchClick(view(), R.id.button_welfare_check_positive, controller()::onWelfareCheckOk);
        ViewClickHandler.catchClick(view(), R.id.check_in_timer_button_welfare_check_positive, controller()::onCheckInTimerWelfareCheckOk);
        // Both the GPS frame and the connection frame send clicks to the same controller handler.
        ViewClickHandler.catchClick(view(), R.id.status_gps, controller()::onStatusClick);
        ViewClickHandler.catchClick(view(), R.id.status_connection, controller()::onStatusClick);
        ViewClickHandler.catchClick(view(), R.id.gsmg_button, controller()::onGmsgNotificationClose);

        // These confirm buttons sit on the three protection banners. Each reports its banner to
        // the controller, and the banner is hidden later through showProtectionNotification.
        ViewClickHandler.catchClick(view(), R.id.connection_lost_button, controller()::onConnectionLostConfirmed);
        ViewClickHandler.catchClick(view(), R.id.low_power_button, controller()::onLowPowerConfirmed);
        ViewClickHandler.catchClick(view(), R.id.connection_restored_button, controller()::onProtectedConfirmed);

        _settigsIv = view().findViewById(R.id.options_button);
        // The controller supplies the drawable for the options icon, so the icon can differ from
        // one configuration to another.
        _settigsIv.setImageResource(controller().getSettingsDrawable());

        _activityRemindTv = view().findViewById(R.id.activity_remind_view);
        _checkInActivityRemindTv = view().findViewById(R.id.check_in_activity_remind_view);
        _connectionLostNotification = view().findViewById(R.id.connection_lost_notification);
        _lowPowerNotification = view().findViewById(R.id.low_power_notification);
        _protectionRestoredNotification = view().findViewById(R.id.protection_restored_notification);

        // Created once and reused for the whole life of the view. The show, hide and cleanUpView
        // paths dereference them directly, so they must be assigned before update() runs below.
        _manualPositionProgressDialog = constructManualPositionProgressDialog();
        _manualPositionEndedDialog = constructManualPositionEndedDialog();
        _checkInProgressDialog = constructCheckInProgressDialog();
        _checkOutProgressDialog = constructCheckOutProgressDialog();
        _checkInOutEndedDialog = constructCheckInOutEndedDialog();

        // This is the first full draw. It needs every widget field and dialog above to be set
        // already.
        update();

        // On the overrun banner, a left swipe cancels the overrun activity and a plain tap only
        // shows a toast that explains the swipe. A tap therefore cannot dismiss the banner by
        // mistake.
        view().findViewById(R.id.overrun_activity_notification).setOnTouchListener(
                new OnSwipeTouchListener(view().getContext()) {
                    public void onSwipeLeft() {
                        super.onSwipeLeft();
                        controller.onOverrunActivityCancel();
                    }

                    public void onClick() {
                        super.onClick();
                        Toast.makeText(view().getContext(), getString(R.string.creation_activity_info_welfare_confirmation_swipe), Toast.LENGTH_SHORT).show();
                    }
                });
        // The check-in timer overrun banner works the same way but cancels through the check-in
        // timer callback.
        view().findViewById(R.id.check_in_timer_overrun_activity_notification).setOnTouchListener(
                new OnSwipeTouchListener(view().getContext()) {
                    public void onSwipeLeft() {
                        super.onSwipeLeft();
                        controller.onCheckInTimerOverrunActivityCancel();
                    }

                    public void onClick() {
                        super.onClick();
                        Toast.makeText(view().getContext(), getString(R.string.creation_activity_info_welfare_confirmation_swipe), Toast.LENGTH_SHORT).show();
                    }
                });
        // A left swipe closes the activity reminder and a tap shows the same explanatory toast.
        _activityRemindTv.setOnTouchListener(
                new OnSwipeTouchListener(view().getContext()) {
                    public void onSwipeLeft() {
                        super.onSwipeLeft();
                        controller().closeActivityRemind();
                    }

                    public void onClick() {
                        super.onClick();
                        Toast.makeText(view().getContext(), getString(R.string.creation_activity_info_welfare_confirmation_swipe), Toast.LENGTH_SHORT).show();
                    }
                });
        _checkInActivityRemindTv.setOnTouchListener(new OnSwipeTouchListener(view().getContext()) {
            public void onSwipeLeft() {
                super.onSwipeLeft();
                controller().closeCheckInActivityRemind();
            }

            public void onClick() {
                super.onClick();
                Toast.makeText(view().getContext(), getString(R.string.creation_activity_info_welfare_confirmation_swipe), Toast.LENGTH_SHORT).show();
            }
        });

        // Swiping left opens the options
        swipeableConstraintLayout = view().findViewById(R.id.main_top_cl);
        // Only a left swipe is handled here. Other directions reach the switch and do nothing.
        swipeableConstraintLayout.setupSwipe(val -> {
            switch (val) {
                case Left:
                    controller().onOptions();
                    break;
            }
        });

        // A successful biometric or PIN check confirms the dialog type stored in
        // sPinConfirmationDialogType. Pressing the negative button falls back to the in-app PIN
        // dialog for that same type.
        authenticationUtils = new AuthenticationUtils((FragmentActivity) view().getContext(), new AuthenticationUtils.AuthenticationResultListener() {
            @Override
            public void onAuthenticationSucceed() {
                IdleView.this.onConfirmationSuccess(sPinConfirmationDialogType);
            }

            @Override
            public void onAuthenticationNegativeButton() {
                IdleView.this.showPinConfirmationDialog(sPinConfirmationDialogType);
            }
        });
    }

    /**
     * A delay of 0 queues the first tick on the handler's Looper, so it runs on a later pass of
     * the message loop and not inside this call.
     */
    private void startCheckInTimer() {
        _checkInTimerHandler.postDelayed(_checkInTimerRunnable, 0);
    }

    private void startTimer() {
        _timerHandler.postDelayed(_timerRunnable, 0);
    }

    /**
     * Removes any pending tick of the activity countdown. When this is called from inside a tick
     * through setTimerOverrun, that tick then returns false, so it does not post itself again.
     */
    void destroyTimer() {
        _timerHandler.removeCallbacks(_timerRunnable);
    }

    void destroyCheckInTimer() {
        _checkInTimerHandler.removeCallbacks(_checkInTimerRunnable);
    }

    /**
     * Synchronises three countdowns with the controller, each in its own block: text-activity
     * tiles, the Travelsafe tile and the check-in tile. RUNNING and OVERRUN show the countdown and
     * start its loop, and any other status stops the loop and hides the view. With OVERRUN the
     * loop runs a single tick, which writes the overrun label and stops. Each block catches any
     * exception and prints it, so a failing status query does not break tile setup.
     */
    void updateTimer() {
        // Applies only when at least one text-activity countdown view exists and the current
        // activity is a text activity.
        if (_countdownTextViews != null && !_countdownTextViews.isEmpty() && controller().activityType() == ActivitySettings.ActivityType.TEXT_ACTIVITY) {
            try {
                ActivitySettings.ActivityStatus status = controller().activityStatus();
                switch (status) {
                    case RUNNING:
                    case OVERRUN:
                        for (TextView timerLabelTV : _countdownTextViews)
                            timerLabelTV.setVisibility(View.VISIBLE);
                        // Hides the Travelsafe countdown so that only the text-activity countdowns
                        // show for a text activity.
                        if (_travelsafeCountdownTextView != null)
                            _travelsafeCountdownTextView.setVisibility(View.GONE);
                        startTimer();
                        break;
                    default:
                        destroyTimer();
                        for (TextView timerLabelTV : _countdownTextViews)
                            timerLabelTV.setVisibility(View.GONE);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Mirrors the block above for Travelsafe, and here the text-activity countdowns are hidden
        // instead.
        if (_travelsafeCountdownTextView != null && controller().activityType() == ActivitySettings.ActivityType.TRAVELSAFE_ACTIVITY) {
            try {
                ActivitySettings.ActivityStatus status = controller().activityStatus();
                switch (status) {
                    case RUNNING:
                    case OVERRUN:
                        _travelsafeCountdownTextView.setVisibility(View.VISIBLE);
                        for (TextView timerLabelTV : _countdownTextViews) {
                            if (timerLabelTV != null)
                                timerLabelTV.setVisibility(View.GONE);
                        }

                        startTimer();
                        break;
                    default:
                        destroyTimer();
                        _travelsafeCountdownTextView.setVisibility(View.GONE);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The check-in timer has its own type and status queries, so it can run alongside a text
        // or Travelsafe activity.
        if (_checkInTimerCountdownTextView != null && controller().checkInTimerActivityType() == ActivitySettings.ActivityType.CHECK_IN_TIMER_ACTIVITY) {
            try {
                ActivitySettings.ActivityStatus status = controller().checkInTimerActivityStatus();
                switch (status) {
                    case RUNNING:
                    case OVERRUN:
                        _checkInTimerCountdownTextView.setVisibility(View.VISIBLE);
                        startCheckInTimer();
                        break;
                    default:
                        destroyCheckInTimer();
                        _checkInTimerCountdownTextView.setVisibility(View.GONE);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reopens the choice and expired-duration dialogs that saveDialogsStates recorded as showing,
     * but only when this instance is not already showing them. The choice dialog is rebuilt from
     * the saved type.
     */
    public void restoreDialogs() {
        if (sChoiceDialogEnabled) {
            if (_choiceDialog == null || !_choiceDialog.isShowing()) {
                _choiceDialogType = sChoiceDialogType;
                showChoiceDialog(_choiceDialogType);
            }
        }
        if (sExpiredDurationDialogEnabled) {
            if (_expiredDurationDialog == null || !_expiredDurationDialog.isShowing()) {
                showExpiredDurationDialog();
            }
        }
    }

    /**
     * On the first call this builds the two-button dialog through Dialogs and keeps the returned
     * reference. Later calls only re-show that dialog when it is hidden. Both buttons run their
     * own action and then close the same notification through onPdleNotificationClose.
     */
    public void showExpiredDurationDialog() {
        if (_expiredDurationDialog == null) {
            _expiredDurationDialog = Dialogs.showCheckChoiceDialogWithTitle(controller().androidContext(), R.string.notifications_liked_device_expired,
                    () -> {
                        controller().onLinkRequest("60");
                        controller().onPdleNotificationClose();
                    },
                    () -> {
                        controller().onRemoveLinkedDevice();
                        controller().onPdleNotificationClose();
                    });
        } else if (!_expiredDurationDialog.isShowing()) {
            _expiredDurationDialog.show();
        }
    }

    /**
     * Besides dismissing, this drops the reference, so the next showExpiredDurationDialog builds a
     * new dialog instead of re-showing the old one.
     */
    private void hideExpiredDurationDialog() {
        if (_expiredDurationDialog != null) {
            _expiredDurationDialog.dismiss();
        }
        _expiredDurationDialog = null;
    }

    /**
     * Because the dialog is not cancelable, neither back nor a touch outside closes it. The only
     * way out is the negative button, which asks the controller to cancel the manual position
     * send. update() shows or hides it from isManualSendInProgress.
     */
    private ProgressDialog constructManualPositionProgressDialog() {
        ProgressDialog progressDialog = new ProgressDialog(controller().androidContext(), R.style.AppCompatAlertDialogStyle);
        progressDialog.setTitle(R.string.manual_position_progress_title);
        progressDialog.setMessage(getString(R.string.manual_position_progress_message));
        progressDialog.setCancelable(false);
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.manual_position_cancel),
                (dialog, which) -> controller().onManualPositionCancel());

        return progressDialog;
    }

    /**
     * The close button adds nothing to the default dismissal. showState sets the title and message
     * before each showing, and the dialog is used for manual-position results and for check-in and
     * check-out failures.
     */
    private AlertDialog constructManualPositionEndedDialog() {
        AlertDialog.Builder positionEndBuilder = new AlertDialog.Builder(
                controller().androidContext(), R.style.AppCompatAlertDialogStyle);
        positionEndBuilder.setCancelable(true).setPositiveButton(R.string.manual_position_close,
                (dialog, which) -> {

                });
        return positionEndBuilder.create();
    }

    /**
     * The fragment is added under ConfirmationDialog's tag, which isFreeOfDialogs uses to detect
     * that a confirmation is open.
     */
    private void showPinConfirmationDialog(IdleScreen.DialogType dialogType) {
        ConfirmationDialog.Companion.newInstance(dialogType, this)
                .show(fragmentManager, ConfirmationDialog.Companion.getFRAGMENT_TAG());
    }

    /**
     * Uses the biometric flow when AuthenticationUtils allows it, and otherwise shows the in-app
     * PIN dialog. The type is stored on both paths so the authentication callbacks can read it.
     */
    public void showBiometricOrPinConfirmation(final IdleScreen.DialogType dialogType) {
        if (AuthenticationUtils.useBiometricAuthenticator(view().getContext())) {
            authenticationUtils.checkBiometricsOrPin();
        } else {
            showPinConfirmationDialog(dialogType);
        }
        sPinConfirmationDialogType = dialogType;
    }

    /**
     * Maps the three activity dialog types to their message and confirm action, and all three
     * share onCheckButtonCancel as the cancel action. Any other type stores null, so
     * saveDialogsStates records that no choice dialog is showing.
     */
    public void showChoiceDialog(IdleScreen.DialogType dialogType) {
        _choiceDialogType = dialogType;
        switch (dialogType) {
            case ACTIVITY_SET:
                _choiceDialog = Dialogs.showCheckChoiceDialog(controller().androidContext(), R.string.check_message_set,
                        controller()::onCheckTextActivity,
                        controller()::onCheckButtonCancel);
                break;
            case ACTIVITY_UPDATE:
                _choiceDialog = Dialogs.showCheckChoiceDialog(controller().androidContext(), R.string.check_message_update,
                        controller()::onCheckUpdateActivity,
                        controller()::onCheckButtonCancel);
                break;
            case ACTIVITY_CANCEL:
                _choiceDialog = Dialogs.showCheckChoiceDialog(controller().androidContext(), R.string.check_message_cancel,
                        controller()::onCheckCancelActivity,
                        controller()::onCheckButtonCancel);
                break;
            default:
                _choiceDialog = null;
                break;
        }
    }

    /**
     * The dialog is cancelable, and both the close button and a cancel by back or outside touch
     * call continueCheckInOut. The flow therefore goes on however the user leaves. A direct
     * dismiss() does not fire the cancel listener, so cleanUpView does not continue the flow.
     */
    private AlertDialog constructCheckInOutEndedDialog() {
        AlertDialog.Builder positionEndBuilder = new AlertDialog.Builder(
                controller().androidContext(), R.style.AppCompatAlertDialogStyle);
        positionEndBuilder.setCancelable(true).setPositiveButton(R.string.check_close,
                (dialog, which) -> {
                    controller().continueCheckInOut();
                }).setOnCancelListener(dialog -> controller().continueCheckInOut());
        return positionEndBuilder.create();
    }

    /**
     * Like the manual-position progress dialog, this can only be left through its cancel button.
     * update() drives it from isCheckInSendInProgress.
     */
    private ProgressDialog constructCheckInProgressDialog() {
        ProgressDialog progressDialog = new ProgressDialog(controller().androidContext(), R.style.AppCompatAlertDialogStyle);
        progressDialog.setTitle(R.string.check_in_progress_title);
        progressDialog.setMessage(getString(R.string.check_in_progress_message));
        progressDialog.setCancelable(false);
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.check_in_cancel),
                (dialog, which) -> controller().onCheckInCancel());
        return progressDialog;
    }

    /**
     * The check-out counterpart, driven by isCheckOutSendInProgress.
     */
    private ProgressDialog constructCheckOutProgressDialog() {
        ProgressDialog progressDialog = new ProgressDialog(controller().androidContext(), R.style.AppCompatAlertDialogStyle);
        progressDialog.setTitle(R.string.check_out_progress_title);
        progressDialog.setMessage(getString(R.string.check_out_progress_message));
        progressDialog.setCancelable(false);
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.check_out_cancel),
                (dialog, which) -> controller().onCheckOutCancel());
        return progressDialog;
    }

    void showEvent(String event) {
        Toast.makeText(controller().androidContext(), event, Toast.LENGTH_SHORT).show();
    }

    /**
     * Passes back, unchanged, the Runnable that Dialogs.showProgressSpinner returns for this
     * view's context.
     */
    public Runnable showLoading() {
        return Dialogs.showProgressSpinner(view().getContext());
    }

    /**
     * The five dialogs built in the constructor are never null, so they are dismissed without a
     * check. The three created on demand are dismissed only if they exist. The references are
     * kept, which lets later show calls reuse them.
     */
    void cleanUpView() {
        _manualPositionProgressDialog.dismiss();
        _manualPositionEndedDialog.dismiss();
        _checkInProgressDialog.dismiss();
        _checkInOutEndedDialog.dismiss();
        _checkOutProgressDialog.dismiss();
        if (_activityDialog != null)
            _activityDialog.dismiss();
        if (_expiredDurationDialog != null)
            _expiredDurationDialog.dismiss();
        if (_choiceDialog != null)
            _choiceDialog.dismiss();
    }

    /**
     * The status icon is green when connected and red otherwise. The count of sent positions is
     * formatted into a resource string. The last send time is formatted with _dateFormat when one
     * exists, and a fixed text is shown when none does.
     */
    private void updateConnectionFrame() {
        final Context context = view().getContext();
        final ImageView connectionStatusImageView = view().findViewById(R.id.connection_status_img);
        if (controller().isConnected()) {
            connectionStatusImageView.setImageResource(R.drawable.status_icon_green);
        } else {
            connectionStatusImageView.setImageResource(R.drawable.status_icon_red);
        }

        final TextView sendingCountTV = view().findViewById(R.id.position_count_tv);
        final TextView sendingTimeTV = view().findViewById(R.id.position_time_tv);
        final PositionSending sending = controller().positionSending();
        sendingCountTV.setText(String.format(context.getString(R.string.positions_sent_count), sending.positionsSent()));
        final Optional<Date> sentTime = sending.lastPositionSent();
        if (sentTime.isPresent()) {
            sendingTimeTV.setText(String.format(context.getString(R.string.position_sent_time), _dateFormat.format(sentTime.get())));
        } else {
            sendingTimeTV.setText(R.string.position_no_sent_time);
        }
    }

    /**
     * Searching is checked before quality, so a fix that is good but still searching shows yellow.
     * If neither holds, the icon is red.
     */
    private void updateGpsFrame() {
        final ImageView gpsStatusImageView = view().findViewById(R.id.gps_status_img);
        if (controller().isGpsSearching()) {
            gpsStatusImageView.setImageResource(R.drawable.status_icon_yellow);
        } else if (controller().isGpsGood()) {
            gpsStatusImageView.setImageResource(R.drawable.status_icon_green);
        } else {
            gpsStatusImageView.setImageResource(R.drawable.status_icon_red);
        }

        final TextView posLat = view().findViewById(R.id.gps_position_tv);
        final TextView posW3W = view().findViewById(R.id.gps_w3w_tv);
        // The Optional position becomes one of two Runnables and only that one runs. With a
        // position, the coordinates are shown to five decimals and the three-word phrase becomes
        // visible. Without one, the phrase is hidden and a placeholder text is shown.
        controller().position().map(location -> (Runnable) () -> {
             posLat.setText(String.format(view().getContext().getString(R.string.position_sent),
                     formatCoordinate(location.lat()), formatCoordinate(location.lon())));

             posW3W.setText(String.format(view().getContext().getString(R.string.w3w_position),
                     controller().getW3WPhrase()));

             posW3W.setVisibility(View.VISIBLE);

        }).orElse(() -> {
            posW3W.setVisibility(View.GONE);
            posLat.setText(view().getContext().getString(R.string.position_no_sent));
        }).run();
    }

    /**
     * Rounds to five decimals: 51.5074456 times 100000 is 5150744.56, which rounds to 5150745 and
     * then divides back to 51.50745. Double.toString drops trailing zeros, so 51.5 stays "51.5",
     * and it switches to scientific notation below 0.001, so 0.00001 prints as "1.0E-5".
     */
    private String formatCoordinate(double value) {
        return Double.toString(Math.round(value * 100000d) / 100000d);
    }

    /**
     * True when any of the four welfare-check or overrun banners is active. expandStatusTiles uses
     * this to leave the status frames alone while a banner is showing.
     */
    private boolean checkNotification() {
        return controller().isWelfareCheckEnabled()
                || controller().isOverrunActivityEnabled()
                || controller().isCheckInTimerWelfareCheckEnabled()
                || controller().isCheckInTimerOverrunActivityEnabled();
    }

    /**
     * Runs in parallel to updateNotification but uses the check-in timer flags and views. A
     * confirmed welfare check opens a one-off dialog and is reported back, so the controller can
     * stop reporting it. The welfare-check banner is only ever made visible here, and
     * hideCheckInTimerWelfareCheckNotification hides it.
     */
    private void updateCheckInTimerNotification() {
        final TextView _overrunActivity = view().findViewById(R.id.check_in_timer_overrun_activity_notification);
        _overrunActivity.setText(R.string.overrun_check_in_timer_message);
        if (controller().isCheckInTimerOverrunActivityEnabled()) {
            _overrunActivity.setVisibility(View.VISIBLE);
        } else {
            _overrunActivity.setVisibility(View.GONE);
        }
        final View _welfareCheckNotification = view().findViewById(R.id.check_in_timer_welfare_check_notification);
        if (controller().isCheckInTimerWelfareCheckConfirmed()) {
            showWelfareCheckConfirmed();
            controller().onShowCheckInTimerWelfareCheckConfirmed();
        }
        // An empty id means no cancelled activity is pending. updateNotification reads the same id
        // and runs first within update().
        String id = controller().getActivityCanceledNotificationId();
        if (!id.isEmpty()) {
            PushActivityEntity pushActivityEntity = PushActivityDaoSingleton.INSTANCE.getInstance().getById(id);
            // If the stored entity is missing, no dialog is shown, but the notification is still
            // reported as shown below.
            if (pushActivityEntity != null) {
                showActivityCanceled(pushActivityEntity.getTitle(), pushActivityEntity.getDescription());
            }
            controller().onShowActivityCanceledNotification();
        }
        if (controller().isCheckInTimerWelfareCheckEnabled()) {
            _welfareCheckNotification.setVisibility(View.VISIBLE);
            // The message is written into the view with id welfare_check_message, which
            // updateNotification also writes to.
            TextView versionTV = view().findViewById(R.id.welfare_check_message);
            versionTV.setText(controller().welfareCheckmessage());
        }
        // The general message banner has the same logic as in updateNotification. Its title joins
        // the app name and a fixed title with a space.
        final View _gmsgNotification = view().findViewById(R.id.gmsg_notification);
        if (controller().isGmsgNotificationEnabled()) {
            String gmsT = String.format("%s %s",
                    view().getContext().getString(R.string.app_name),
                    view().getContext().getString(R.string.notification_message_title));
            TextView gmsgTitle = view().findViewById(R.id.gsmg_title);
            gmsgTitle.setText(gmsT);
            TextView gmsgMessage = view().findViewById(R.id.gsmg_message);
            gmsgMessage.setText(controller().gmsgNotificationMessage());
            _gmsgNotification.setVisibility(View.VISIBLE);
        } else {
            _gmsgNotification.setVisibility(View.GONE);
        }
    }

    public void hideCheckInTimerWelfareCheckNotification() {
        final View _welfareCheckNotification = view().findViewById(R.id.check_in_timer_welfare_check_notification);
        _welfareCheckNotification.setVisibility(View.GONE);
    }

    public void hideWelfareCheckNotification() {
        final View _welfareCheckNotification = view().findViewById(R.id.welfare_check_notification);
        _welfareCheckNotification.setVisibility(View.GONE);
    }

    /**
     * Redraws the activity banners. The overrun text depends on whether the activity is
     * Travelsafe, and its visibility follows isOverrunActivityEnabled. A confirmed welfare check
     * and a pending cancelled activity each open a one-off dialog and are reported back to the
     * controller. The welfare-check banner is only turned on here, and
     * hideWelfareCheckNotification turns it off.
     */
    private void updateNotification() {
        final TextView _overrunActivity = view().findViewById(R.id.overrun_activity_notification);
        _overrunActivity.setText(controller().activityType() == ActivitySettings.ActivityType.TRAVELSAFE_ACTIVITY
                ? R.string.overrun_travelsafe_message : R.string.overrun_activity_message);
        if (controller().isOverrunActivityEnabled()) {
            _overrunActivity.setVisibility(View.VISIBLE);
        } else {
            _overrunActivity.setVisibility(View.GONE);
        }
        final View _welfareCheckNotification = view().findViewById(R.id.welfare_check_notification);
        if (controller().isWelfareCheckConfirmed()) {
            showWelfareCheckConfirmed();
            controller().onShowWelfareCheckConfirmed();
        }
        String id = controller().getActivityCanceledNotificationId();
        if (!id.isEmpty()) {
            PushActivityEntity pushActivityEntity = PushActivityDaoSingleton.INSTANCE.getInstance().getById(id);
            if (pushActivityEntity != null) {
                showActivityCanceled(pushActivityEntity.getTitle(), pushActivityEntity.getDescription());
            }
            controller().onShowActivityCanceledNotification();
        }
        if (controller().isWelfareCheckEnabled()) {
            _welfareCheckNotification.setVisibility(View.VISIBLE);
            TextView versionTV = view().findViewById(R.id.welfare_check_message);
            versionTV.setText(controller().welfareCheckmessage());
        }
        final View _gmsgNotification = view().findViewById(R.id.gmsg_notification);
        if (controller().isGmsgNotificationEnabled()) {
            String gmsT = String.format("%s %s",
                    view().getContext().getString(R.string.app_name),
                    view().getContext().getString(R.string.notification_message_title));
            TextView gmsgTitle = view().findViewById(R.id.gsmg_title);
            gmsgTitle.setText(gmsT);
            TextView gmsgMessage = view().findViewById(R.id.gsmg_message);
            gmsgMessage.setText(controller().gmsgNotificationMessage());
            _gmsgNotification.setVisibility(View.VISIBLE);
        } else {
            _gmsgNotification.setVisibility(View.GONE);
        }
    }

    /**
     * With no banner active, this applies the requested state and returns it. With a banner
     * active, the layout is left as it is and the opposite value is returned: a call with true
     * while a welfare check is on returns false and expands nothing.
     */
    boolean expandStatusTiles(boolean isExpanded){
        if(!checkNotification()) {
             expand(isExpanded);
             return isExpanded;
        }
        return !isExpanded;
    }
    /**
     * Shows or hides the expanded parts of both status frames together.
     */
    private void expand(boolean isExpanded) {
        final View _gpsInfo = view().findViewById(R.id.status_gps_expand);
        final View _connectionInfo = view().findViewById(R.id.status_connection_expand);
        if (isExpanded) {
            _gpsInfo.setVisibility(View.VISIBLE);
            _connectionInfo.setVisibility(View.VISIBLE);
        } else {
            _gpsInfo.setVisibility(View.GONE);
            _connectionInfo.setVisibility(View.GONE);
        }
    }

    /**
     * The full redraw runs in this order: status frames, tiles, the three progress dialogs,
     * notifications, Bluetooth tint, then the activity and expired-duration dialogs. The progress
     * show and hide calls check isShowing, so running update() repeatedly does not stack copies of
     * them.
     */
    public void update() {
        // A large protection banner keeps the frames expanded even when the controller says
        // collapsed.
        expand(controller().isExpanded() || largeNotification);
        updateGpsFrame();
        updateConnectionFrame();
        updateTiles();
        if (controller().positionSending().isManualSendInProgress()) {
            showManualPositionProgress();
        } else {
            hideManualPositionProgress();
        }
        CheckSending checkSending = controller().checkSending();
        if (checkSending.isCheckInSendInProgress()) {
            showCheckInProgress();
        } else {
            hideCheckInProgress();
        }
        if (checkSending.isCheckOutSendInProgress()) {
            showCheckOutProgress();
        } else {
            hideCheckOutProgress();
        }
        updateNotification();
        updateCheckInTimerNotification();
        setBluetoothIcon(controller().isBluetoothConnected());

        // An empty notification id, or an id with no stored push activity, closes any open
        // activity dialog.
        DialogSettings.ActivityDialogTask activityDialogTask = controller().getActivityDialogTask();
        if (activityDialogTask.getNotificationId().length() != 0) {
            PushActivityEntity pushActivity = controller().getPushActivityById(activityDialogTask.getNotificationId());
            if (pushActivity != null) {
                // The dialog is replaced only when no task was shown yet, or when either the
                // notification id or the dialog type differs from the last task. Otherwise the
                // same dialog is reopened only if it is not showing.
                if (_activityDialogTask == null ||
                        (!activityDialogTask.getNotificationId().equals(_activityDialogTask.getNotificationId())) ||
                        (!activityDialogTask.getActivityDialogType().equals(_activityDialogTask.getActivityDialogType()))) {
                    hideActivityDialog();
                    showActivityDialog(activityDialogTask);
                } else {
                    // Same task as last time, so the dialog is reopened only if it was closed.
                    if (_activityDialog == null || !_activityDialog.isShowing()) {
                        showActivityDialog(activityDialogTask);
                    }
                }
            } else {
                hideActivityDialog();
            }
        } else {
            hideActivityDialog();
        }
        // The expired-duration dialog follows the controller flag on every redraw. When the flag
        // is off, the dialog is dismissed and its reference dropped.
        if (controller().getPdleNotificationEnabled()) {
            showExpiredDurationDialog();
        } else {
            hideExpiredDurationDialog();
        }
    }

    /**
     * A REMINDER dialog clears the task when its action runs. An ACTIVATION dialog is built only
     * when the push activity exists in the DAO, and its action either asks for biometric or PIN
     * confirmation with ACTIVITY_PUSH_START when activity PIN is enabled, or starts the scheduled
     * activity at once. After the switch the dialog is shown and the task recorded, so update()
     * can compare the next task against it.
     */
    private void showActivityDialog(DialogSettings.ActivityDialogTask activityDialogTask) {
        switch (activityDialogTask.getActivityDialogType()) {
            case REMINDER:
                _activityDialog = new PreparePushActivityDialog(
                        controller().androidContext(),
                        activityDialogTask.getNotificationId(),
                        () -> controller().clearActivityDialogTask());
                _activityDialog.setTitle(controller().androidContext().getString(R.string.schedule_activity_title));
                break;
            case ACTIVATION:
                final String notificationId = activityDialogTask.getNotificationId();
                if (PushActivityDaoSingleton.INSTANCE.getInstance().getById(notificationId) != null) {
                    if (controller().isActivityPinEnabled()) {
                        _activityDialog = new PreparePushActivityDialog(
                                controller().androidContext(),
                                activityDialogTask.getNotificationId(),
                                () -> showBiometricOrPinConfirmation(IdleScreen.DialogType.ACTIVITY_PUSH_START));
                    } else {
                        _activityDialog = new PreparePushActivityDialog(
                                controller().androidContext(),
                                activityDialogTask.getNotificationId(),
                                () -> controller().onScheduledTextActivity(notificationId));
                    }
                    _activityDialog.setTitle(controller().androidContext().getString(R.string.push_activity_start_title));
                }
                break;
        }
        _activityDialog.show();
        _activityDialogTask = activityDialogTask;
    }

    /**
     * Dismisses the dialog and clears the reference, so the next update() treats the dialog as not
     * showing.
     */
    private void hideActivityDialog() {
        if (_activityDialog != null) {
            _activityDialog.dismiss();
        }
        _activityDialog = null;
    }

    /**
     * Reuses the single ended dialog and replaces its title and message before showing it.
     */
    private void showState(String title, String message) {
        _manualPositionEndedDialog.setTitle(title);
        _manualPositionEndedDialog.setMessage(message);
        _manualPositionEndedDialog.show();
    }

    private void showCheckInOutSucceedState(String title, String message) {
        _checkInOutEndedDialog.setTitle(title);
        _checkInOutEndedDialog.setMessage(message);
        _checkInOutEndedDialog.show();
    }

    /**
     * The progress dialog is hidden before the result is shown, so the two never stack.
     */
    void showManualPositionSucceed() {
        hideManualPositionProgress();
        showState(getString(R.string.manual_position_success_title),
                getString(R.string.manual_position_success_message));
    }

    void showManualPositionFailed() {
        hideManualPositionProgress();
        showState(getString(R.string.manual_position_fail_title),
                getString(R.string.manual_position_fail_message));
    }

    /**
     * Check-in success goes to the dialog whose close continues the check-in and check-out flow,
     * while failure uses the plain ended dialog below.
     */
    void showCheckInSucceed() {
        hideCheckInProgress();
        showCheckInOutSucceedState(getString(R.string.check_in_success_title),
                getString(R.string.check_in_success_message));
    }

    void showCheckInFailed() {
        hideCheckInProgress();
        showState(getString(R.string.check_in_fail_title),
                getString(R.string.check_in_fail_message));
    }

    /**
     * Check-out follows the same split: success continues the flow and failure only informs.
     */
    void showCheckOutSucceed() {
        hideCheckOutProgress();
        showCheckInOutSucceedState(getString(R.string.check_out_success_title),
                getString(R.string.check_out_success_message));
    }

    void showCheckOutFailed() {
        hideCheckOutProgress();
        showState(getString(R.string.check_out_fail_title),
                getString(R.string.check_out_fail_message));
    }

    /**
     * A new dialog is inflated and shown on each call, and no reference is kept, so cleanUpView
     * cannot dismiss it. The controller is told once it has been shown, which keeps later redraws
     * from repeating it.
     */
    private void showWelfareCheckConfirmed() {
        LayoutInflater layoutInflater = (LayoutInflater) controller().androidContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogLayout = layoutInflater.inflate(R.layout.view_welfare_check_confirmed, null);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(view().getContext(), R.style.AppCompatAlertDialogStyle);
        dialogBuilder.setView(dialogLayout).show();
    }

    /**
     * The title joins the app name and a fixed activity title with a space. The name and
     * description come from the stored push activity.
     */
    private void showActivityCanceled(String name, String description) {
        LayoutInflater layoutInflater = (LayoutInflater) controller().androidContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogLayout = layoutInflater.inflate(R.layout.view_activity_canceled, null);
        TextView dialogTitle = dialogLayout.findViewById(R.id.activity_canceled_title);
        dialogTitle.setText(String.format("%s %s",
                controller().androidContext().getString(R.string.app_name),
                controller().androidContext().getString(R.string.notification_activity_message_title)));
        TextView dialogName = dialogLayout.findViewById(R.id.activity_canceled_name);
        dialogName.setText(name);
        TextView dialogDescription = dialogLayout.findViewById(R.id.activity_canceled_description);
        dialogDescription.setText(description);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(view().getContext(), R.style.AppCompatAlertDialogStyle);
        dialogBuilder.setView(dialogLayout).show();
    }

    /**
     * The show and hide helpers check isShowing first, so update() can call them on every redraw
     * without showing twice or dismissing a hidden dialog.
     */
    private void showManualPositionProgress() {
        if (!_manualPositionProgressDialog.isShowing()) {
            _manualPositionProgressDialog.show();
        }
    }

    private void hideManualPositionProgress() {
        if (_manualPositionProgressDialog.isShowing()) {
            _manualPositionProgressDialog.dismiss();
        }
    }

    private void showCheckInProgress() {
        if (!_checkInProgressDialog.isShowing()) {
            _checkInProgressDialog.show();
        }
    }

    private void hideCheckInProgress() {
        if (_checkInProgressDialog.isShowing()) {
            _checkInProgressDialog.dismiss();
        }
    }

    private void showCheckOutProgress() {
        if (!_checkOutProgressDialog.isShowing()) {
            _checkOutProgressDialog.show();
        }
    }

    private void hideCheckOutProgress() {
        if (_checkOutProgressDialog.isShowing()) {
            _checkOutProgressDialog.dismiss();
        }
    }

    /**
     * Resolves the string through the view's context, which is also the context that owns the
     * widgets.
     */
    private String getString(int res) {
        return view().getContext().getString(res);
    }

    /**
     * Draws one tile from its mode. Every mode except Wellbeing first gets the default icon tint,
     * and FallDetection then replaces it with a status colour. Disabled and unknown modes leave
     * the icon and text untouched. The content description is copied from the tile text in every
     * case.
     */
    private void setTile(TileSettings.Modes tile, ViewGroup tileParent, ImageView icon, TextView text, TextView subtext) {
        if(tile != TileSettings.Modes.Wellbeing) {
            icon.setColorFilter(ContextCompat.getColor(view().getContext(), R.color.colorIcon), PorterDuff.Mode.SRC_ATOP);
        }
        switch (tile) {
            case ManualPosition:
                icon.setImageResource(R.drawable.ic_log_location);
                text.setText(R.string.tile_manual_position);
                break;
            case LogActivity:
                icon.setImageResource(R.drawable.ic_log_activity);
                text.setText(R.string.tile_log_activity);
                // Some modes also switch the whole tile on or off from a controller flag, which
                // decides whether it can be clicked.
                tileParent.setEnabled(controller().isLogActivityEnabled());
                // Registers this tile's subtext as a countdown target before updateTimer, so the
                // timer writes to it straight away.
                _countdownTextViews.add(subtext);
                updateTimer();
                break;
            case TextActivity:
                icon.setImageResource(R.drawable.ic_set_activity);
                text.setText(R.string.tile_set_activity);
                _countdownTextViews.add(subtext);
                updateTimer();
                break;
            case Ptt:
                icon.setImageResource(R.drawable.ic_ptt);
                text.setText(R.string.tile_ptt);
                break;
            case HotKey:
                icon.setImageResource(R.drawable.ic_hotkey_small);
                text.setText(R.string.hotkey_tile_title);
                break;
            case VoiceMemo:
                icon.setImageResource(R.drawable.ic_voice_memo);
                text.setText(R.string.tile_voice_memo);
                tileParent.setEnabled(controller().isVoiceMemoEnabled());
                break;
            case FallDetection:
                icon.setImageResource(R.drawable.ic_mandown);
                text.setText(R.string.tile_fall_detection);
                // A Disabled status turns the tile off. Otherwise the icon is tinted the success
                // colour when the status is On and the unchecked colour in any other case.
                MandownStatus mandownStatus = controller().mandownStatus();
                if (mandownStatus == MandownStatus.Disabled) {
                    tileParent.setEnabled(false);
                } else {
                    tileParent.setEnabled(true);
                    if (mandownStatus == MandownStatus.On) {
                        icon.setColorFilter(ContextCompat.getColor(view().getContext(), R.color.colorStatusSuccessful), PorterDuff.Mode.SRC_ATOP);
                    } else {
                        icon.setColorFilter(ContextCompat.getColor(view().getContext(), R.color.colorStatusUnchecked), PorterDuff.Mode.SRC_ATOP);
                    }
                }
                break;
            case Bluetooth:
                icon.setImageResource(R.drawable.ic_bluetooth);
                text.setText(R.string.tile_bluetooth);
                // Keeps the icon so that setBluetoothIcon can retint it later without rebuilding
                // the tiles.
                _bluetoothIcon = icon;
                break;
            case CheckIn:
                // While checked in, the tile offers check-out and its subtext becomes the check-in
                // countdown. When not checked in, no countdown view is assigned here.
                if (controller().isCheckInActivated()) {
                    icon.setImageResource(R.drawable.ic_check_out);
                    text.setText(R.string.tile_check_out);
                    _checkInTimerCountdownTextView = subtext;
                    updateTimer();
                } else {
                    icon.setImageResource(R.drawable.ic_check_in);
                    text.setText(R.string.tile_check_in);
                }
                break;
            case Wellbeing:
                // Wellbeing only swaps its drawable and keeps that drawable's own colours, because
                // it skipped the tint above.
                if (controller().isWellbeingAvailable()) {
                    icon.setImageResource(R.drawable.ic_wellbeing_active);
                } else {
                    icon.setImageResource(R.drawable.ic_wellbeing_not_active);
                }
                text.setText(R.string.option_wellbeing_title);
                break;
            case ActivitySchedule:
                icon.setImageResource(R.drawable.ic_schedule_active);
                text.setText(R.string.schedule_activity_title);
                tileParent.setEnabled(controller().isActivityScheduleEnabled());
                break;
            case Travelsafe:
                icon.setImageResource(R.drawable.outline_route_24);
                text.setText(R.string.tile_travelsafe);
                // The Travelsafe subtext is stored but does not trigger updateTimer here. The
                // countdown starts on the next updateTimer call.
                _travelsafeCountdownTextView = subtext;
                tileParent.setEnabled(controller().isTravelsafeEnabled());
                break;
            case SureCam:
                icon.setImageResource(R.drawable.ic_baseline_camera_24);
                text.setText(R.string.tile_surecam);
                tileParent.setEnabled(controller().isSureCamEnabled());
                break;
            case Disabled:
                break;
            default:
                // Nothing to do
                break;
        }
        tileParent.setContentDescription(text.getText());
    }

    /**
     * Does nothing when no tile is in Bluetooth mode, because updateTiles resets the icon to null
     * before setTile runs.
     */
    void setBluetoothIcon(boolean isConnected) {
        if (_bluetoothIcon != null) {
            if (isConnected) {
                _bluetoothIcon.setColorFilter(ContextCompat.getColor(view().getContext(), R.color.colorStatusSuccessful), PorterDuff.Mode.SRC_ATOP);
            } else {
                _bluetoothIcon.setColorFilter(ContextCompat.getColor(view().getContext(), R.color.colorStatusUnchecked), PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    /**
     * The reminder text depends on whether the current activity is Travelsafe. The view's
     * visibility follows isShown.
     */
    public void showActivityRemindView(boolean isShown) {
        if (controller().activityType() == ActivitySettings.ActivityType.TRAVELSAFE_ACTIVITY) {
            _activityRemindTv.setText(R.string.ipan_travelsafe_message);
        } else {
            _activityRemindTv.setText(R.string.ipan_activity_message);
        }
        if (isShown) {
            _activityRemindTv.setVisibility(View.VISIBLE);
        } else {
            _activityRemindTv.setVisibility(View.GONE);
        }
    }

    public void showCheckInActivityRemindView(boolean isShown) {
        if (isShown) {
            _checkInActivityRemindTv.setVisibility(View.VISIBLE);
        } else {
            _checkInActivityRemindTv.setVisibility(View.GONE);
        }
    }

    /**
     * Shows at most one protection banner at a time. NONE and PROTECTED return the status frames
     * to the controller's expand state and clear largeNotification. LOW_POWER and CONNECTION_LOST
     * force the frames open and set largeNotification, so update() keeps them open. For every type
     * except NONE, the controller is told which banner was shown.
     */
    public void showProtectionNotification(ProtectionStateMonitor.NotificationType notificationType) {
        switch (notificationType) {
            case NONE:
                expand(controller().isExpanded());
                largeNotification = false;
                _connectionLostNotification.setVisibility(View.GONE);
                _lowPowerNotification.setVisibility(View.GONE);
                _protectionRestoredNotification.setVisibility(View.GONE);
                break;
            case PROTECTED:
                expand(controller().isExpanded());
                largeNotification = false;
                _connectionLostNotification.setVisibility(View.GONE);
                _lowPowerNotification.setVisibility(View.GONE);
                _protectionRestoredNotification.setVisibility(View.VISIBLE);
                controller().onProtectedShown();
                break;
            case LOW_POWER:
                expand(true);
                largeNotification = true;
                _protectionRestoredNotification.setVisibility(View.GONE);
                _lowPowerNotification.setVisibility(View.VISIBLE);
                _connectionLostNotification.setVisibility(View.GONE);
                controller().onLowPowerShown();
                break;
            case CONNECTION_LOST:
                expand(true);
                largeNotification = true;
                _protectionRestoredNotification.setVisibility(View.GONE);
                _lowPowerNotification.setVisibility(View.GONE);
                _connectionLostNotification.setVisibility(View.VISIBLE);
                controller().onConnectionLostShown();
                break;
            default:
                break;
        }
    }

    /**
     * When isHidden is true, this hides the top-right tile with its circle, icon and text, and
     * copies the right tile's end margin onto the left tile. When shown, the left tile's end
     * margin is 0. For example, with a right margin of 16, the left tile's end margin is 16 while
     * the right tile is hidden and 0 while it is shown.
     */
    private void showTopRightTile(Boolean isHidden) {
        View _topRightTile = view().findViewById(R.id.tile_top_right);
        View _topLeftTile = view().findViewById(R.id.tile_top_left);
        View _topRightTileCircle = view().findViewById(R.id.tile_icon_top_right_circle);
        View _topRightTileIcon = view().findViewById(R.id.tile_icon_top_right);
        View _topRightTileText = view().findViewById(R.id.tile_text_top_right);
        ConstraintLayout.LayoutParams _leftTileParam = (ConstraintLayout.LayoutParams) _topLeftTile.getLayoutParams();
        ConstraintLayout.LayoutParams _rightTileParam = (ConstraintLayout.LayoutParams) _topRightTile.getLayoutParams();
        _topRightTile.setVisibility((isHidden) ? View.GONE : View.VISIBLE);
        _topRightTileCircle.setVisibility((isHidden) ? View.GONE : View.VISIBLE);
        _topRightTileIcon.setVisibility((isHidden) ? View.GONE : View.VISIBLE);
        _topRightTileText.setVisibility((isHidden) ? View.GONE : View.VISIBLE);
        _leftTileParam.setMarginEnd((isHidden) ? _rightTileParam.getMarginEnd() : 0);
        _topLeftTile.setLayoutParams(_leftTileParam);
    }

    /**
     * Does the same for the bottom row, using the bottom tiles' views.
     */
    private void showBottomRightTile(Boolean isHidden) {
        View _bottomRightTile = view().findViewById(R.id.tile_bottom_right);
        View _bottomLeftTile = view().findViewById(R.id.tile_bottom_left);
        View _bottomRightTileCircle = view().findViewById(R.id.tile_icon_bottom_right_circle);
        View _bottomRightTileIcon = view().findViewById(R.id.tile_icon_bottom_right);
        View _bottomRightTileText = view().findViewById(R.id.tile_text_bottom_right);
        ConstraintLayout.LayoutParams _leftTileParam = (ConstraintLayout.LayoutParams) _bottomLeftTile.getLayoutParams();
        ConstraintLayout.LayoutParams _rightTileParam = (ConstraintLayout.LayoutParams) _bottomRightTile.getLayoutParams();
        _bottomRightTile.setVisibility((isHidden) ? View.GONE : View.VISIBLE);
        _bottomRightTileCircle.setVisibility((isHidden) ? View.GONE : View.VISIBLE);
        _bottomRightTileIcon.setVisibility((isHidden) ? View.GONE : View.VISIBLE);
        _bottomRightTileText.setVisibility((isHidden) ? View.GONE : View.VISIBLE);
        _leftTileParam.setMarginEnd((isHidden) ? _rightTileParam.getMarginEnd() : 0);
        _bottomLeftTile.setLayoutParams(_leftTileParam);
    }

    /**
     * Rebuilds all four tiles. The countdown list and the Bluetooth icon are reset before any
     * setTile call, so only tiles in the current modes register. Only the right-hand tiles 1 and 3
     * can be hidden, when their mode is Disabled. The left-hand tiles always stay visible.
     */
    public void updateTiles() {
        _countdownTextViews = new ArrayList<>();
        controller().mandownStatus();

        showTopRightTile(controller().tile(1).equals(TileSettings.Modes.Disabled));
        showBottomRightTile(controller().tile(3).equals(TileSettings.Modes.Disabled));

        _bluetoothIcon = null;
        setTile(controller().tile(0), view().findViewById(R.id.tile_top_left), view().findViewById(R.id.tile_icon_top_left), view().findViewById(R.id.tile_text_top_left), view().findViewById(R.id.tile_subtext_top_left));
        setTile(controller().tile(1), view().findViewById(R.id.tile_top_right), view().findViewById(R.id.tile_icon_top_right), view().findViewById(R.id.tile_text_top_right), view().findViewById(R.id.tile_subtext_top_right));
        setTile(controller().tile(2), view().findViewById(R.id.tile_bottom_left), view().findViewById(R.id.tile_icon_bottom_left), view().findViewById(R.id.tile_text_bottom_left), view().findViewById(R.id.tile_subtext_bottom_left));
        setTile(controller().tile(3), view().findViewById(R.id.tile_bottom_right), view().findViewById(R.id.tile_icon_bottom_right), view().findViewById(R.id.tile_text_bottom_right), view().findViewById(R.id.tile_subtext_bottom_right));
    }

    /**
     * Stops the activity loop, then writes the overrun label in the alarm colour to the countdown
     * views of the current activity type.
     */
    private void setTimerOverrun() {
        destroyTimer();
        switch (controller().activityType()) {
            case TEXT_ACTIVITY:
                for (TextView timerLabelTV : _countdownTextViews) {
                    timerLabelTV.setText(R.string.tile_set_activity_overrun);
                    timerLabelTV.setTextColor(ContextCompat.getColor(controller().androidContext(), R.color.colorAlarm));
                }
                break;
            case TRAVELSAFE_ACTIVITY:
                _travelsafeCountdownTextView.setText(R.string.tile_set_activity_overrun);
                _travelsafeCountdownTextView.setTextColor(ContextCompat.getColor(controller().androidContext(), R.color.colorAlarm));
                break;
        }
    }

    /**
     * requireNonNull throws NullPointerException when no check-in timer type is set. The loop has
     * already been stopped at that point.
     */
    private void setCheckInTimerOverrun() {
        destroyCheckInTimer();
        switch (Objects.requireNonNull(controller().checkInTimerActivityType())) {
            case CHECK_IN_TIMER_ACTIVITY:
                _checkInTimerCountdownTextView.setText(R.string.tile_set_activity_overrun);
                _checkInTimerCountdownTextView.setTextColor(ContextCompat.getColor(controller().androidContext(),
                        R.color.colorAlarm));
                break;
            default:
                break;
        }
    }

    /**
     * Returns true only when it wrote a positive countdown, which is the only case in which the
     * tick reposts. For 3725 seconds: 3725/60 is 62, 62/60 gives 1 hour, 62%60 gives 2 minutes,
     * and 3725%60 gives 5 seconds, all passed to the format resource. Zero or negative time while
     * RUNNING shows the overrun label. OVERRUN does the same. Any other status hides the
     * countdown.
     */
    private boolean showCheckInTimer(int duration) {
        if (_checkInTimerCountdownTextView != null && controller().checkInTimerActivityType() == ActivitySettings.ActivityType.CHECK_IN_TIMER_ACTIVITY) {
            ActivitySettings.ActivityStatus status = controller().checkInTimerActivityStatus();
            switch (status) {
                case RUNNING:
                    if (duration > 0) {
                        String text;
                        int hour = (duration / 60) / 60;
                        int minutes = (duration / 60) % 60;
                        int seconds = duration % 60;
                        text = String.format(Locale.getDefault(), getString(R.string.set_activity_duration_format), hour, minutes, seconds);
                        _checkInTimerCountdownTextView.setText(text);
                        _checkInTimerCountdownTextView.setTextColor(ContextCompat.getColor(controller().androidContext(), R.color.textColorPrimary));
                        return true;
                    } else {
                        setCheckInTimerOverrun();
                        // When time has run out, the tiles are rebuilt only if the activation
                        // state differs from the one last recorded. The CheckIn tile then switches
                        // between its check-in and check-out look once.
                        if (controller().isCheckInActivated() && !activated) {
                            activated = controller().isCheckInActivated();
                            updateTiles();
                        } else if (!controller().isCheckInActivated() && activated) {
                            activated = controller().isCheckInActivated();
                            updateTiles();
                        }
                    }
                    break;
                case OVERRUN:
                    setCheckInTimerOverrun();
                    break;
                default:
                    destroyCheckInTimer();
                    _checkInTimerCountdownTextView.setVisibility(View.GONE);
                    break;
            }
        }
        return false;
    }

    /**
     * Handles the text-activity countdowns first and the Travelsafe one second. Both blocks
     * compare the same activityType() result, so only one of them acts for any given type.
     * Returning true keeps the loop going, and a zero or negative duration, an overrun or any
     * other status lets it stop.
     */
    private boolean showTimer(int duration) {
        if (_countdownTextViews != null && !_countdownTextViews.isEmpty() && controller().activityType() == ActivitySettings.ActivityType.TEXT_ACTIVITY) {
            ActivitySettings.ActivityStatus status = controller().activityStatus();
            switch (status) {
                case RUNNING:
                    if (duration > 0) {
                        String text;
                        int hour = (duration / 60) / 60;
                        int minutes = (duration / 60) % 60;
                        int seconds = duration % 60;
                        text = String.format(Locale.getDefault(), getString(R.string.set_activity_duration_format), hour, minutes, seconds);
                        // All text-activity tiles get the same formatted text, and their colour is
                        // reset to the primary text colour in case an overrun tint was applied
                        // earlier.
                        for (TextView timerLabelTV : _countdownTextViews) {
                            timerLabelTV.setText(text);
                            timerLabelTV.setTextColor(ContextCompat.getColor(controller().androidContext(), R.color.textColorPrimary));
                        }
                        return true;
                    } else {
                        setTimerOverrun();
                    }
                    break;
                case OVERRUN:
                    setTimerOverrun();
                    break;
                default:
                    destroyTimer();
                    for (TextView timerLabelTV : _countdownTextViews)
                        timerLabelTV.setVisibility(View.GONE);
                    break;
            }
        }

        // The Travelsafe countdown uses the same formatting, but it writes to a single view.
        if (_travelsafeCountdownTextView != null && controller().activityType() == ActivitySettings.ActivityType.TRAVELSAFE_ACTIVITY) {
            ActivitySettings.ActivityStatus status = controller().activityStatus();
            switch (status) {
                case RUNNING:
                    if (duration > 0) {
                        String text;
                        int hour = (duration / 60) / 60;
                        int minutes = (duration / 60) % 60;
                        int seconds = duration % 60;
                        text = String.format(Locale.getDefault(), getString(R.string.set_activity_duration_format), hour, minutes, seconds);
                        _travelsafeCountdownTextView.setText(text);
                        _travelsafeCountdownTextView.setTextColor(ContextCompat.getColor(controller().androidContext(), R.color.textColorPrimary));
                        return true;
                    } else {
                        setTimerOverrun();
                    }
                    break;
                case OVERRUN:
                    setTimerOverrun();
                    break;
                default:
                    destroyTimer();
                    _travelsafeCountdownTextView.setVisibility(View.GONE);
                    break;
            }
        }
        return false;
    }

    /**
     * Looks up the push-activity, confirmation and broadcast-message dialogs by their fragment
     * tags. It returns true only when none of the three is in the fragment manager.
     * ContinuationDialog fragments are not part of this check.
     */
    public boolean isFreeOfDialogs() {
        Fragment activityPushFragment = fragmentManager.findFragmentByTag(PushActivityDialog.Companion.getFRAGMENT_TAG());
        Fragment confirmationFragment = fragmentManager.findFragmentByTag(ConfirmationDialog.Companion.getFRAGMENT_TAG());
        Fragment broadcastMessageFragment = fragmentManager.findFragmentByTag(BroadcastMessageDialog.Companion.getFRAGMENT_TAG());

        return activityPushFragment == null && confirmationFragment == null && broadcastMessageFragment == null;
    }

    /**
     * Adds the push-activity dialog under its tag, so isFreeOfDialogs sees it until it is removed.
     */
    public void showActivityPushDialog() {
        PushActivityDialog.Companion.newInstance(this)
                .show(fragmentManager, PushActivityDialog.Companion.getFRAGMENT_TAG());
    }

    public void showBroadcastMessageDialog(BroadcastMessage message) {
        BroadcastMessageDialog.Companion.newInstance(message, this)
                .show(fragmentManager, BroadcastMessageDialog.Companion.getFRAGMENT_TAG());
    }

    /**
     * The continuation dialog uses the literal tag "ContinuationDialog", and isFreeOfDialogs does
     * not look up that tag.
     */
    public void showContinuationDialog(int messageId) {
        ContinuationDialog.newInstance(0, messageId, this)
                .show(fragmentManager, "ContinuationDialog");
    }

    /**
     * Resolves the string resource and shows it through ToastUtils as a short toast.
     */
    public void showToast(int resId) {
        String message = view().getResources().getString(resId);
        ToastUtils.showShortText(view().getContext(), message);
    }

    @Override
    public void onClickBroadcastMessageView() {
        controller().navigateToBroadcastMessageScreen();
    }

    @Override
    public void onPushActivityResult(IdleScreen.DialogType source) {
        controller().onPushActivityResult(source);
    }

    /**
     * Runs both for the PIN dialog result and for a successful biometric check, which reaches this
     * method through the AuthenticationUtils listener.
     */
    @Override
    public void onConfirmationSuccess(IdleScreen.DialogType source) {
        controller().successConfirmation(source);
    }

    @Override
    public void onConfirmationAlert(IdleScreen.DialogType source) {
        controller().alarmConfirmation(source);
    }

    @Override
    public void onContinuationDialog(int source) {
        controller().onContinuationDialog();
    }

    @Override
    public RestoreStateClosure<IdleView> dumpState() {
        return IdleView.dumpState(this);
    }

    /**
     * Records the current choice dialog type and whether the choice and expired-duration dialogs
     * are showing. These values go into the static fields that restoreDialogs reads on a later
     * instance, so this must run while those dialogs are still showing.
     */
    public void saveDialogsStates(){
        sChoiceDialogType = _choiceDialogType;
        sChoiceDialogEnabled = _choiceDialog != null && _choiceDialog.isShowing();
        sExpiredDurationDialogEnabled = _expiredDurationDialog != null && _expiredDurationDialog.isShowing();
    }


    private static RestoreStateClosure<IdleView> dumpState(final IdleView originalView) {
        return new RestoreStateClosure<IdleView>() {
            @Override
            public void recall(IdleView view) {
            }
        };
    }

    /**
     * Hands this view to the closure, so the closure can apply whatever it holds to this instance.
     */
    @Override
    public void recallState(RestoreStateClosure<IdleView> state) {
        state.recall(this);
    }
}
