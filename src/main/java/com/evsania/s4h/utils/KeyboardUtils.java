/*
 * Hides or shows the soft keyboard for whichever view currently holds focus inside a given View or
 * AppView. In both directions nothing happens when no descendant has focus or the input method
 * service is unavailable.
 */
package com.evsania.s4h.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.welrotec.mdtlib.views.interfaces.AppView;

public class KeyboardUtils {

    public static void hideKeyboard(AppView appView) {
        hideKeyboard(appView.view());
    }

    public static void hideKeyboard(View view) {
        View focusView = view.findFocus();
        if (focusView != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                // The focused view's window token picks the window whose keyboard is closed; flag
                // 0 asks for no special hide behaviour.
                inputMethodManager.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
            }
        }
    }

    public static void showKeyboard(AppView appView) {
        View focusView = appView.view().findFocus();
        if (focusView != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) appView.view().getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.showSoftInput(focusView, 0);
            }
        }
    }
}
