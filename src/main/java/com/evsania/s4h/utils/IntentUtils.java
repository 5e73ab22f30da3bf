package com.evsania.s4h.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Hands an address to the app that the device uses for it.
 */
public final class IntentUtils {
    private IntentUtils() {}

    public static void openDeviceBrowser(Context context, String url) {
        start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void openEmailComposer(Context context, String address) {
        start(context, new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", address, null)));
    }

    /**
     * Opens the dialer with the number filled in; the user places the call.
     */
    public static void openPhoneDialer(Context context, String number) {
        start(context, new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", number, null)));
    }

    private static void start(Context context, Intent intent) {
        // Outside an activity the new app needs a task of its own.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
