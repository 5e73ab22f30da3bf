/*
 * Inflates a layout resource through the context's LayoutInflater service with no parent, so the
 * root's XML layout params are not applied at this point.
 */
package com.welrotec.mdtlib.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public class LayoutUtils {
    public static View inflateLayout(Context context, int layoutId) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return inflater.inflate(layoutId, null);
    }
}
