/*
 * Builds, posts and cancels every notification this app shows, and sets up the notification
 * channels they are posted to. Channel setup in createMainNotificationChannels should run before
 * any show method, because each builder names a channel by ID, and areNotificationChannelsEnabled
 * treats a missing channel as disabled. Each show method takes text from string resources or the
 * caller, picks a channel and a fixed integer ID, and then adds tap and dismiss PendingIntents.
 * Each remove method cancels one of these IDs. Posting again under the same ID replaces the
 * notification already shown, so each kind of message appears at most once at a time.
 */
package com.evsania.s4h.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.evsania.s4h.R;
import com.evsania.s4h.activities.StartupActivity;
import com.evsania.s4h.data.network.models.PushMassNotificationDTO;
import com.evsania.s4h.dispatch.ActivitySettings;
import com.evsania.s4h.dispatch.SettingsManager;
import com.evsania.s4h.navigation.ComposeHostActivity;
import com.evsania.s4h.navigation.Screen;
import com.evsania.s4h.service.ProtectionStateMonitor;
import com.evsania.s4h.system.NotificationDismissedReceiver;

public class NotificationUtils {


    /**
     * Channel ID that createMainNotificationChannels deletes each time it runs, so devices that
     * still hold this single channel lose it once the split channels exist.
     */
    private static final String OLD_CHANNEL_ID = "com.evsania.s4h.notification.CHANNEL";
    private static final String CRITICAL_CHANNEL_ID = "com.evsania.s4h.notification.CRITICAL_CHANNEL";
    private static final String SILENT_CHANNEL_ID = "com.evsania.s4h.notification.SILENT_CHANNEL";
    private static final String COMMON_CHANNEL_ID = "com.evsania.s4h.notification.COMMON_CHANNEL";
    private static final String LOW_IMPORTANCE_CHANNEL_ID = "com.evsania.s4h.notification.LOW_IMPORTANCE_CHANNEL";
    /**
     * ID of a second high-importance channel for mass notifications, kept apart from
     * CRITICAL_CHANNEL_ID so users can control the two separately in system settings.
     */
    private static final String MASS_NOTIFICATION_CRITICAL_CHANNEL = "com.evsania.s4h.notification.MASS_NOTIFICATION_CRITICAL_CHANNEL";

    private static final String CRITICAL_CHANNEL_NAME = "Critical notifications";
    private static final String SILENT_CHANNEL_NAME = "Silent notifications";
    private static final String COMMON_CHANNEL_NAME = "Common notifications";
    private static final String LOW_IMPORTANCE_CHANNEL_NAME = "Low importance notifications";
    private static final String MASS_NOTIFICATION_CRITICAL_CHANNEL_NAME = "Mass critical notifications";

    private static final String CRITICAL_CHANNEL_DESCRIPTION = "Critical push notifications";
    private static final String SILENT_CHANNEL_DESCRIPTION = "Silent push notifications";
    private static final String COMMON_CHANNEL_DESCRIPTION = "Uncritical push notifications";
    private static final String LOW_IMPORTANCE_CHANNEL_DESCRIPTION = "Low importance push notifications";

    /**
     * Intent extra key under which createOnDismissedIntent stores the notification ID; it is
     * public so the receiving broadcast receiver can read it back.
     */
    public static final String NOTIFICATION_ID = "com.evsania.s4h.notificationId";

    /**
     * Notification IDs are offsets from 100, so ALARM_ID is 100, APP_RUNNING_ID 101,
     * VERIFICATION_FAILED_ID 102, AUTOSTART_VERIFICATION 103 and CHECK_IN_IPAN_ID 119. They must
     * stay distinct, because notify() with an ID that is already in use replaces that notification
     * instead of adding a new one.
     */
    private static final int BASE_ID = 100;
    private static final int ALARM_ID = BASE_ID;
    private static final int APP_RUNNING_ID = BASE_ID + 1;
    private static final int AUTOSTART_VERIFICATION = BASE_ID + 3;
    private static final int VERIFICATION_FAILED_ID = BASE_ID + 2;
    public static final int AORM_ID = BASE_ID + 4;
    public static final int GMSG_ID = BASE_ID + 5;
    public static final int WLSC_ID = BASE_ID + 6;
    public static final int NPAC_ID = BASE_ID + 7;
    public static final int NPCA_ID = BASE_ID + 8;
    public static final int PDLE_ID = BASE_ID + 9;
    public static final int WLFC_ID = BASE_ID + 10;
    public static final int NBCN_ID = BASE_ID + 11;
    public static final int IPAN_ID = BASE_ID + 12;
    public static final int ACTIVITY_REMAINING_TIME_ID = BASE_ID + 13;
    public static final int TRAVELSAFE_ACTIVITY_AUTO_EXTENSION_ID = BASE_ID + 14;
    public static final int TRAVELSAFE_DESTINATION_ID = BASE_ID + 15;
    public static final int CHECK_IN_TIMER_ACTIVITY_REMAINING_TIME_ID = BASE_ID + 16;
    public static final int WLFC_CHECK_IN_ID = BASE_ID + 17;
    public static final int WLSC_CHECK_IN_ID = BASE_ID + 18;
    public static final int CHECK_IN_IPAN_ID = BASE_ID + 19;

    /**
     * Fixed at 200, outside the 100 to 119 block, so every new mass notification replaces the
     * previous one rather than stacking.
     */
    public static final int MASS_NOTIFICATION_ID = 200;

