/*
 * Applies remote control actions to persisted per-identifier state and to user notifications.
 * setAction matches the action's feature code against RemoteControl.Feature names, updates the
 * matching Persistent fields, shows or removes the matching notification, and then fires the
 * change event. The push activity id and last broadcast id are also mirrored in StateFlows seeded
 * from storage, so observers can collect them while plain getters read the stored values. Linked
 * device data is one stored string holding an id and a type separated by a tilde, split on demand.
 */
package com.evsania.s4h.dispatch;

import android.content.Context;

import com.welrotec.mdtlib.persistence.PersistentBoolean;
import com.welrotec.mdtlib.persistence.PersistentLong;
import com.welrotec.mdtlib.persistence.PersistentString;
import com.welrotec.mdtlib.subscription.RunnableSubscription;
import com.welrotec.mdtlib.subscription.interfaces.Subscription;
import com.evsania.s4h.R;
import com.evsania.s4h.data.db.dao.PushActivityDaoSingleton;
import com.evsania.s4h.data.db.dao.PushActivityEntity;
import com.evsania.s4h.system.CriticalNotificationSoundPlayer;
import com.evsania.s4h.system.remote_control.RemoteControl;
import com.evsania.s4h.system.remote_control.EvsaniaRemoteAction;
import com.evsania.s4h.utils.NotificationUtils;
import com.evsania.s4h.utils.StateFlowWrapper;
import com.evsania.s4h.utils.UtilsKt;

import java.text.SimpleDateFormat;
import java.util.Locale;

import kotlinx.coroutines.flow.StateFlow;

public class RemoteActionSettings {
    private CriticalNotificationSoundPlayer criticalNotificationSoundPlayer = CriticalNotificationSoundPlayer.INSTANCE;
    /**
     * Fired at the end of every setAction call; the direct setters below do not fire it.
     */
    private RunnableSubscription _remoteActionSettingsEvent = new RunnableSubscription();

    private PersistentBoolean _welfareCheckEnabled;
    private PersistentBoolean _welfareCheckConfirmed;
    private PersistentLong _welfareCheckTime;
    private PersistentString _welfareCheckMessage;
    private PersistentBoolean _overrunActivityEnabled;
    private PersistentLong _overrunActivityTime;
    private PersistentString _evsaniaMessage;
    private PersistentString _linkedDeviceIdType;

    private PersistentBoolean _linkedDeviceNotificationEnabled;

    private PersistentString _activityPushNotificationId;

    private PersistentString _activityCanceledNotificationId;

    private PersistentString _lastBroadcastMessageId;

    /**
     * StateFlow mirrors of the persisted push activity and broadcast ids, kept in step only by
     * setActivityPushNotificationId and setLastBroadcastMessageId.
     */
    private StateFlowWrapper<String> activityPushNotificationFlow;
    private StateFlowWrapper<String> lastBroadcastMessageIdFlow;

    private Context _context;

    private String _identifier;

