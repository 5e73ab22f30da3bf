/*
 * Builds the options root menu once, in the constructor, from the controller's show and state
 * queries, and wires each entry to a controller callback. The view also owns five reusable
 * dialogs: progress dialogs for manual position, check-in and check-out, plus two result dialogs.
 * update() shows and hides the progress dialogs to match controller state, and the
 * show*Succeed/Failed methods swap a progress dialog for a result dialog. Fingerprint confirmation
 * results and the PIN result are forwarded to the controller. Saved state is an empty closure
 * because nothing is kept.
 */
package com.evsania.s4h.views.options.root;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.welrotec.mdtlib.utils.ViewClickHandler;
import com.welrotec.mdtlib.views.BasicView;
import com.welrotec.mdtlib.views.RestoreStateClosure;
import com.welrotec.mdtlib.views.interfaces.HaveDialogsFragment;
import com.welrotec.mdtlib.views.interfaces.StatefulView;
import com.evsania.domain.CheckSending;
import com.evsania.s4h.R;
import com.evsania.s4h.fingerprint.ConfirmationDialog;
import com.evsania.s4h.fingerprint.ConfirmationListener;
import com.evsania.s4h.fingerprint.ConfirmationPinListener;
import com.evsania.s4h.views.IdleScreen;
import com.evsania.s4h.views.custom.SwipeableScrollView;
import com.evsania.s4h.views.dialogs.Dialogs;
import com.evsania.s4h.views.options.utils.MenuBuilder;
import com.evsania.s4h.views.viewdata.MandownStatus;

public class OptionsRootView extends BasicView<OptionsRootViewControllerInterface> implements StatefulView<RestoreStateClosure<OptionsRootView>>, ConfirmationListener, ConfirmationPinListener, HaveDialogsFragment {
  /**
   * Null when showCheckInOut() was false at construction. update() checks for null before
   * relabelling it.
   */
  private final MenuBuilder.ItemProperty _checkInOutButton;
  /**
   * Assigned only when isFingerprintAvailable() was true at construction. setFingerprintSwitch
   * dereferences it without a check, so callers must respect that precondition.
   */
  private MenuBuilder.SwitchHandle _fingerPrintSwitch;
  private final MenuBuilder.ItemProperty _exitButton;

  /**
   * Every dialog is built once in the constructor and reused. The show and hide helpers check
   * isShowing, so repeated calls neither stack nor fail.
   */
  private ProgressDialog _manualPositionProgressDialog;
  private AlertDialog _manualPositionEndedDialog;

  private ProgressDialog _checkInProgressDialog;
  private ProgressDialog _checkOutProgressDialog;
  private AlertDialog _checkInOutEndedDialog;
  /**
   * Comes from the activity behind the controller's context and is used to host
   * ConfirmationDialog.
   */
  private FragmentManager fragmentManager;
  private SwipeableScrollView _swipeScrollView;