    /**
     * PendingIntent request codes. When two PendingIntents have matching intents, the system
     * treats them as the same one unless their request codes differ, so each launch target gets
     * its own code.
     */
    private static final int START_APP_PI_CODE = 0;
    public static final int START_TEXT_ACTIVITY_PI_CODE = 1;
    public static final int START_TRAVELSAFE_ACTIVITY_PI_CODE = 2;
    private static final int START_MASS_NOTIFICATION_DETAIL_CODE = 5;


    /**
     * Shared static builder; the two remove methods for remaining-time notifications reset it to
     * null.
     */
    private static NotificationCompat.Builder builder;


    /**
     * Creates or updates the five channels and removes the old one. It returns quietly if no
     * NotificationManager is available. Re-creating a channel that already exists only updates its
     * name and description (and can lower its importance), so the sound, light and vibration
     * settings below only take effect the first time a channel is created on a device.
     */
    public static void createMainNotificationChannels(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return;
        }

        // Deleting a channel that does not exist does nothing, so this can run on every start.
        notificationManager.deleteNotificationChannel(OLD_CHANNEL_ID);

        // IMPORTANCE_LOW shows notifications without a sound or a heads-up popup; clearing sound,
        // vibration and lights makes posts to this channel fully silent.
        NotificationChannel channelSilent = new NotificationChannel(SILENT_CHANNEL_ID, SILENT_CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);
        channelSilent.setSound(null, null);
        channelSilent.enableVibration(false);
        channelSilent.enableLights(false);

        notificationManager.createNotificationChannel(channelSilent);

