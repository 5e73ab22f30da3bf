package com.evsania.s4h.service.alarmreaction;

import com.evsania.s4h.dispatch.SettingsManager;
import com.evsania.s4h.service.SendPosition;

/**
 * Builder for alarm's reactions
 */
public final class AlarmReactions {

    /**
     * No instances; every reaction comes from the static builders below.
     */
    private AlarmReactions() {
    }

    /**
     * Use when alarm was initiated by user, for example by button pressing;
     * confirms by vibration only when it is enabled in user's settings
     *
     * @param defaultType  type of coordinates used when alarm button was pressed by user
     * @param settings     user's settings, determine whether vibration is enabled
     * @param vibrationSrv this service is used when vibration is enabled
     */
    public static AlarmReaction forUserInitiated(final SettingsManager settings,
                                                 final Runnable vibrationSrv,
                                                 final SendPosition.Type defaultType) {
        // The setting is read once, when the reaction is built; changing it later does not affect
        // a reaction already handed out.
        if (settings.vibrationEnabled())
            return AlarmReactions.confirmByVibrate(vibrationSrv, defaultType);
        else
            return AlarmReactions.silent(defaultType);
    }

    /**
     * User will be notified by using vibration services
     * on alarm's start, call and position sending
     *
     * @param defaultType type of coordinates used when alarm button was pressed by user
     */
    public static AlarmReaction confirmByVibrate(final Runnable vibrationSrv, final SendPosition.Type defaultType) {
        // Vibrates on each of the three events, so one alarm can run the vibration service up to
        // three times.
        return new AlarmReaction() {
            @Override
            public SendPosition.Type sendPositionType() {
                return defaultType;
            }

            @Override
            public void onPositionSent() {
                vibrationSrv.run();
            }

            @Override
            public void onCallInitiated() {
                vibrationSrv.run();
            }

            @Override
            public void onAlarmStarted() {
                vibrationSrv.run();
            }
        };
    }

    /**
     * Use when alarm was initiated remotely
     * do not notify user locally
     *
     * @param defaultType  type of coordinates used when alarm from server was received
     */
    public static AlarmReaction forRemoteInitiated(final SendPosition.Type defaultType) {
        // Behaves exactly like silent(defaultType); remote alarms never notify the user locally.
        return silent(defaultType);
    }

    /**
     * Use for alarm's dispatch action when do nothing about user notification
     *
     * @param defaultType type of coordinates used when alarm was processed
     */
    public static AlarmReaction silent(final SendPosition.Type defaultType) {
        return new AlarmReaction() {
            @Override
            public SendPosition.Type sendPositionType() {
                return defaultType;
            }

            @Override
            public void onPositionSent() {
            }

            @Override
            public void onCallInitiated() {
            }

            @Override
            public void onAlarmStarted() {
            }
        };
    }

    /**
     * Use when alarm was initiated by man down detection;
     * user is notified by vibration only when alarm is started
     */
    public static AlarmReaction forMandownInitiated(Runnable vibration) {
        // The coordinate type is fixed to Mandown whatever the caller wants; only the alarm start
        // vibrates, while position sending and the call stay quiet.
        return new AlarmReaction() {
            @Override
            public SendPosition.Type sendPositionType() {
                return SendPosition.Type.Mandown;
            }

            @Override
            public void onPositionSent() {
            }

            @Override
            public void onCallInitiated() {
            }

            @Override
            public void onAlarmStarted() {
                vibration.run();
            }
        };
    }

}
