/*
 * Declares what a controller behind the idle screen must supply. It holds an Android Context and
 * has two kinds of members. Void methods let the screen report taps, dialogs being shown and
 * dialog answers. Getters let the screen decide what to draw, such as connection and GPS state,
 * feature switches, pending messages, activity status and remaining durations. Many come in pairs:
 * one for the plain activity and one prefixed checkInTimer, or a shown/confirmed pair for the same
 * dialog. Nothing declared here fixes an order of calls; that is left to each implementation.
 */
package com.evsania.s4h.views;

import com.annimon.stream.Optional;
import com.welrotec.mdtlib.views.interfaces.HaveAndroidContext;
import com.evsania.domain.CheckSending;
import com.evsania.domain.Location;
import com.evsania.domain.PositionSending;
import com.evsania.s4h.data.db.dao.PushActivityEntity;
import com.evsania.s4h.dispatch.ActivitySettings;
import com.evsania.s4h.dispatch.DialogSettings;
import com.evsania.s4h.dispatch.TileSettings;
import com.evsania.s4h.views.viewdata.MandownStatus;

public interface IdleViewControllerInterface extends HaveAndroidContext
{
    void onConnectionLostShown();
    void onConnectionLostConfirmed();

    void onLowPowerShown();
    void onLowPowerConfirmed();

    /**
     * Takes the same kind of int tile index that tile(int) takes when reporting a tile's mode.
     */
    void onTileClick(int tileIndex);
    void onStatusClick();
    void onContinuationDialog();

    void onProtectedShown();
    void onProtectedConfirmed();

    void onAlarm();
    void onCheckInCancel();
    void onCheckInTimerOverrunActivityCancel();
    void onCheckOutCancel();

    void onOverrunActivityCancel();

    void onManualPositionCancel();

    void onCheckInTimerWelfareCheckNo();
    void onCheckInTimerWelfareCheckOk();

    void onCheckCancelActivity();
    void onCheckTextActivity();
    void onCheckUpdateActivity();

    void onScheduledTextActivity(String activityId);

    void onWelfareCheckOk();
    void onWelfareCheckNo();
    void onCheckButtonCancel();
    void onShowWelfareCheckConfirmed();

    void onShowCheckInTimerWelfareCheckConfirmed();

    void onOptions();

    void onNotifications();

    /**
     * Both confirmation callbacks receive the IdleScreen.DialogType they concern, so a single
     * method covers each dialog kind.
     */
    void successConfirmation(IdleScreen.DialogType dialogType);

    void alarmConfirmation(IdleScreen.DialogType dialogType);

    boolean isConnected();

    boolean isBluetoothConnected();

    boolean isGpsGood();

    boolean isShowActivityRemind();

    boolean isGpsSearching();

    boolean isLogActivityEnabled();

    boolean isVoiceMemoEnabled();

    boolean isSureCamEnabled();

    boolean isWelfareCheckEnabled();

    boolean isWellbeingAvailable();

    boolean getPdleNotificationEnabled();

    void onPdleNotificationClose();

    boolean isGmsgNotificationEnabled();

    boolean isTravelsafeEnabled();

    boolean isOverrunActivityEnabled();

    boolean isActivityPinEnabled();

    boolean isCheckInTimerOverrunActivityEnabled();

    boolean isCheckInTimerWelfareCheckEnabled();

    int getBroadcastMessageDrawable();

    int getSettingsDrawable();

    void onGmsgNotificationClose();

    void onNpacNotificationClose();

    String getPushNotificationId();

    String getActivityCanceledNotificationId();

    /**
     * Paired with clearActivityDialogTask, the member named for dropping the task this getter
     * hands out.
     */
    DialogSettings.ActivityDialogTask getActivityDialogTask();

    void clearActivityDialogTask();

    void onPushActivityResult(IdleScreen.DialogType dialogType);

    PushActivityEntity getPushActivityById(String id);

    /**
     * The annimon stream Optional mirrors java.util.Optional, so callers must handle the case
     * where no Location is present.
     */
    Optional<Location> position();

    PositionSending positionSending();

    CheckSending checkSending();

    void closeCheckInActivityRemind();

    void closeActivityRemind();

    void continueCheckInOut();

    boolean isWelfareCheckConfirmed();

    boolean isCheckInTimerWelfareCheckConfirmed();

    String welfareCheckmessage();

    String checkInTimerWelfareCheckmessage();

    void removeWelfareCheck();

    void removeCheckInTimerWelfareCheck();

    int getNotAcknowledgedMessagesCount();

    ActivitySettings.ActivityStatus activityStatus();

    ActivitySettings.ActivityStatus checkInTimerActivityStatus();

    ActivitySettings.ActivityType activityType();

    ActivitySettings.ActivityType checkInTimerActivityType();

    String gmsgNotificationMessage();

    /**
     * Returns a boxed Integer, so a caller that unboxes it must allow for null; the same holds for
     * checkInTimerDurationRemaining.
     */
    Integer durationRemaining();

    Integer checkInTimerDurationRemaining();

    TileSettings.Modes tile(int tileIndex);

    boolean isExpanded();

    void onShowActivityCanceledNotification();

    void sendAcceptActivityRequest(String pushActivityId);

    MandownStatus mandownStatus();

    boolean isConnectionInUse();

    /**
     * Boxed Boolean, unlike the primitive isCheckInActivated next to it, so auto-unboxing a null
     * result throws NullPointerException.
     */
    Boolean isCheckInActive();

    boolean isCheckInActivated();

    void navigateToBroadcastMessageScreen();

    String getW3WPhrase();

    boolean isActivityScheduleEnabled();

    void navigateToActivityDeclineScreen(String pushActivityId);

    void onLinkRequest(String linkId);

    void onRemoveLinkedDevice();
}