  OptionsRootView(final OptionsRootViewControllerInterface controller) {
    super(controller, R.layout.view_options_list);
    // The back button and a right swipe both end in controller().onBackPressed().
    ViewClickHandler.catchClick(view(), R.id.back_button, () -> controller().onBackPressed());
    final ViewGroup root = view().findViewById(R.id.options_items_frame);

    // MenuBuilder appends into options_items_frame, so the order of the add calls below is the
    // order on screen.
    final MenuBuilder menu = new MenuBuilder(root, controller.androidContext());

    // The cast requires the controller's Android context to be a FragmentActivity, otherwise
    // construction throws ClassCastException.
    fragmentManager = ((FragmentActivity)controller().androidContext()).getSupportFragmentManager();

    menu.addTitle(R.string.options_title_general);

    // Optional entries are decided only here. Later changes to these flags do not add or remove
    // entries; update() only refreshes the exit visibility and the check-in/out labels.
    if (controller.showBluetooth()) {
      menu.addItem(R.string.option_bluetooth_title, R.string.option_bluetooth_subtitle, controller::onBluetooth);
    }

    if (controller.showManualPosition()) {
      menu.addItem(R.string.option_manual_position_title, R.string.option_manual_position_subtitle, controller::onManualPosition);
    }

    if (controller.showVoiceMemo()) {
      menu.addItem(R.string.option_voice_memo_title, R.string.option_voice_memo_subtitle, controller::onVoiceMemo);
    }

    if (controller.showTravelsafe()) {
      menu.addItem(R.string.option_travelsafe_title, R.string.option_travelsafe_subtitle, controller::onTravelsafe);
    }

    if (controller.showLogActivity()) {
      menu.addItem(R.string.option_log_activity_title, R.string.option_log_activity_subtitle, controller::onLogActivity);
    }

    if (controller.showTextActivity()) {
      menu.addItem(R.string.option_set_activity_title, R.string.option_set_activity_subtitle, controller::onTextActivity);
    }

    if (controller.showCheckInOut()) {
      // Created with check-in labels and switched to check-out labels when check-in is already
      // active, the same choice update() makes later.
      _checkInOutButton = menu.addItem(R.string.option_check_in_title,
              R.string.option_check_in_subtitle,
              controller::onCheckInOut);
      if (controller.isCheckInActivated()) {
        _checkInOutButton.setPrimaryTextId(R.string.option_check_out_title);
        _checkInOutButton.setSecondaryTextId(R.string.option_check_out_subtitle);
      }
    } else {
      _checkInOutButton = null;
    }
    menu.addItem(R.string.option_user_info_title, R.string.option_user_info_subtitle, controller::onUserInfoClicked);

    menu.addItem(R.string.option_advanced_settings_title, R.string.option_advanced_settings_subtitle, controller::onAdvancedSettingsClicked);

    menu.addItem(R.string.option_tile_selection_title, R.string.option_tile_selection_subtitle, controller::onTileSelectionMenu);

    menu.addItem(R.string.option_about_title, R.string.option_about_subtitle, controller::onSupport);
    menu.addItem(R.string.option_support_title, R.string.option_support_subtitle, controller::onAbout);

    if (controller.showPttMenu()) {
      menu.addItem(R.string.tile_ptt, R.string.tile_ptt_subtext, controller::onPttMenu);
    }

    if (controller.showSureCamMenu()) {
      menu.addItem(R.string.tile_surecam, R.string.tile_surecam_subtext, controller::onSureCamMenu);
    }

    // Fall detection needs both the menu flag and a status other than Disabled. For example,
    // showMandownMenu() true with status Disabled hides the entry.
    if (controller.showMandownMenu() && controller.mandownStatus() != MandownStatus.Disabled) {
      menu.addItem(R.string.option_fall_detection_title, R.string.option_fall_detection_subtitle, controller::onMandownMenu);
    }

    if (controller.showActivitySchedule() && controller.isActivityScheduleEnabled()) {
      menu.addItem(R.string.option_activity_schedule_title, R.string.option_activity_schedule_subtitle, controller::onActivitySchedule);
    }

    if (controller.showBroadcastMessages()) {
      // hasBroadcastMessages() is read once here and passed with the red status icon. Later
      // message changes are not reflected until the view is rebuilt.
      menu.addItemWithImage(R.string.option_broadcast_messages_title, R.string.option_broadcast_messages_subtitle, R.drawable.status_icon_red, controller.hasBroadcastMessages(), controller::onBroadcastMessagesScreen);
    }

    if (controller.isFingerprintAvailable()) {
      _fingerPrintSwitch = menu.addSwitch(R.string.option_fingerprint_title, R.string.oprion_fingerpint_subtitle, controller::toggleFingerprint);
      // The switch starts from the controller's current fingerprint status. setFingerprintSwitch
      // moves it later.
      _fingerPrintSwitch.setOn(controller().fingerprintStatus());
    }

    // Always added, unlike the optional entries, so that update() can toggle its visibility
    // instead of rebuilding the menu.
    _exitButton = menu.addItem(R.string.option_exit_title, R.string.option_exit_button_subtitle, controller::onExit);
    _exitButton.setVisibility(controller().showExitButton());
    _manualPositionProgressDialog = constructManualPositionProgressDialog();
    _manualPositionEndedDialog = constructManualPositionEndedDialog();

    _checkInProgressDialog = constructCheckInProgressDialog();
    _checkOutProgressDialog = constructCheckOutProgressDialog();
    _checkInOutEndedDialog = constructCheckInOutEndedDialog();

    _swipeScrollView = view().findViewById(R.id.swipe_scroll);

    _swipeScrollView.setupSwipe(direction -> {
      // Only Right is handled; any other direction is ignored.
      switch (direction) {
        case Right:
          controller().onBackPressed();
          break;
        default:
          //do nothing
      }
    });
  }

  public void showConfirmationDialog(IdleScreen.DialogType dialogType) {
    // Passes this view as listener, so the dialog's outcome returns through onConfirmationSuccess,
    // onConfirmationAlert or onConfirmationPinSuccess.
    ConfirmationDialog.Companion.newInstance(dialogType, this).show(fragmentManager, ConfirmationDialog.Companion.getFRAGMENT_TAG());
  }

