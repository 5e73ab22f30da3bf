/*
 * Places a phone call directly with ACTION_CALL when the CALL_PHONE permission is granted.
 * Otherwise it shows a short toast with a string resource and does not call.
 */
package com.welrotec.mdtlib.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.welrotec.mdtlib.R;

public class CallUtils {
    public static void callNumber(Context context, String phoneNumber) {
        boolean hasPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;

        if (hasPermission) {
            boolean isActivity = context instanceof Activity;
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel: " + phoneNumber));
            // Starting an activity from a non-activity context, such as an application or service
            // context, needs FLAG_ACTIVITY_NEW_TASK because there is no task to add it to.
            if(!isActivity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } else {
            Toast.makeText(context, context.getString(R.string.no_permission_to_call), Toast.LENGTH_SHORT).show();
        }
    }
}
