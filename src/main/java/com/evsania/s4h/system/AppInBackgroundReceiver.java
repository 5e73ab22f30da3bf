/*
 * Relays an incoming broadcast as a new broadcast with action APP_IN_BACKGROUND_CONFIRMATION,
 * copying only the SOURCE_KEY and MESSAGE_KEY string extras.
 */
package com.evsania.s4h.system;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

@SuppressWarnings("WeakerAccess")
public class AppInBackgroundReceiver extends BroadcastReceiver {

    public static final String APP_IN_BACKGROUND_CONFIRMATION = "com.evsania.s4h.system.APP_IN_BACKGROUND_CONFIRMATION";

    public static final String BACKGROUND_RECIVER = "com.evsania.s4h.system.BACKGROUND_RECEIVER";

    public static final String LOGOUT_TYPE_KEY = "LOGOUT_TYPE_KEY";

    public static final String SOURCE_KEY = "SOURCE_KEY";
    public static final String MESSAGE_KEY = "MESSAGE_KEY";

    @Override
     public void onReceive(Context context, Intent intent) {
        // Missing extras come back as null and are forwarded as null extras.
        String source = intent.getStringExtra(SOURCE_KEY);
        String message = intent.getStringExtra(MESSAGE_KEY);

        confirmNotification(context, source, message);
    }

    private void confirmNotification(Context context, String source, String message) {
        // The relay intent names no component, so it reaches any receiver registered for this
        // action.
        Intent intent = new Intent(APP_IN_BACKGROUND_CONFIRMATION);
        intent.putExtra(SOURCE_KEY, source);
        intent.putExtra(MESSAGE_KEY, message);
        context.sendBroadcast(intent);
    }
}