  public void setFingerprintSwitch(Boolean status) {
    _fingerPrintSwitch.setOn(status);
  }

  private ProgressDialog constructManualPositionProgressDialog() {

    final ProgressDialog dialog = new ProgressDialog(controller().androidContext(), R.style.AppCompatAlertDialogStyle);

    dialog.setTitle(R.string.manual_position_progress_title);
    dialog.setMessage(controller().androidContext().getString(R.string.manual_position_progress_message));
    // Not cancelable, so it closes only through its cancel button, which also informs the
    // controller, or through the hide helper.
    dialog.setCancelable(false);
    dialog.setButton(DialogInterface.BUTTON_NEGATIVE, controller().androidContext().getString(R.string.manual_position_cancel),
            (di, i) -> {
              controller().onManualPositionCancel();
            }
    );

    return dialog;
  }

  /**
   * Shared through showState by the manual-position results and by both check failures. The close
   * button only dismisses it.
   */
  private AlertDialog constructManualPositionEndedDialog() {
    return new AlertDialog.Builder(controller().androidContext(), R.style.AppCompatAlertDialogStyle)
            .setPositiveButton(R.string.manual_position_close,
                    (di, i) -> {
                  /* empty */
                    }
            )
            .create();
  }

  /**
   * Cancelable, with both the close button and a cancel calling continueCheckInOut, so the check
   * flow resumes however the user leaves. A programmatic dismiss in cleanUpView does not trigger
   * the cancel listener.
   */
  private AlertDialog constructCheckInOutEndedDialog() {
    return new AlertDialog.Builder(controller().androidContext(), R.style.AppCompatAlertDialogStyle)
            .setCancelable(true)
            .setPositiveButton(R.string.check_close,
                    (di, i) -> {
                      controller().continueCheckInOut();
                    }
            )
            .setOnCancelListener(di -> {
              controller().continueCheckInOut();
            })
            .create();
  }

  private ProgressDialog constructCheckInProgressDialog() {

    final ProgressDialog dialog = new ProgressDialog(controller().androidContext(), R.style.AppCompatAlertDialogStyle);

    dialog.setTitle(R.string.check_in_progress_title);
    dialog.setMessage(controller().androidContext().getString(R.string.check_in_progress_message));
    dialog.setCancelable(false);
    dialog.setButton(DialogInterface.BUTTON_NEGATIVE, controller().androidContext().getString(R.string.check_in_cancel),
            (di, i) -> {
              controller().onCheckInCancel();
            }
    );

    return dialog;
  }

  private ProgressDialog constructCheckOutProgressDialog() {

    final ProgressDialog dialog = new ProgressDialog(controller().androidContext(), R.style.AppCompatAlertDialogStyle);

    dialog.setTitle(R.string.check_out_progress_title);
    dialog.setMessage(controller().androidContext().getString(R.string.check_out_progress_message));
    dialog.setCancelable(false);
    dialog.setButton(DialogInterface.BUTTON_NEGATIVE, controller().androidContext().getString(R.string.check_out_cancel),
            (di, i) -> {
              controller().onCheckOutCancel();
            }
    );

    return dialog;
  }

  /**
   * Pulls current state from the controller and makes the view match it, which is safe to call
   * repeatedly. For example, positionSending() true with the dialog already showing leaves it
   * alone, and false dismisses it only if it is showing.
   */
  public void update() {
    _exitButton.setVisibility(controller().showExitButton());
    if (_checkInOutButton != null) {
      if (controller().isCheckInActivated()) {
        _checkInOutButton.setPrimaryTextId(R.string.option_check_out_title);
        _checkInOutButton.setSecondaryTextId(R.string.option_check_out_subtitle);
      } else {
        _checkInOutButton.setPrimaryTextId(R.string.option_check_in_title);
        _checkInOutButton.setSecondaryTextId(R.string.option_check_in_subtitle);
      }
    }

    if (controller().positionSending()) {
      showManualPositionProgress();
    } else {
      hideManualPositionProgress();
    }

    final CheckSending checkSending = controller().checkSending();
    // When checkSending() returns null, the check-in and check-out progress dialogs are left as
    // they are.
    if (checkSending != null) {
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
    }
  }

  void showEvent(String message) {
    Toast.makeText(controller().androidContext(), message, Toast.LENGTH_SHORT)
      .show();
  }

  public Runnable showLoading() {
    // Uses the view's own context and hands back the Runnable that Dialogs.showProgressSpinner
    // returns.
    return Dialogs.showProgressSpinner(view().getContext());
  }