    /**
     * The identifier is appended to every key, so instances with different identifiers keep
     * separate persisted state in the same store. The flows start from the stored ids, so
     * collectors see the persisted value right after construction.
     */
    RemoteActionSettings(Context context, String identifier) {
        _context = context.getApplicationContext();
        _identifier = identifier;

        _welfareCheckEnabled = new PersistentBoolean(_context, "RemoteAction.welfareCheckEnabled_" + _identifier, false);
        _welfareCheckEnabled = new PersistentBoolean(_context, "RemoteAction.welfareCheckEnabled_" + _identifier, false);
        _welfareCheckConfirmed = new PersistentBoolean(_context, "RemoteAction.welfareCheckConfirmed_" + _identifier, false);
        _welfareCheckTime = new PersistentLong(_context, "RemoteAction.welfareCheckTime_" + _identifier, 0L);
        _welfareCheckMessage = new PersistentString(_context, "RemoteAction.welfareCheckMessage_" + _identifier, "");
        _overrunActivityEnabled = new PersistentBoolean(_context, "RemoteAction.overrunActivityEnabled_" + _identifier, false);
        _overrunActivityTime = new PersistentLong(_context, "RemoteAction.overrunActivityTime_" + _identifier, 0L);
        _evsaniaMessage = new PersistentString(_context, "RemoteAction.evsaniaMessage_" + _identifier, "");
        _linkedDeviceIdType = new PersistentString(_context, "RemoteAction.linkDevice_" + _identifier, "");
        _linkedDeviceNotificationEnabled = new PersistentBoolean(_context, "RemoteAction.linkDeviceNotificationEnabled_" + _identifier, false);
        _activityPushNotificationId = new PersistentString(_context, "RemoteAction.activityPushNotificationId_" + _identifier, "");
        _activityCanceledNotificationId = new PersistentString(_context, "RemoteAction.activityCanceledNotificationId_" + _identifier, "");
        _lastBroadcastMessageId = new PersistentString(_context, "SettingsManager.lastBroadcastId_" + _identifier, "");

        activityPushNotificationFlow = new StateFlowWrapper<String>(_activityPushNotificationId.get());
        lastBroadcastMessageIdFlow = new StateFlowWrapper<String>(_lastBroadcastMessageId.get());
    }

