package com.welrotec.mdtlib.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Helper for showing toasts.
 */
public class ToastUtils {
    /**
     * Show short toast.
     *
     * @param text the text to show
     */
    public static void showShortText(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