  void showManualPositionSucceed() {
    // The progress dialog is hidden first so that the result dialog does not appear on top of it.
    hideManualPositionProgress();
    showState(
            controller().androidContext().getString(R.string.manual_position_success_title),
            controller().androidContext().getString(R.string.manual_position_success_message)
    );
  }

  void showManualPositionFailed() {
    hideManualPositionProgress();
    showState(
            controller().androidContext().getString(R.string.manual_position_fail_title),
            controller().androidContext().getString(R.string.manual_position_fail_message)
    );
  }

  private void showState(String title, String message) {
    // Reuses a single dialog. A second call while it is showing just replaces its title and
    // message.
    _manualPositionEndedDialog.setTitle(title);
    _manualPositionEndedDialog.setMessage(message);
    _manualPositionEndedDialog.show();
  }

  private void showCheckInOutSucceedState(String title, String message) {
    _checkInOutEndedDialog.setTitle(title);
    _checkInOutEndedDialog.setMessage(message);
    _checkInOutEndedDialog.show();
  }

  void showCheckInSucceed() {
    hideCheckInProgress();
    // Success uses the dialog that calls continueCheckInOut when closed. The failure methods use
    // showState's dialog, which does not call it.
    showCheckInOutSucceedState(
            controller().androidContext().getString(R.string.check_in_success_title),
            controller().androidContext().getString(R.string.check_in_success_message)
    );
  }

  void showCheckInFailed() {
    hideCheckInProgress();
    showState(
            controller().androidContext().getString(R.string.check_in_fail_title),
            controller().androidContext().getString(R.string.check_in_fail_message)
    );
  }


  void showCheckOutSucceed() {
    hideCheckOutProgress();
    showCheckInOutSucceedState(
            controller().androidContext().getString(R.string.check_out_success_title),
            controller().androidContext().getString(R.string.check_out_success_message)
    );
  }

  void showCheckOutFailed() {
    hideCheckOutProgress();
    showState(
            controller().androidContext().getString(R.string.check_out_fail_title),
            controller().androidContext().getString(R.string.check_out_fail_message)
    );
  }

  private void showCheckInProgress() {
    // The isShowing guard keeps update() from calling show() again on an open dialog. The other
    // show and hide helpers follow the same pattern.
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
   * Dismisses all five dialogs unconditionally, whether or not they are showing, without informing
   * the controller.
   */
  void cleanUpView() {
    _manualPositionProgressDialog.dismiss();
    _manualPositionEndedDialog.dismiss();
    _checkInProgressDialog.dismiss();
    _checkOutProgressDialog.dismiss();
    _checkInOutEndedDialog.dismiss();
  }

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

  @Override
  public RestoreStateClosure<OptionsRootView> dumpState() {
    return dumpState(this);
  }

  /**
   * Captures nothing from the original view, and the returned closure does nothing to the view it
   * is recalled on.
   */
  private static RestoreStateClosure<OptionsRootView> dumpState(final OptionsRootView originalView) {
    return view -> {
      /* Stateless */
    };
  }

  @Override
  public void recallState(final RestoreStateClosure<OptionsRootView> state) {
    // Runs the closure from dumpState on this view, which here has no effect.
    state.recall(this);
  }


  @Override
  public void onConfirmationSuccess(IdleScreen.DialogType dialogType) {
    // Confirmation results go to the controller together with the dialog type they belong to.
    controller().successConfirmation(dialogType);
  }

  @Override
  public void onConfirmationAlert(IdleScreen.DialogType dialogType) {
    controller().alarmConfirmation(dialogType);
  }

  @Override
  public void onConfirmationPinSuccess() {
    // A successful PIN confirmation turns fingerprint on through the controller, not through the
    // switch.
    controller().turnOnFingerprint();
  }

  /**
   * Each of the four Runnables below wraps one controller call and silently drops any Exception it
   * throws, so whoever runs them never sees a failure.
   */
  Runnable onCheckCancelActivity = () -> {
    try {
      controller().onCheckCancelActivity();
    } catch (Exception e) { }
  };
  Runnable onCheckUpdateActivity = () -> {
    try {
      controller().onCheckUpdateActivity();
    } catch (Exception e) { }
  };
  Runnable onCheckTextActivity = () -> {
    try {
      controller().onCheckTextActivity();
    } catch (Exception e) { }
  };
  Runnable onCheckButtonCancel = () -> {
    try {
      controller().onCheckButtonCancel();
    } catch (Exception e) { }
  };
}
