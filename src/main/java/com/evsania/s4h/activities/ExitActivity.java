package com.evsania.s4h.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evsania.s4h.service.SendingExitMessageService;

/**
 * Closes the app: started on a cleared task of its own, it finishes at once and takes the task out
 * of the recent apps, so no screen of the app stays open.
 */
public class ExitActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finishAndRemoveTask();
    }

    public static void exitApplication(Context context) {
        Intent intent = new Intent(context, ExitActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_NO_ANIMATION
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(intent);
    }

    /**
     * The AppOff report goes out from SendingExitMessageService, which stops itself when it is
     * sent, before the app closes.
     */
    public static void sendExitMessageAndExitApplication(Context context) {
        context.startService(new Intent(context, SendingExitMessageService.class));
        exitApplication(context);
    }
}
