package com.evsania.s4h.dispatch;

import android.content.Context;

import com.evsania.s4h.activities.EvsaNiaActivity;
import com.evsania.s4h.views.MainScreen;

public final class NavigationManager {
    private NavigationManager() {
    }

    /**
     * Brings the main screen to the front: it starts EvsaNiaActivity with MainScreen, or reuses it,
     * closing the screens above it. MainScreen then shows the alarm or the idle screen.
     */
    public static void showMainOrUpUi(Context context) {
        EvsaNiaActivity.startOrUpWithController(context, new MainScreen<>());
    }
}