    /**
     * At most one branch runs; a feature matching no branch still reaches the event fired at the
     * end.
     */
    public void setAction(EvsaniaRemoteAction action)
    {
        if (RemoteControl.Feature.WLFC.name().equals(action.feature())) {
            UtilsKt.removeAutomaticNotifications(_context);

            // The previous enabled state is read before it is overwritten so the critical sound
            // plays only on a false-to-true change; a repeated enabled WLFC re-shows the
            // notification silently.
            boolean enabledBackup = welfareCheckEnabled();
            _welfareCheckMessage.set(action.message());
            _welfareCheckEnabled.set(action.enabled());
            // The timestamp is refreshed on every WLFC action, whether it enables or disables.
            _welfareCheckTime.set(System.currentTimeMillis());

            if (action.enabled()) {
                if (!enabledBackup)
                    criticalNotificationSoundPlayer.playSound(_context);
                // The check_in_timer_activity identifier selects the check-in timer notification
                // variants here and in the WLSC branch; any other identifier uses the plain ones.
                if (_identifier.equals("check_in_timer_activity"))
                    NotificationUtils.showWLFCCheckInTimerNotification(_context, action.message());
                else
                    NotificationUtils.showWLFCNotification(_context, action.message());
            } else {
                if (_identifier.equals("check_in_timer_activity"))
                    NotificationUtils.removeWLFCCheckInTimerNotification(_context);
                else
                    NotificationUtils.removeWLFCNotification(_context);
            }

        } else if (RemoteControl.Feature.MNME.name().equals(action.feature())) {
            // MNME shows the message without persisting it, so evsaniaMessage() does not reflect
            // it, unlike GMSG.
            NotificationUtils.showEvsaniaNotification(_context, action.message());
        } else if (RemoteControl.Feature.WLSC.name().equals(action.feature())) {
            // WLSC records and displays confirmation only; the welfare check enabled flag, message
            // and time stay untouched.
            _welfareCheckConfirmed.set(action.enabled());

            if (action.enabled()) {
                if (_identifier.equals("check_in_timer_activity"))
                    NotificationUtils.showWLSCCheckInTimerNotification(_context);
                else
                    NotificationUtils.showWLSCNotification(_context);

            } else {
                if (_identifier.equals("check_in_timer_activity"))
                    NotificationUtils.removeCheckInTimerWLSCNotification(_context);
                else
                    NotificationUtils.removeWLSCNotification(_context);
            }
        } else if (RemoteControl.Feature.AORM.name().equals(action.feature())) {
            UtilsKt.removeAutomaticNotifications(_context);

            // Same transition check as WLFC: sound only when overrun goes from disabled to
            // enabled, with the time refreshed either way.
            boolean enabledBackup = overrunActivityEnabled();
            _overrunActivityEnabled.set(action.enabled());
            _overrunActivityTime.set(System.currentTimeMillis());

            if (action.enabled()) {
                if (!enabledBackup)
                    criticalNotificationSoundPlayer.playSound(_context);
                NotificationUtils.showAormNotification(_context);
            } else {
                NotificationUtils.removeAormNotification(_context);
            }
        } else if (RemoteControl.Feature.GMSG.name().equals(action.feature())) {
            // The message is stored even when the action disables the notification.
            _evsaniaMessage.set(action.message());
            if (action.enabled()) {
                NotificationUtils.showEvsaniaNotification(_context, action.message());
            } else {
                NotificationUtils.removeEvsaniaNotification(_context);
            }
        } else if (RemoteControl.Feature.NCLR.name().equals(action.feature())) {
            // NCLR clears the stored message and the push activity id (which also publishes an
            // empty value to the push activity flow) but shows or removes no notification.
            _evsaniaMessage.set("");
            setActivityPushNotificationId("");
        } else if (RemoteControl.Feature.PDLE.name().equals(action.feature())) {
            if (action.enabled()) {
                // The message is stored whole as the tilde-separated id and type read by
                // getLinkDeviceId and getLinkType; disabling keeps the last stored value.
                _linkedDeviceIdType.set(action.message());
                _linkedDeviceNotificationEnabled.set(true);
                NotificationUtils.showPdleNotification(_context);
            } else {
                _linkedDeviceNotificationEnabled.set(false);
                NotificationUtils.removePdleNotification(_context);
            }
        } else if (RemoteControl.Feature.NPCA.name().equals(action.feature())) {
            // A canceled activity is saved and announced only if it parsed and has a non-empty
            // notification id; otherwise the stored canceled id is cleared and its notification
            // removed.
            PushActivityEntity canceledActivity = PushActivityEntity.Companion.parseCanceled(action.message());
            if (canceledActivity != null && canceledActivity.getNotificationId().length() > 0) {
                PushActivityDaoSingleton.INSTANCE.getInstance().add(canceledActivity);

                setActivityCanceledNotificationId(canceledActivity.getNotificationId());
                String titlePushActivity = _context.getString(R.string.notification_cancel_activity_message_subtitle);
                // Body lines: the localized subtitle, then the activity title, then its
                // description.
                String messagePushActivity = titlePushActivity + "\n" + canceledActivity.getTitle() + "\n" + canceledActivity.getDescription();
                NotificationUtils.showNpcaNotification(_context, messagePushActivity, titlePushActivity);
            } else {
                setActivityCanceledNotificationId("");
                NotificationUtils.removeNpcaNotification(_context);
            }
        } else if (RemoteControl.Feature.NPAC.name().equals(action.feature())) {
            PushActivityEntity pushActivity = PushActivityEntity.Companion.parse(action.message());
            // Same guard as NPCA, but on failure only the notification is removed; the stored push
            // id keeps its previous value.
            if (pushActivity != null && pushActivity.getNotificationId().length() > 0) {
                PushActivityDaoSingleton.INSTANCE.getInstance().add(pushActivity);

                setActivityPushNotificationId(pushActivity.getNotificationId());
                String titlePushActivity = pushActivity.getTitle();
                // Body lines are the title, the description, the start date formatted with the
                // localized pattern in the default locale, the duration filled in as hours then
                // minutes, and the welfare time.
                String messagePushActivity = titlePushActivity + "\n" +
                        pushActivity.getDescription() + "\n" +
                        new SimpleDateFormat(_context.getString(R.string.push_activity_start_date_format), Locale.getDefault()).format(pushActivity.getStartDate()) + "\n" +
                        String.format(_context.getString(R.string.push_activity_duration_format), pushActivity.durationInHours(), pushActivity.durationInMinutes()) + "\n" +
                        String.format(_context.getString(R.string.push_activity_welfare_format), pushActivity.getWelfareTime());
                NotificationUtils.showNpacNotification(_context, messagePushActivity, titlePushActivity);
            } else {
                NotificationUtils.removeNpacNotification(_context);
            }
        }

        // Runs after all persistence and notification work for every action, including unmatched
        // features and failed parses.
        _remoteActionSettingsEvent.run();
    }