        // IMPORTANCE_HIGH allows heads-up display. Lights are on, but vibration is turned off for
        // this common channel.
        NotificationChannel channelCommon = new NotificationChannel(COMMON_CHANNEL_ID, COMMON_CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
        channelCommon.setDescription(COMMON_CHANNEL_DESCRIPTION);
        channelCommon.enableLights(true);
        channelCommon.setLightColor(Color.RED);
        channelCommon.enableVibration(false);

        notificationManager.createNotificationChannel(channelCommon);

        // Reuses the registered channel if there is one, so the settings below are resubmitted on
        // the same object instead of on a new instance that the system would reject.
        NotificationChannel channelCritical = notificationManager.getNotificationChannel(CRITICAL_CHANNEL_ID);
        if (channelCritical == null) {
            channelCritical = new NotificationChannel(CRITICAL_CHANNEL_ID, CRITICAL_CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
        }
        // Marks critical notifications to pass through Do Not Disturb. As with every setting here
        // except name and description, the system keeps it only when the channel is first created.
        channelCritical.setBypassDnd(true);
        channelCritical.setDescription(CRITICAL_CHANNEL_DESCRIPTION);
        channelCritical.enableLights(true);
        channelCritical.setLightColor(Color.RED);
        channelCritical.enableVibration(true);

        notificationManager.createNotificationChannel(channelCritical);

        // Same reuse-or-create pattern as the critical channel, with the same bypass, light and
        // vibration settings, under its own ID and name.
        NotificationChannel massNotificationCritical = notificationManager.getNotificationChannel(MASS_NOTIFICATION_CRITICAL_CHANNEL);
        if (massNotificationCritical == null) {
            massNotificationCritical = new NotificationChannel(MASS_NOTIFICATION_CRITICAL_CHANNEL, MASS_NOTIFICATION_CRITICAL_CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
        }
        massNotificationCritical.setBypassDnd(true);
        massNotificationCritical.setDescription(CRITICAL_CHANNEL_DESCRIPTION);
        massNotificationCritical.enableLights(true);
        massNotificationCritical.setLightColor(Color.RED);
        massNotificationCritical.enableVibration(true);

        notificationManager.createNotificationChannel(massNotificationCritical);

        // Low-importance channel that keeps the default sound and vibration; unlike the silent
        // channel, nothing is cleared here.
        NotificationChannel channelLowImportance = new NotificationChannel(
                LOW_IMPORTANCE_CHANNEL_ID,
                LOW_IMPORTANCE_CHANNEL_NAME,
                NotificationManager.IMPORTANCE_LOW);
        channelLowImportance.setDescription(LOW_IMPORTANCE_CHANNEL_DESCRIPTION);
        notificationManager.createNotificationChannel(channelLowImportance);
    }

    /**
     * Posts a plain message on the common channel under the given ID. BigTextStyle lets long text
     * expand instead of being cut to one line. There is no content or delete intent, so tapping
     * the notification does nothing.
     */
    private static void showNotification(Context context, String message, String title, int id) {
        Notification.Builder notification = preBuildNotificationOreo(context, message, title, COMMON_CHANNEL_ID);
        Notification.BigTextStyle style = new Notification.BigTextStyle().bigText(message);
        notification.setStyle(style);

        notificationManager(context).notify(id, notification.build());
    }


    /**
     * Builds without posting, so the caller chooses the ID and when to post; the result has no
     * style and no tap action.
     */
    private static Notification createNotification(Context context, String message, String title) {
        Notification.Builder notification = preBuildNotificationOreo(context, message, title, COMMON_CHANNEL_ID);
        return notification.build();
    }

    /**
     * Welfare-check alert for the check-in timer flow. It matches showWLFCNotification except that
     * it posts under WLFC_CHECK_IN_ID (117), so the two alerts can be shown side by side and
     * cancelled separately.
     */
    public static void showWLFCCheckInTimerNotification(Context context, String msg) {
        String title = String.format("%s %s", context.getString(R.string.app_name), context.getString(R.string.notification_welfare));
        // When useNewApi() is true, the localized resource text replaces the caller's msg
        // entirely; msg is only shown on the other path.
        String message = SettingsManager.instance(context).useNewApi() ?
                context.getString(R.string.welfare_check_message) : msg;
        Notification.Builder notificationBuilder = preBuildNotificationOreo(context, message, title, CRITICAL_CHANNEL_ID);
        notificationBuilder.setSmallIcon(R.drawable.ic_message_white_24dp);

        // Tapping opens StartupActivity through the shared request-code-0 PendingIntent from
        // startApp.
        notificationBuilder.setContentIntent(startApp(context));

        notificationManager(context).notify(WLFC_CHECK_IN_ID, notificationBuilder.build());
    }

    /**
     * Confirmation that the welfare check succeeded, for the check-in timer flow, under
     * WLSC_CHECK_IN_ID (118). The delete intent and the Close button both report that ID.
     */
    public static void showWLSCCheckInTimerNotification(Context context) {
        String message = context.getString(R.string.welfare_check_confirmed);
        String title = context.getString(R.string.app_name);
        Notification.Builder notificationBuilder = preBuildNotificationOreo(context, message, title, COMMON_CHANNEL_ID);
        notificationBuilder.setSmallIcon(R.drawable.ic_message_white_24dp);

        // The Close button and the swipe-away delete intent send the same broadcast, so
        // NotificationDismissedReceiver handles both the same way through the ID in the extra.
        String closeTitle = context.getString(R.string.notification_close);
        Notification.Action closeAction = new Notification.Action.Builder(
                R.drawable.ic_baseline_close_24,
                closeTitle,
                createOnDismissedIntent(context, WLSC_CHECK_IN_ID)
        ).build();

        // createOnDismissedIntent is called twice with the same ID. Since the request code and
        // intent match, both calls describe the same PendingIntent.
        notificationBuilder.setDeleteIntent(createOnDismissedIntent(context, WLSC_CHECK_IN_ID));
        notificationBuilder.setContentIntent(startApp(context));
        notificationBuilder.addAction(closeAction);

        notificationManager(context).notify(WLSC_CHECK_IN_ID, notificationBuilder.build());
    }


    /**
     * Critical-channel welfare-check alert under WLFC_ID (110). It has no Close action or delete
     * intent, so it stays until removeWLFCNotification cancels it or the user swipes it away.
     */
    public static void showWLFCNotification(Context context, String msg) {
        String title = String.format("%s %s", context.getString(R.string.app_name), context.getString(R.string.notification_welfare));
        String message = SettingsManager.instance(context).useNewApi() ?
                context.getString(R.string.welfare_check_message) : msg;
        Notification.Builder notificationBuilder = preBuildNotificationOreo(context, message, title, CRITICAL_CHANNEL_ID);
        notificationBuilder.setSmallIcon(R.drawable.ic_message_white_24dp);

        notificationBuilder.setContentIntent(startApp(context));

        notificationManager(context).notify(WLFC_ID, notificationBuilder.build());
    }

    /**
     * Common-channel confirmation under WLSC_ID (106), built the same way as the check-in variant
     * but with a separate ID.
     */
    public static void showWLSCNotification(Context context) {
        String message = context.getString(R.string.welfare_check_confirmed);
        String title = context.getString(R.string.app_name);
        Notification.Builder notificationBuilder = preBuildNotificationOreo(context, message, title, COMMON_CHANNEL_ID);
        notificationBuilder.setSmallIcon(R.drawable.ic_message_white_24dp);

        String closeTitle = context.getString(R.string.notification_close);
        Notification.Action closeAction = new Notification.Action.Builder(
                R.drawable.ic_baseline_close_24,
                closeTitle,
                createOnDismissedIntent(context, WLSC_ID)
        ).build();

        notificationBuilder.setDeleteIntent(createOnDismissedIntent(context, WLSC_ID));
        notificationBuilder.setContentIntent(startApp(context));
        notificationBuilder.addAction(closeAction);

        notificationManager(context).notify(WLSC_ID, notificationBuilder.build());
    }


    /**
     * Shows a general message from the caller under GMSG_ID (105). The title is the app name, a
     * space, then the message-title string. A new message replaces the one already shown.
     */
    public static void showEvsaniaNotification(Context context, String msg) {
        String title = String.format("%s %s", context.getString(R.string.app_name), context.getString(R.string.notification_message_title));
        String message = msg;
        Notification.Builder notificationBuilder = preBuildNotificationOreo(context, message, title, COMMON_CHANNEL_ID);
        notificationBuilder.setSmallIcon(R.drawable.ic_message_white_24dp);

        String closeTitle = context.getString(R.string.notification_close);
        Notification.Action closeAction = new Notification.Action.Builder(
                R.drawable.ic_baseline_close_24,
                closeTitle,
                createOnDismissedIntent(context, GMSG_ID)
        ).build();

        notificationBuilder.setDeleteIntent(createOnDismissedIntent(context, GMSG_ID));
        notificationBuilder.setContentIntent(startApp(context));
        notificationBuilder.addAction(closeAction);

        notificationManager(context).notify(GMSG_ID, notificationBuilder.build());
    }


    /**
     * Activity-overrun alarm on the critical channel under AORM_ID (104). Unlike most methods
     * here, tapping it uses the PendingIntent from StartupActivity.intentStartTextActivity instead
     * of startApp.
     */
    public static void showAormNotification(Context context) {
        PendingIntent pi = StartupActivity.intentStartTextActivity(context);
        SettingsManager settingsManager = SettingsManager.instance(context);
        // The current activity type from SettingsManager chooses the text: the travelsafe wording
        // for TRAVELSAFE_ACTIVITY, and the general activity wording for any other type.
        String aormMessage = context.getString(settingsManager.activitySettings().activityType() == ActivitySettings.ActivityType.TRAVELSAFE_ACTIVITY ?
                R.string.overrun_travelsafe_message : R.string.overrun_activity_message
        );
        Notification.Builder notificationBuilder = preBuildNotificationOreo(
                context,
                aormMessage,
                context.getString(R.string.notification_alarm_title),
                CRITICAL_CHANNEL_ID);
        notificationBuilder.setSmallIcon(R.drawable.ic_notifications_active_red_24dp);

        String closeTitle = context.getString(R.string.notification_close);
        Notification.Action closeAction = new Notification.Action.Builder(
                R.drawable.ic_baseline_close_24,
                closeTitle,
                createOnDismissedIntent(context, AORM_ID)
        ).build();

        notificationBuilder.setDeleteIntent(createOnDismissedIntent(context, AORM_ID));
        // The tap intent comes from StartupActivity, while the Close action and delete intent go
        // to the dismiss receiver with AORM_ID.
        notificationBuilder.setContentIntent(pi);
        notificationBuilder.addAction(closeAction);

        notificationManager(context).notify(AORM_ID, notificationBuilder.build());
    }

    /**
     * Posts under IPAN_ID (112) on the low-importance channel, with text chosen by activity type
     * in the same way as showAormNotification.
     */
    public static void showIpanNotification(Context context) {
        PendingIntent pi = StartupActivity.intentStartTextActivity(context);
        SettingsManager settingsManager = SettingsManager.instance(context);
        String ipanMessage = context.getString(settingsManager.activitySettings().activityType() == ActivitySettings.ActivityType.TRAVELSAFE_ACTIVITY ?
                R.string.ipan_travelsafe_message : R.string.ipan_activity_message
        );
        Notification.Builder notificationBuilder = preBuildNotificationOreo(
                context,
                ipanMessage,
                context.getString(R.string.notification_alarm_title),
                LOW_IMPORTANCE_CHANNEL_ID);
        notificationBuilder.setSmallIcon(R.drawable.ic_notifications_active_red_24dp);

        // There is no Close button here, so this delete intent is the only route by which the
        // dismiss receiver hears about this ID.
        notificationBuilder.setDeleteIntent(createOnDismissedIntent(context, IPAN_ID));
        notificationBuilder.setContentIntent(pi);
        // Auto-cancel removes the notification when it is tapped, which the Close-button
        // notifications do not do.
        notificationBuilder.setAutoCancel(true);

        notificationManager(context).notify(IPAN_ID, notificationBuilder.build());
    }

    /**
     * Posts a server mass notification on its own critical channel under the fixed
     * MASS_NOTIFICATION_ID, so only the latest one is shown.
     */
    public static void showMassNotification(Context context, PushMassNotificationDTO notification) {

        // The summary becomes the body and the subject becomes the title. A null subject leaves
        // the notification without a title, because preBuildNotificationOreo skips a null title.
        Notification.Builder notificationBuilder = preBuildNotificationOreo(
                context,
                notification.getSummaryMessage(),
                notification.getSubject(),
                MASS_NOTIFICATION_CRITICAL_CHANNEL
        );
        notificationBuilder.setSmallIcon(R.drawable.ic_notifications_active_red_24dp);
        // Tapping opens the detail screen for this notification's ID instead of the startup
        // activity.
        notificationBuilder.setContentIntent(openMassNotification(context, notification));
        notificationBuilder.setAutoCancel(true);

        // Auto-cancel is set but no delete intent, so dismissing a mass notification does not
        // notify the dismiss receiver.
        notificationManager(context).notify(MASS_NOTIFICATION_ID, notificationBuilder.build());
    }

    /**
     * Check-in-timer version of the IPAN notification under CHECK_IN_IPAN_ID (119), with one fixed
     * message instead of one chosen by activity type.
     */
    public static void showCheckInIpanNotification(Context context) {
        Notification.Builder notificationBuilder = preBuildNotificationOreo(
                context,
                context.getString(R.string.ipan_check_in_timer_activity_message),
                context.getString(R.string.notification_alarm_title),
                LOW_IMPORTANCE_CHANNEL_ID);
        notificationBuilder.setSmallIcon(R.drawable.ic_notifications_active_red_24dp);

        notificationBuilder.setDeleteIntent(createOnDismissedIntent(context, CHECK_IN_IPAN_ID));
        notificationBuilder.setContentIntent(startApp(context));
        notificationBuilder.setAutoCancel(true);

        notificationManager(context).notify(CHECK_IN_IPAN_ID, notificationBuilder.build());
    }


    /**
     * Activity message with a subtitle, under NPCA_ID (108). When collapsed, the notification
     * shows the subtitle; when expanded, it shows the full msg.
     */
    public static void showNpcaNotification(Context context, String msg, String subtitle) {
        String title = String.format("%s %s", context.getString(R.string.app_name), context.getString(R.string.notification_activity_message_title));
        String message = msg;
        // The big-text builder sets the title even when it is null, unlike
        // preBuildNotificationOreo; here the title is always a non-null formatted string.
        Notification.Builder notificationBuilder = preBuildNotificationOreoBigText(context, message, title, subtitle, COMMON_CHANNEL_ID);
        notificationBuilder.setSmallIcon(R.drawable.ic_message_white_24dp);

        String closeTitle = context.getString(R.string.notification_close);
        Notification.Action closeAction = new Notification.Action.Builder(
                R.drawable.ic_baseline_close_24,
                closeTitle,
                createOnDismissedIntent(context, NPCA_ID)
        ).build();

        notificationBuilder.setDeleteIntent(createOnDismissedIntent(context, NPCA_ID));
        notificationBuilder.setContentIntent(startApp(context));
        notificationBuilder.addAction(closeAction);

        notificationManager(context).notify(NPCA_ID, notificationBuilder.build());
    }

    /**
     * Notifies the user that the linked device has expired, under PDLE_ID (109). It uses the
     * expired-title string as the collapsed line and the longer message as the expanded text.
     */
    public static void showPdleNotification(Context context) {
        String title = context.getString(R.string.app_name);
        String message = context.getString(R.string.notifications_liked_device_expired);
        Notification.Builder notificationBuilder = preBuildNotificationOreoBigText(context, message, title, context.getString(R.string.notifications_liked_device_expired_title), COMMON_CHANNEL_ID);
        notificationBuilder.setSmallIcon(R.drawable.ic_message_white_24dp);

        String closeTitle = context.getString(R.string.notification_close);
        Notification.Action closeAction = new Notification.Action.Builder(
                R.drawable.ic_baseline_close_24,
                closeTitle,
                createOnDismissedIntent(context, PDLE_ID)
        ).build();

        notificationBuilder.setDeleteIntent(createOnDismissedIntent(context, PDLE_ID));
        notificationBuilder.setContentIntent(startApp(context));
        notificationBuilder.addAction(closeAction);

        notificationManager(context).notify(PDLE_ID, notificationBuilder.build());
    }

    /**
     * Same construction as showNpcaNotification but under NPAC_ID (107), so the two message kinds
     * do not replace each other.
     */
    public static void showNpacNotification(Context context, String msg, String subtitle) {
        String title = String.format("%s %s", context.getString(R.string.app_name), context.getString(R.string.notification_activity_message_title));
        String message = msg;
        Notification.Builder notificationBuilder = preBuildNotificationOreoBigText(context, message, title, subtitle, COMMON_CHANNEL_ID);
        notificationBuilder.setSmallIcon(R.drawable.ic_message_white_24dp);

        String closeTitle = context.getString(R.string.notification_close);
        Notification.Action closeAction = new Notification.Action.Builder(
                R.drawable.ic_baseline_close_24,
                closeTitle,
                createOnDismissedIntent(context, NPAC_ID)
        ).build();

        notificationBuilder.setDeleteIntent(createOnDismissedIntent(context, NPAC_ID));
        notificationBuilder.setContentIntent(startApp(context));
        notificationBuilder.addAction(closeAction);

        notificationManager(context).notify(NPAC_ID, notificationBuilder.build());
    }


    /**
     * Broadcast message under NBCN_ID (111). It is built like the activity messages but has no
     * Close action and auto-cancels when tapped.
     */
    public static void showBroadcastMessageNotification(Context context, String msg, String subtitle) {
        String title = String.format("%s %s", context.getString(R.string.app_name), context.getString(R.string.notification_broadcast_message_title));
        String message = msg;
        Notification.Builder notificationBuilder = preBuildNotificationOreoBigText(context, message, title, subtitle, COMMON_CHANNEL_ID);
        notificationBuilder.setSmallIcon(R.drawable.ic_message_white_24dp);

        notificationBuilder.setDeleteIntent(createOnDismissedIntent(context, NBCN_ID));
        notificationBuilder.setContentIntent(startApp(context));
        // A new broadcast replaces the one already shown, because the ID is fixed.
        notificationBuilder.setAutoCancel(true);

        notificationManager(context).notify(NBCN_ID, notificationBuilder.build());
    }


    /**
     * Shows a countdown to the moment the check-in timer activity becomes active, under
     * CHECK_IN_TIMER_ACTIVITY_REMAINING_TIME_ID (116). It uses the compat builder on the silent
     * channel, and the caller supplies the tap intent.
     */
    public static void showCheckInTimerActivityRemainingTimeNotification(Context context, long secondsUntilActive, PendingIntent pendingIntent) {
        String notificationMessage = context.getString(
                R.string.notification_check_in_timer_activity_time_format
        );
        // Target time in epoch milliseconds. For example, secondsUntilActive 300 gives now +
        // 300000, so the chronometer starts at 05:00 and counts down. The multiplication is done
        // in long, so large values do not overflow int.
        long whenMillis = System.currentTimeMillis() + (secondsUntilActive * 1000);
        // setWhen, setUsesChronometer and setChronometerCountDown together make the system draw a
        // live countdown to whenMillis, so the app does not need to repost every second.
        // setOnlyAlertOnce keeps reposts under the same ID from alerting again.
        Notification notification = new NotificationCompat.Builder(context, SILENT_CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(notificationMessage)
                .setContentText(context.getString(R.string.notification_activity_tap))
                .setSilent(true).setPriority(NotificationCompat.PRIORITY_LOW)
                .setContentIntent(pendingIntent).setWhen(whenMillis)
                .setChronometerCountDown(true).setUsesChronometer(true)
                .setShowWhen(true).setOnlyAlertOnce(true).build();


        notificationManager(context).notify(CHECK_IN_TIMER_ACTIVITY_REMAINING_TIME_ID, notification);
    }


    /**
     * Same countdown notification as the check-in variant, under ACTIVITY_REMAINING_TIME_ID (113).
     * The title string is chosen by activity type, with the travelsafe format for
     * TRAVELSAFE_ACTIVITY.
     */
    public static void showActivityRemainingTimeNotification(Context context, long secondsUntilActive, PendingIntent pendingIntent) {
        String notificationMessage = context.getString(
                SettingsManager.instance(context).activitySettings().activityType() == ActivitySettings.ActivityType.TRAVELSAFE_ACTIVITY ?
                        R.string.notification_travelsafe_time_format :
                        R.string.notification_activity_time_format
        );
        // Same arithmetic as the check-in variant: for example, 90 seconds gives a target 90000 ms
        // from now.
        long whenMillis = System.currentTimeMillis() + (secondsUntilActive * 1000);
        Notification notification = new NotificationCompat.Builder(context, SILENT_CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(notificationMessage)
                .setContentText(context.getString(R.string.notification_activity_tap))
                .setSilent(true).setPriority(NotificationCompat.PRIORITY_LOW)
                .setContentIntent(pendingIntent).setWhen(whenMillis)
                .setChronometerCountDown(true).setUsesChronometer(true)
                .setShowWhen(true).setOnlyAlertOnce(true).build();


        notificationManager(context).notify(ACTIVITY_REMAINING_TIME_ID, notification);
    }

    /**
     * Low-importance notice that a travelsafe activity was extended automatically, under
     * TRAVELSAFE_ACTIVITY_AUTO_EXTENSION_ID (114). Tapping opens StartupActivity.
     */
    public static void showTravelsafeAutoExtensionNotification(Context context) {
        String title = String.format("%s %s", context.getString(R.string.app_name), context.getString(R.string.notification_travelsafe));
        SettingsManager.instance(context);
        String message = context.getString(R.string.travelsafe_automatic_extension_message);
        Notification.Builder notificationBuilder = preBuildNotificationOreo(context, message, title, LOW_IMPORTANCE_CHANNEL_ID);
        notificationBuilder.setSmallIcon(R.drawable.ic_message_white_24dp);
        notificationBuilder.setContentIntent(startApp(context));
        notificationManager(context).notify(TRAVELSAFE_ACTIVITY_AUTO_EXTENSION_ID, notificationBuilder.build());
    }

    /**
     * Low-importance notice that the travelsafe destination was reached, under
     * TRAVELSAFE_DESTINATION_ID (115). It has its own ID, so it can be shown alongside the
     * auto-extension notice.
     */
    public static void showTravelsafeDestinationReachedNotification(Context context) {
        String title = String.format("%s %s", context.getString(R.string.app_name), context.getString(R.string.notification_travelsafe));
        String message = context.getString(R.string.travelsafe_destination_reached_message);
        Notification.Builder notificationBuilder = preBuildNotificationOreo(context, message, title, LOW_IMPORTANCE_CHANNEL_ID);
        notificationBuilder.setSmallIcon(R.drawable.ic_message_white_24dp);
        notificationBuilder.setContentIntent(startApp(context));
        notificationManager(context).notify(TRAVELSAFE_DESTINATION_ID, notificationBuilder.build());
    }

    /**
     * The remove methods each cancel exactly one fixed ID. Cancelling an ID that is not shown has
     * no effect.
     */
    public static void removeTravelsafeAutoExtensionNotification(Context context) {
        removeNotification(context, TRAVELSAFE_ACTIVITY_AUTO_EXTENSION_ID);
    }

    public static void removeTravelsafeDestinationNotification(Context context) {
        removeNotification(context, TRAVELSAFE_DESTINATION_ID);
    }

    /**
     * Resets the shared builder field as well as cancelling the countdown notification.
     */
    public static void removeActivityRemainingTimeNotification(Context context) {
        builder = null;
        removeNotification(context, ACTIVITY_REMAINING_TIME_ID);
    }

    public static void removeCheckInTimerActivityRemainingTimeNotification(Context context) {
        builder = null;
        removeNotification(context, CHECK_IN_TIMER_ACTIVITY_REMAINING_TIME_ID);
    }


    /**
     * Removes only the regular welfare alert; the check-in timer version under WLFC_CHECK_IN_ID is
     * removed separately.
     */
    public static void removeWLFCNotification(Context context) {
        removeNotification(context, WLFC_ID);
    }

    public static void removeWLFCCheckInTimerNotification(Context context) {
        removeNotification(context, WLFC_CHECK_IN_ID);
    }

    public static void removePdleNotification(Context context) {
        removeNotification(context, PDLE_ID);
    }

    public static void removeNpacNotification(Context context) {
        removeNotification(context, NPAC_ID);
    }

    public static void removeNpcaNotification(Context context) {
        removeNotification(context, NPCA_ID);
    }

    public static void removeEvsaniaNotification(Context context) {
        removeNotification(context, GMSG_ID);
    }

    public static void removeAormNotification(Context context) {
        removeNotification(context, AORM_ID);
    }

    public static void removeWLSCNotification(Context context) {
        removeNotification(context, WLSC_ID);
    }

    public static void removeCheckInTimerWLSCNotification(Context context) {
        removeNotification(context, WLSC_CHECK_IN_ID);
    }

    public static void removeIpanNotification(Context context) {
        removeNotification(context, IPAN_ID);
    }

    public static void removeCheckInIpanNotification(Context context) {
        removeNotification(context, CHECK_IN_IPAN_ID);
    }


    /**
     * Alarm notice on the common channel under ALARM_ID (100), posted through showNotification, so
     * it expands to full text and has no tap action.
     */
    public static void showAlarmNotification(Context context) {
        showNotification(
                context,
                context.getString(R.string.notification_alarm_text),
                context.getString(R.string.notification_alarm_title),
                ALARM_ID
        );
    }

    public static void removeAlarmNotification(Context context) {
        removeNotification(context, ALARM_ID);
    }

    public static void removeNbcnNotification(Context context) {
        removeNotification(context, NBCN_ID);
    }

    /**
     * Builds the ongoing app-state notification for one of three states without posting it.
     * PROTECTED gets a branded title and a tap-to-open line; CONNECTION_LOST and every other value
     * get only a body text and no title.
     */
    public static Notification getAppRunningNotification(Context context, ProtectionStateMonitor.NotificationType notificationType) {
        String messageBody = null;
        String title = null;
        PendingIntent pendingIntent = startApp(context);

        // Any type other than PROTECTED and CONNECTION_LOST, including null, falls through to the
        // low-power message.
        if (notificationType == ProtectionStateMonitor.NotificationType.PROTECTED) {
            title = formatBrand(context, context.getString(R.string.brand_name_protecting_you));
            messageBody = context.getString(R.string.tap_to_open_application);
        } else if (notificationType == ProtectionStateMonitor.NotificationType.CONNECTION_LOST) {
            messageBody = context.getString(R.string.phone_lost_connection);
        } else {
            messageBody = context.getString(R.string.low_power_message);
        }

        // A null title reaches preBuildNotificationOreo, which then sets no content title at all.
        Notification.Builder preBuildNotification = preBuildNotificationOreo(context, messageBody, title, COMMON_CHANNEL_ID);
        preBuildNotification.setContentIntent(pendingIntent);
        preBuildNotification.setStyle(new Notification.BigTextStyle().bigText(messageBody));

        return preBuildNotification.build();
    }

    /**
     * Posts the result of getAppRunningNotification under APP_RUNNING_ID (101). Calling it again
     * with a different type updates the same notification.
     */
    public static void showAppRunningNotification(Context context, ProtectionStateMonitor.NotificationType notificationType) {
        Notification notification = getAppRunningNotification(context, notificationType);
        notificationManager(context).notify(appRunningId(), notification);
    }

    /**
     * Compat builder without a channel. PRIORITY_HIGH only affects ranking on systems without
     * channels; on newer ones, the channel's importance decides instead.
     */
    private static NotificationCompat.Builder preBuildNotification(Context context, String message, String title) {
        final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_notification)
                .setPriority(Notification.PRIORITY_HIGH)
                .setContentText(message);
        if (title != null) mBuilder.setContentTitle(title);
        return mBuilder;
    }

    /**
     * Common base for most notifications: it sets the default small icon, the body text and the
     * channel. Callers often replace the small icon afterwards, because a later setSmallIcon call
     * overrides this one.
     */
    private static Notification.Builder preBuildNotificationOreo(Context context, String message, String title, String channel_id) {
        final Notification.Builder mBuilder = new Notification.Builder(context)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentText(message)
                .setChannelId(channel_id);
        // The title is only set when non-null, so callers can pass null to leave the title row
        // empty.
        if (title != null) mBuilder.setContentTitle(title);
        return mBuilder;
    }

    /**
     * Compat variant in which the subtitle is the collapsed line and the expanded view shows the
     * full message; it sets no channel and uses PRIORITY_HIGH.
     */
    private static NotificationCompat.Builder preBuildNotificationBigText(Context context, String message, String title, String subtitle) {
        return new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(title)
                .setContentText(subtitle)
                .setPriority(Notification.PRIORITY_HIGH)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message));
    }

    /**
     * Channel-aware big-text base: the collapsed view shows title and subtitle, and BigTextStyle
     * replaces the subtitle with the full message when expanded.
     */
    private static Notification.Builder preBuildNotificationOreoBigText(Context context, String message, String title, String subtitle, String channel_id) {
        return new Notification.Builder(context)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(title)
                .setContentText(subtitle)
                .setChannelId(channel_id)
                .setStyle(new Notification.BigTextStyle().bigText(message));
    }

    /**
     * Shows the caller's text under VERIFICATION_FAILED_ID (102), with the attention string as
     * title, on the common channel.
     */
    public static void showVerificationFailedNotification(Context context, String text) {
        showNotification(context, text, context.getString(R.string.attention), VERIFICATION_FAILED_ID);
    }

    /**
     * Posts the notification from createAutostartVerificationNotification under
     * AUTOSTART_VERIFICATION (103). The public builder and the autostartVerificationId getter let
     * other code build and post the same notification with the same ID itself.
     */
    public static void showAutostartVerificationNotification(Context context) {
        Notification notification = createAutostartVerificationNotification(context);
        notificationManager(context).notify(AUTOSTART_VERIFICATION, notification);
    }

    /**
     * The body is the branded checking-license string, after formatBrand has put the brand name
     * into it.
     */
    public static Notification createAutostartVerificationNotification(Context context) {
        return createNotification(
                context,
                formatBrand(context, context.getString(R.string.brand_name_checking_license)),
                context.getString(R.string.attention)
        );
    }

    public static void removeAutostartVerificationNotification(Context context) {
        removeNotification(context, AUTOSTART_VERIFICATION);
    }

    /**
     * Cancels every notification this app has posted, whatever its ID.
     */
    public static void removeAllNotifications(Context context) {
        notificationManager(context).cancelAll();
    }

    /**
     * Builds the broadcast that reports which notification was closed or swiped away. The ID is
     * stored in the NOTIFICATION_ID extra and is also used as the request code.
     */
    private static PendingIntent createOnDismissedIntent(Context context, int notificationId) {
        Intent intent = new Intent(context, NotificationDismissedReceiver.class);
        intent.putExtra(NOTIFICATION_ID, notificationId);

        // The system treats PendingIntents with matching intents and request codes as one and
        // ignores differences in extras. Without FLAG_UPDATE_CURRENT, it would hand back the first
        // one created with its old ID. Using notificationId as the request code gives each ID its
        // own PendingIntent with the correct extra.
        return PendingIntent.getBroadcast(context.getApplicationContext(),
                notificationId, intent, PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Builds the tap intent that opens the detail screen for one mass notification, routing it by
     * the notification's mass-notification ID.
     */
    private static PendingIntent openMassNotification(Context context, PushMassNotificationDTO notification) {
        Intent openMassNotificationIntent = ComposeHostActivity.newIntent(
                context,
                Screen.createNotificationDetailRoute(notification.getMassNotificationId())
        );
        // NEW_TASK is needed because the launch comes from outside any activity. CLEAR_TOP reuses
        // an existing ComposeHostActivity in the task and finishes the activities above it,
        // instead of stacking a new copy.
        openMassNotificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 5 keeps this separate from the startup PendingIntent (code 0).
        // FLAG_UPDATE_CURRENT lets a matching existing PendingIntent take this intent's extras, so
        // tapping opens the latest detail route.
        return PendingIntent.getActivity(
                context,
                START_MASS_NOTIFICATION_DETAIL_CODE,
                openMassNotificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );
    }

    /**
     * Every caller gets the same PendingIntent, which opens StartupActivity with no extras.
     */
    private static PendingIntent startApp(Context context) {
        Intent appIntent = new Intent(context, StartupActivity.class);
        // Because the request code and intent are always the same, FLAG_UPDATE_CURRENT just
        // refreshes one shared PendingIntent. FLAG_IMMUTABLE stops anything that receives it from
        // changing the intent.
        return PendingIntent.getActivity(
                context,
                START_APP_PI_CODE,
                appIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );
    }

    /**
     * Reports whether both the common and critical channels exist and have not been blocked. The
     * silent, low-importance and mass channels are not checked.
     */
    public static boolean areNotificationChannelsEnabled(Context context) {
        boolean arePermissionsEnabled = true;
        try {
            String[] channelIds = {
                    COMMON_CHANNEL_ID,
                    CRITICAL_CHANNEL_ID
            };
            NotificationManager notificationManager = notificationManager(context);
            for (String channelId : channelIds) {
                NotificationChannel channel = notificationManager.getNotificationChannel(channelId);
                // A channel that is missing, for example before createMainNotificationChannels has
                // run, counts the same as one the user set to IMPORTANCE_NONE. The first such
                // channel decides the result, so the loop stops there.
                if (channel == null || channel.getImportance() == NotificationManager.IMPORTANCE_NONE) {
                    arePermissionsEnabled = false;
                    break;
                }
            }
        } catch (Exception e) {
            // If the check throws before any channel fails, the error is only logged and the
            // result stays true.
            Log.e("NOTIFICATION_UTILS", e.toString());
        }
        // Returns true unless a checked channel was found missing or blocked.
        return arePermissionsEnabled;
    }

    /**
     * Treats the given resource text as a format pattern and fills its placeholder with the
     * brand-name string. Text with no placeholder comes back unchanged.
     */
    private static String formatBrand(Context context, String text) {
        return String.format(text, context.getString(R.string.brand_name_no_space));
    }

    /**
     * Shared by every remove method: it cancels the single notification posted under this ID.
     */
    private static void removeNotification(Context context, int id) {
        notificationManager(context).cancel(id);
    }

    /**
     * Looks up the system service on each call instead of caching it, so each method uses the
     * Context it was given.
     */
    private static NotificationManager notificationManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Exposes the ID so code outside this class can cancel or replace the autostart-verification
     * notification.
     */
    public static int autostartVerificationId() {
        return AUTOSTART_VERIFICATION;
    }

    /**
     * Exposes the ID that showAppRunningNotification posts under, so the notification built by
     * getAppRunningNotification can be posted or replaced elsewhere under the same ID.
     */
    public static int appRunningId() {
        return APP_RUNNING_ID;
    }
}