    public long overrunActivityTime(){
        return _overrunActivityTime.get();
    }

    public boolean overrunActivityEnabled(){
        return _overrunActivityEnabled.get();
    }

    public Subscription<Runnable> onRemoteActionSettingsChanged() {
        return _remoteActionSettingsEvent;
    }

    public long welfareCheckTime() {
        return _welfareCheckTime.get();
    }

    public boolean welfareCheckEnabled() {
        return _welfareCheckEnabled.get();
    }

    public boolean welfareCheckConfirmed() {
        return _welfareCheckConfirmed.get();
    }

    public String welfareCheckMessage() {
        return _welfareCheckMessage.get();
    }

    public String evsaniaMessage() {
        return _evsaniaMessage.get();
    }

    public String linkDeviceIdType() {
        return _linkedDeviceIdType.get();
    }

    public void setLinkDeviceIdType(String deviceIdType) { _linkedDeviceIdType.set(deviceIdType);}

    public boolean linkedDeviceNotificationEnabled() {
        return _linkedDeviceNotificationEnabled.get();
    }

    public void setLinkedDeviceNotificationEnabled(boolean value) { _linkedDeviceNotificationEnabled.set(value);}

    /**
     * Push and canceled id accessors share the instance lock, so a read cannot run in the middle
     * of the store-then-flow update in setActivityPushNotificationId.
     */
    public synchronized String activityPushNotificationId() {
        return _activityPushNotificationId.get();
    }

    public synchronized void setActivityPushNotificationId(String notificationId) {
        _activityPushNotificationId.set(notificationId);
        activityPushNotificationFlow.setValue(notificationId);
    }

    public synchronized String activityCanceledNotificationId() {
        return _activityCanceledNotificationId.get();
    }

    public synchronized void setActivityCanceledNotificationId(String notificationId) {
        // No flow mirrors the canceled id; only the persisted value changes.
        _activityCanceledNotificationId.set(notificationId);
    }

    public StateFlow<String> getLastBroadcastMessageIdFlow() {
        return lastBroadcastMessageIdFlow.getStream();
    }

    public StateFlow<String> getActivityPushNotificationFlow() {
        return activityPushNotificationFlow.getStream();
    }

    /**
     * Persists first, then publishes to the flow, so a collector reacting to the new value finds
     * the store already holding it.
     */
    public void setLastBroadcastMessageId(String value) {
        _lastBroadcastMessageId.set(value);
        lastBroadcastMessageIdFlow.setValue(value);
    }

    /**
     * Marks the broadcast as handled by resetting the id to empty in both the store and the flow.
     */
    public void lastBroadcastMessageReceived() {
        setLastBroadcastMessageId("");
    }

    /**
     * Splits at the first tilde: for "abc~ble" this returns "abc" and getLinkType returns "ble";
     * for "a~b~c" the id is "a" and the type "b~c"; with no tilde both return empty.
     */
    public String getLinkDeviceId() {
        String deviceIdType = linkDeviceIdType();
        int index = deviceIdType.indexOf("~");
        if (index == -1) return "";
        return deviceIdType.substring(0, index);
    }

    /**
     * A value ending in a tilde yields an empty type while the id is still returned.
     */
    public String getLinkType() {
        String deviceIdType = linkDeviceIdType();
        int index = deviceIdType.indexOf("~");
        if (index == -1) return "";
        return deviceIdType.substring(index + 1);
    }
}
